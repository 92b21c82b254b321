/*
 * Builds a PathSteps location for a JDOM node. It walks from the node up through its parent
 * elements, records one named step per level, and then reverses the steps so they run from the top
 * down. The walk stops before an optional stopAt node, or after recording the top element, which
 * has no parent. A step's index is the number of earlier siblings with the same content type and
 * name. calculateIndex computes it and can consult a shared PathStepsCache so that a stored
 * sibling index cuts the backward scan short.
 */
package com.obtavio.xml.factory;

import com.obtavio.consumer.Global;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.TypeUtils;
import com.obtavio.xml.raw.content.ContentUtils;

import java.util.List;

import org.jdom2.Content;
import org.jdom2.Element;

public class PathStepsFactory {

	/**
	 * Defaults: no name() workaround, indexes calculated, no cache.
	 */
	public static PathSteps getPathSteps(Content content, Content stopAt) {
		return getPathSteps(content, stopAt, false, true);
	}

	public static PathSteps getPathSteps(Content content, Content stopAt, PathStepsCache cache) {
		return getPathSteps(content, stopAt, false, true, cache);
	}

	public static PathSteps getPathSteps(Content content, Content stopAt, boolean forceDefaultNamespaceWorkaround,
			boolean calculateIndex) {
		return getPathSteps(content, stopAt, forceDefaultNamespaceWorkaround, calculateIndex, null);
	}

	private static PathSteps getPathSteps(Content content, Content stopAt, boolean forceDefaultNamespaceWorkaround,
			boolean calculateIndex, PathStepsCache cache) {
		PathSteps steps = new PathSteps();

		for (Content curr = content; curr != null; curr = curr.getParentElement()) {
			// Compared by identity, so stopAt itself gets no step, and when content is stopAt the
			// result is empty.
			if (stopAt != null && curr == stopAt) {
				// done
				break;
			}

			boolean isElement = TypeUtils.isElement(curr);
			String name = ContentUtils.getNameWithNamespace(curr);
			if (forceDefaultNamespaceWorkaround && isElement) {
				// Matches the element through a name() predicate on its name string, e.g. *[name()
				// = 'item'], instead of a plain name test.
				name = "*[name() = '" + name + "']";
			}

			Element parent = curr.getParentElement();
			if (parent == null) {
				// A node with no parent element ends the path with index 0, even when indexes are
				// not calculated.
				steps.addStep(name, 0); // add /name // root node
				break;
			}

			// -1 marks a step that carries no index.
			int index = -1;
			if (calculateIndex) {
				index = calculateIndex(parent, curr, cache);
			}

			if (isElement) {
				steps.addStep(name, index); // add name[index]
			} else {
				String contentStepName = null;
				if (TypeUtils.isPI(curr)) {
					contentStepName = Global.appSpecific.getNodeTypeString(XmlUtilsCommon.NODE_TYPE.PI);
				} else {
					contentStepName = name;
				}

				XmlUtilsCommon.NODE_TYPE nodeType = TypeUtils.getNodeType(curr);
				steps.addStep(contentStepName, index, nodeType); // add name[index]
			}
		}

		steps.reverse();

		return steps;
	}

	/**
	 * Counts the preceding siblings of the same type and name, reusing cached
	 * indexes where available.
	 */
	private static int calculateIndex(Element parent, Content content, PathStepsCache cache) {
		int contentIndex = parent.indexOf(content);
		Content.CType cType = content.getCType();
		String nameWithNamespace = ContentUtils.getNameWithNamespace(content);

		List<Content> parentContent = parent.getContent();

		// searching for elements starting from the element right before the
		// element we're searching for
		int found = 0;
		for (int i = contentIndex - 1; i >= 0; i--) {
			Content other = parentContent.get(i);
			if (cType == other.getCType()) {
				String currentName = ContentUtils.getNameWithNamespace(other);
				if (nameWithNamespace.equals(currentName)) {
					// this is the cached information I'm after
					if (cache != null) {
						Integer otherIndex = cache.get(other);
						if (otherIndex != null) {
							// found info in cache
							int indexCalculate = (found + 1) + otherIndex;

							cache.put(content, indexCalculate);
							return indexCalculate;
						}
					}

					found++;
				}
			}
		}

		if (cache != null) {
			cache.put(content, found);
		}
		return found;
	}
}
