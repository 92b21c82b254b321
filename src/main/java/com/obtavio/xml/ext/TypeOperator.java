/*
 * Changes a content node's type through ContentTypeChanged. The action is registered with base
 * before redo applies it, and the result is whatever node the action reports as its new content.
 */
package com.obtavio.xml.ext;

import com.obtavio.xml.Xml;
import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;
import com.obtavio.xml.undo.elements.ContentTypeChanged;

import org.jdom2.Content;

public class TypeOperator {

    private final Xml base;

    public TypeOperator(Xml base) {
        this.base = base;
    }

    public Content setNodeType(Content content, NODE_TYPE newType, String newString) {

        ContentTypeChanged action = new ContentTypeChanged(content, newType);

        base.addAction(action, null);

        action.redo();

        return action.getNewContent();

    }

}
