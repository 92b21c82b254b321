/*
 * Remembers the sibling index computed for each content node, so that later index lookups among
 * the same siblings can reuse it.
 */
package com.obtavio.xml.factory;

import java.util.HashMap;
import java.util.Map;

import org.jdom2.Content;

public class PathStepsCache {
	private Map<Content,Integer> indexMap = new HashMap<>();

	public void put(Content content, int index) {
		indexMap.put(content, index);
	}

	public Integer get(Content content) {
		Integer index = indexMap.get(content);
		return index;
	}
}
