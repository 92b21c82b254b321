/*
 * Performs structural and text edits on JDOM content and logs each one as an undo action on the
 * shared Xml base. Additions and insertions are applied directly and then recorded. Renames, value
 * changes, moves and deletions are carried out by the action's redo. The move methods share
 * mustPerformMove, which uses sibling indices to decide whether content still has to travel toward
 * ref.
 */
package com.obtavio.xml.ext;

import com.obtavio.xml.Xml;
import com.obtavio.xml.exception.MissingNamespaceException;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.content.AddContentUtils;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.undo.elements.ContentAdded;
import com.obtavio.xml.undo.elements.ContentAddedBefore;
import com.obtavio.xml.undo.elements.ContentDeleted;
import com.obtavio.xml.undo.elements.ContentMoved;
import com.obtavio.xml.undo.elements.ContentNameModified;
import com.obtavio.xml.undo.elements.ContentValueModified;

import org.jdom2.Content;
import org.jdom2.Element;

public class ContentOperator {

    private final Xml base;

    public ContentOperator(Xml base) {
        this.base = base;
    }

    public void addContent(Element parent, Content content) {

        XmlUtilsCommon.addContent(parent, content);

        ContentAdded action = new ContentAdded(content);

        base.addAction(action, null);

    }

    public Element addElement(Element parent, String fullName, String value) throws MissingNamespaceException {

        Element element = AddContentUtils.createElement(parent, fullName, value);
        XmlUtilsCommon.addContent(parent, element);

        ContentAdded action = new ContentAdded(element);

        base.addAction(action, null);

        return element;

    }

    public void insertBefore(Content content, Content before) {

        AddContentUtils.insertBefore(content, before);

        ContentAddedBefore action = new ContentAddedBefore(content, before);

        base.addAction(action, null);

    }

    public boolean setContentNameAndNamespace(Content content, String name) {

        if (content == null)
            return false;

        boolean done = false;

        // redo performs the rename and reports whether it succeeded. Only a successful rename is
        // added to the undo history.
        ContentNameModified action = new ContentNameModified(content, name);

        done = action.redo();

        if (done)
            base.addAction(action, null);

        return done;

    }

    public ContentValueModified setContentValue(Content content, String valueString, int mode) {

        // Null counts as empty, and both sides are trimmed before they are compared. A change that
        // only adds or removes surrounding whitespace therefore returns null and records nothing.
        // The trimmed text is what gets stored.
        if (valueString == null)
            valueString = "";

        String current = ContentUtils.getValueOrFirstChild(content);

        if (current != null)
            current = current.trim();

        if (valueString != null)
            valueString = valueString.trim();

        if (current.equals(valueString))
            return null;

        ContentValueModified action = new ContentValueModified(content, mode);

        action.setNewText(valueString);

        action.redo();

        base.addAction(action, null);

        return action;

    }

    public void moveBeforeOrAfter(Content content, Content ref, boolean down) {

        Element parent = content.getParentElement();

        // Each pass issues one ContentMoved action, logged on its own, until mustPerformMove says
        // content is past ref. Example, moving down with content at index 1 and ref at 3: the
        // passes continue while content's index is 3 or less.
        while (true) {

            boolean proceed = mustPerformMove(parent, content, ref, down);

            if (!proceed)
                break;

            ContentMoved action = new ContentMoved(content, down);

            base.addAction(action, null);

            action.redo();

        }

    }

    public boolean canMoveBeforeOrAfter(Content content, Content ref, boolean down) {

        Element parent = content.getParentElement();

        boolean perform = mustPerformMove(parent, content, ref, down);

        return perform;

    }

    /**
     * Both nodes are looked up in the same parent. The method returns false once content has
     * passed ref in the chosen direction. Moving down, that means content's index exceeds ref's;
     * moving up, it means content's index is below ref's. Equal indices still count as needing a
     * move.
     */
    private boolean mustPerformMove(Element parent, Content content, Content ref, boolean down) {

        int contentIndex = parent.indexOf(content);
        int refIndex = parent.indexOf(ref);

        if (down) {// down

            if (contentIndex > refIndex)
                return false;

        } else {// up

            if (contentIndex < refIndex)
                return false;

        }

        return true;

    }

    public ContentDeleted deleteContent(Content content) {

        // The action is registered before redo removes the node, and it is returned so callers can
        // keep hold of it.
        ContentDeleted action = new ContentDeleted(content);

        base.addAction(action, null);

        action.redo();

        return action;

    }

}
