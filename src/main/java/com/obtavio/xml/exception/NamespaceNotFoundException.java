/*
 * Checked exception that keeps the JDOM element involved beside its message. toString prints the
 * class, that element and the message, in that order.
 */
package com.obtavio.xml.exception;

import org.jdom2.Element;

public class NamespaceNotFoundException extends Exception {

    private static final long serialVersionUID = 2318102712418993642L;

    Element element = null;

    public NamespaceNotFoundException(Element element, String toString) {
        super(toString);

        this.element = element;

    }

    @Override
    public String toString() {
        return getClass() + ": " + this.element + ", " + getMessage();
    }

}
