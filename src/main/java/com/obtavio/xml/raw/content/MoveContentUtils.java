/*
 * Reorders a node among its parent's children by moving it to the position a reference node holds.
 */
package com.obtavio.xml.raw.content;

import java.util.List;

import org.jdom2.Content;
import org.jdom2.Element;

public class MoveContentUtils {

	public static void moveContent(Content content, Content ref, boolean down) {
		if (content == null || ref == null) {
			return;
		}

		int indexOther = ref.getParentElement().indexOf(ref);
		if (down) {
			moveContent(content, indexOther);
		}
		else {
			moveContent(content, indexOther);
		}
	}

	/**
	 * The index is clamped against the count taken before detaching, so childCount - 1 lands at
	 * the end: in [a,b,c], moving a to index 2 gives [b,c,a].
	 */
	private static void moveContent(Content content, int targetIndex) {
		Element parent = content.getParentElement();
		List<Content> parentContents = parent.getContent();
		int childCount = parentContents.size();

		if (targetIndex < 0) {
			targetIndex = 0;
		}
		if (targetIndex >= childCount) {
			targetIndex = childCount - 1;
		}

		// remove content
		content.detach();

		// add new content
		parent.addContent(targetIndex, content);
	}

}
