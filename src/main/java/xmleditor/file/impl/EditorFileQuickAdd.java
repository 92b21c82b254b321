/*
 * Adds attributes and child elements to every selected tree element through a quick-add dialog.
 * showQuickAddDialog first checks that the selection is non-empty and holds only elements, then
 * opens DialogQuickAdd. After the user confirms, it applies the rows from the dialog's attribute
 * and element panes, then the name/value pairs the dialog derives from text, each through
 * FileTreeManager.addObjects at the end of every selected node. The tree expands only if elements
 * were added, and the GUI is refreshed last.
 */
package xmleditor.file.impl;

import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.misc.Pair;
import com.obtavio.misc.StringUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Content;

import xml.LogHandler;

import xmleditor.dialogs.DialogQuickAdd;
import xmleditor.dialogs.Message;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.panes.PaneContents;
import xmleditor.panes.component.PaneContent;
import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.ApplyCssEditor;
import xmleditor.xml.XmlTypeUtils;

public class EditorFileQuickAdd
{
    private ObjectMaster om;

    public EditorFileQuickAdd(ObjectMaster om)
    {
        this.om = om;
    }

    public void showQuickAddDialog(boolean attributesSelected)
    {
        List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
        // An empty selection ends with a hint to select a node, before any dialog is built.
        if (treeNodes.isEmpty() == true)
        {
            Message.showInformation(L.get("SELECT_NODE_IN_TREE"), L.get("SELECT_NODE"));
            return;
        }

        // A single non-element node, such as a text or comment node, cancels the whole action
        // before the dialog opens.
        for(FileTreeNode treeNode : treeNodes)
        {
            if (XmlTypeUtils.isElement(treeNode) == false)
            {
                Message.showInformation(L.get("QUICK_ADD_ONLY_ELEMENTS"), L.get("CANNOT_ADD_SUBNODE_TITLE"));
                return;
            }
        }

        DialogQuickAdd dialog = new DialogQuickAdd(AppWindowFx.getStage(), om, attributesSelected);
        ApplyCssEditor.applyOnce(dialog.getDialog().getScene());
        boolean ok = false;
        try
        {
            // An IndexOutOfBoundsException thrown while the dialog is open is logged and treated
            // like a cancel, because ok stays false.
            ok = dialog.open();
        }
        catch (IndexOutOfBoundsException e)
        {
            LogHandler.warn("Exception in quick add dialog", e);
        }
        if (ok == false)
        {
            return;
        }
        PaneContents paneAttributes = dialog.getPaneAttributes();
        PaneContents paneElements = dialog.getPaneElements();

        // Attributes are applied before elements: first the pane rows, then the text-derived
        // pairs.
        addAttributes(treeNodes, paneAttributes);
        List<Content> elementsAddedNodes = addElements(treeNodes, paneElements);

        addAttributes(treeNodes, dialog.getAttributesForText());
        List<Content> elementsAddedText = addElements(treeNodes, dialog.getElementsForText());

        // Adding only attributes creates no child nodes, so expansion happens only when at least
        // one element was added by either route.
        if ((elementsAddedNodes.isEmpty() == false) || (elementsAddedText.isEmpty() == false))
        {
            om.treeExpand.expand(treeNodes);
        }

        // Runs even when nothing was added, for example when every row had a blank name.
        om.getFileTreeManager().updateGuiAfterTreeChange();
    }

    private void addAttributes(List<FileTreeNode> treeNodes, PaneContents paneAttributes)
    {
        for(PaneContent curr : paneAttributes.getPanels())
        {
            String name = curr.getName();
            String value = curr.getValue();
            // Rows with no name are skipped, so empty rows in the dialog add nothing; a value
            // without a name is dropped.
            if (StringUtils.noValue(name) == true)
            {
                continue;
            }
            om.getFileTreeManager().addObjects(treeNodes, XmlUtilsCommon.NODE_TYPE.ATTRIBUTE, name, value, FileTreeManager.InsertMode.END, false);
        }
    }

    /**
     * Unlike the pane overload, this one has no blank-name check, so every pair is passed on as
     * given.
     */
    private void addAttributes(List<FileTreeNode> treeNodes, List<Pair<String,String>> values)
    {
        for(Pair<String,String> value : values)
        {
            om.getFileTreeManager().addObjects(treeNodes, XmlUtilsCommon.NODE_TYPE.ATTRIBUTE, value.first, value.second, FileTreeManager.InsertMode.END, false);
        }
    }

    private List<Content> addElements(List<FileTreeNode> treeNodes, PaneContents paneElements)
    {
        List<Content> nodesAdded = new ArrayList<Content>();
        // Each named row is added to every selected node; with 3 nodes and 2 rows, addObjects runs
        // twice and covers all 3 nodes each time.
        for(PaneContent curr : paneElements.getPanels())
        {
            String name = curr.getName();
            String value = curr.getValue();
            if (StringUtils.noValue(name) == true)
            {
                continue;
            }

            List<Content> added = om.getFileTreeManager().addObjects(treeNodes, XmlUtilsCommon.NODE_TYPE.ELEMENT, name, value, FileTreeManager.InsertMode.END, false);
            // Collects the content added across all rows; the caller uses only whether the result
            // is empty.
            nodesAdded.addAll(added);
        }
        return nodesAdded;
    }

    /**
     * Same as the pane overload but reads names and values from pairs and skips no entries.
     */
    private List<Content> addElements(List<FileTreeNode> treeNodes, List<Pair<String,String>> values)
    {
        List<Content> nodesAdded = new ArrayList<Content>();
        for(Pair<String,String> value : values)
        {
            List<Content> added;
            added = om.getFileTreeManager().addObjects(treeNodes, XmlUtilsCommon.NODE_TYPE.ELEMENT, value.first, value.second, FileTreeManager.InsertMode.END, false);
            nodesAdded.addAll(added);
        }
        return nodesAdded;
    }

}
