package com.obtavio.xml.misc;

import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Records a default namespace taken off an element so it can be put back later.
 */
public class DefaultNsInfo {
	public Namespace namespace;
	/**
	 * the element the namespace was introduced on
	 */
	public Element element;
}
