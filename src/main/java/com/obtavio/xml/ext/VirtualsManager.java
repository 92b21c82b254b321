/*
 * Tracks deleted content shown as virtual nodes, in display order. Each entry is filed either
 * under a reference node or at the start of a parent element. The insert methods first unhook the
 * action from every list, so a repeat call moves the entry instead of duplicating it. Lookups
 * return copies, and two queries scan the undo history of the shared Xml base instead of the maps.
 */
package com.obtavio.xml.ext;

import com.obtavio.xml.Xml;
import com.obtavio.xml.undo.ActionPerformed;
import com.obtavio.xml.undo.elements.ContentDeleted;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Content;
import org.jdom2.Element;

public class VirtualsManager {

    private final Xml base;

    /**
     * Lists are created on first use and stay in the map once they are empty.
     */
    private final HashMap<Content, ArrayList<ContentDeleted>> ref2Virtuals = new HashMap<>();

    private final HashMap<Element, ArrayList<ContentDeleted>> parent2Virtuals = new HashMap<>();

    public VirtualsManager(Xml base) {
        this.base = base;
    }

    public void clearVirtuals() {
        parent2Virtuals.clear();
        ref2Virtuals.clear();
    }

    public void insertAsVirtual(Content content, ContentDeleted deleted, int index) {

        unhookVirtual(deleted);

        ArrayList<ContentDeleted> virtuals = ref2Virtuals.get(content);

        if (virtuals == null) {

            virtuals = new ArrayList<ContentDeleted>();

            ref2Virtuals.put(content, virtuals);

        }

        // Recording the reference node lets getVirtualChildCountStart tell referenced entries from
        // start entries, whose reference is null.
        deleted.setRefNode(content);

        insertAt(deleted, virtuals, index);

    }

    public void insertAsStartVirtual(ContentDeleted deleted, int index) {

        unhookVirtual(deleted);

        Element parent = deleted.getParent();

        deleted.setRefNode(null);

        ArrayList<ContentDeleted> virtuals = parent2Virtuals.get(parent);

        if (virtuals == null) {

            virtuals = new ArrayList<ContentDeleted>();

            parent2Virtuals.put(parent, virtuals);

        }

        insertAt(deleted, virtuals, index);

    }

    /**
     * Removes every copy of the action from every list in both maps. The cost grows with the total
     * number of tracked entries.
     */
    public void unhookVirtual(ContentDeleted deleted) {

        for (Map.Entry<Element, ArrayList<ContentDeleted>> entry : parent2Virtuals.entrySet()) {

            ArrayList<ContentDeleted> virtuals = entry.getValue();

            while (virtuals.contains(deleted))
                virtuals.remove(deleted);

        }

        for (Map.Entry<Content, ArrayList<ContentDeleted>> entry : ref2Virtuals.entrySet()) {

            ArrayList<ContentDeleted> virtuals = entry.getValue();

            while (virtuals.contains(deleted))
                virtuals.remove(deleted);

        }

    }

    public ArrayList<ContentDeleted> getReferencingToNode(Content refTo) {

        ArrayList<ContentDeleted> copy = new ArrayList<>();

        ArrayList<ContentDeleted> virtuals = ref2Virtuals.get(refTo);

        if (virtuals != null)
            copy.addAll(virtuals);

        return copy;

    }

    private void insertAt(ContentDeleted deleted, ArrayList<ContentDeleted> virtuals, int index) {

        // An index at or past the end appends. Example: in a list of size 2, index 5 lands at
        // position 2, and index 1 goes between the two entries. A negative index makes
        // ArrayList.add throw IndexOutOfBoundsException.
        if (index >= virtuals.size())
            virtuals.add(deleted);
        else
            virtuals.add(index, deleted);

    }

    public ArrayList<ContentDeleted> getVirtualChildren(Element element) {

        ArrayList<ContentDeleted> found = new ArrayList<>();

        ArrayList<ContentDeleted> virtuals = parent2Virtuals.get(element);

        if (virtuals != null)
            found.addAll(virtuals);

        return found;

    }

    public int getVirtualChildCountStart(Element parent) {

        ArrayList<ContentDeleted> virtualStartChildren = getVirtualChildren(parent);

        int counter = 0;

        for (ContentDeleted curr : virtualStartChildren) {

            // Only entries without a reference node are counted. The count can be lower than the
            // list size if an entry's reference node was set after it was inserted.
            if (curr.getRefNode() != null)
                continue;

            counter++;

        }

        return counter;

    }

    public ContentDeleted getVirtualChild(Content content) {

        // Returns the first active ContentDeleted in undo-history order whose content equals the
        // node, or null if there is none.
        for (ActionPerformed action : base.undoActionsOnly)
            if (action instanceof ContentDeleted) {

                ContentDeleted contentDeleted = (ContentDeleted) action;

                if (contentDeleted.getIsActive() && content.equals(contentDeleted.getContent()))
                    return contentDeleted;

            }

        return null;

    }

    public ArrayList<ContentDeleted> getAllVirtuals(ContentDeleted action) {

        ArrayList<ContentDeleted> found = new ArrayList<>();

        // Unlike getVirtualChild, this ignores whether an action is active and collects every
        // match, including the given action itself if it is in the history.
        for (ActionPerformed curr : base.undoActionsOnly)
            if (curr instanceof ContentDeleted) {

                ContentDeleted contentDeleted = (ContentDeleted) curr;

                if (action.getContent().equals(contentDeleted.getContent()))
                    found.add(contentDeleted);

            }

        return found;

    }

}
