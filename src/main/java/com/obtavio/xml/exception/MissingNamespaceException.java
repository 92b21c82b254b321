package com.obtavio.xml.exception;

import org.jdom2.Element;

/**
 * A prefixed name was used whose namespace is not declared for the element or its ancestors.
 */
public class MissingNamespaceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MissingNamespaceException(Element element)
	{
		// The element's toString names it in the message; the prefix itself is not included.
		super("Missing namespace declaration for element: " + element);
	}
}
