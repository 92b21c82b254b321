/*
 * Acts as the per-document hub that ties one opened XML file to its tree manager, edit state,
 * listener lists and the UI panes that show it. Most panes and helpers sit in public fields that
 * other code assigns after construction; only fileEditState, treeUpdate, the listener lists and
 * vizEditControls exist from the start. The selection queries delegate to paneTree, and the
 * filename getters read the opened file through fileTreeManager, so both must be set before those
 * methods are called. setFileTreeManager also builds treeAccess. dispose only empties the listener
 * lists, while destroy tears the panes down and nulls the references.
 */
package xmleditor.file;

import cp.adapt.ITreeAccess;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import xmleditor.actions.TreeActions;
import xmleditor.dialogs.DialogTableeditExport;
import xmleditor.gui.vizEdit.ContentVizEdit;
import xmleditor.gui.vizEdit.PaneVizEdit;
import xmleditor.gui.vizEdit.controls.TextField;
import xmleditor.interfaces.IMiscListener;
import xmleditor.interfaces.ITreeListener;
import xmleditor.panes.PaneAddSimilar;
import xmleditor.panes.PaneAdjust;
import xmleditor.panes.PaneAdjustCopyPaste;
import xmleditor.panes.PaneAdjustTabledefs;
import xmleditor.panes.PaneAdjustXmlStyle;
import xmleditor.panes.PaneCode;
import xmleditor.panes.PaneContents;
import xmleditor.panes.PaneEdit;
import xmleditor.panes.PaneHistory;
import xmleditor.panes.PaneSearch;
import xmleditor.panes.PaneShowValues;
import xmleditor.panes.PaneTree;
import xmleditor.panes.table.PaneTableedit;
import xmleditor.panes.table.PaneTables;
import xmleditor.panes.table.config.PaneTableOptions;
import xmleditor.panes.tree.TreeEditState;
import xmleditor.panes.tree.cell.EditorTreeCell;
import xmleditor.state.FileEditState;
import xmleditor.state.TreeStateManager;
import xmleditor.tree.FileTreeManager;
import xmleditor.tree.FileTreeNode;
import xmleditor.tree.TreeAccessImpl;
import xmleditor.tree.TreeUpdates;
import xmleditor.treeui.ITreeExpand;
import xmleditor.treeui.ITreeSelect;

public class ObjectMaster
{
    /**
     * Integer codes for the kind of file being edited: XML, XSD or XSL.
     */
    public static final int FILE_MODE_XML = 0;
    public static final int FILE_MODE_XSD = 1;
    public static final int FILE_MODE_XSL = 2;

    public static enum CompletionListMode
    {
            OFF,  // show no completion list
            SELF, // show elements definition in XML file itself
            XSD,  // show elements and attributes from XSD file
            XSL,  // show elements and attributes which are widely known when editing XSL files
            ;

            /**
             * Identity comparison is enough here because each enum constant exists once.
             */
            public boolean isOff() { return this == OFF; }
            public boolean isSelf() { return this == SELF; }
            public boolean isXsd() { return this == XSD; }
            public boolean isXsl() { return this == XSL; }
    }

    private FileTreeManager fileTreeManager = null; // Manages the DOM Location
    /**
     * Assigned from outside; destroy sets it back to null.
     */
    public TreeStateManager treeStateManager = null;
    /**
     * Created eagerly, unlike the pane fields, so it is usable before any pane is attached.
     */
    public FileEditState fileEditState = new FileEditState();
    public TreeUpdates treeUpdate = new TreeUpdates();
    public ITreeAccess treeAccess = null;
    public EditorFile editorFileParent = null;
    public TreeActions treeActions = null;
    /**
     * Kept private and exposed only through the add, remove and get methods; both lists are
     * emptied by dispose and destroy.
     */
    private ArrayList<ITreeListener> treeListeners = new ArrayList<ITreeListener>();
    private ArrayList<IMiscListener> miscListeners = new ArrayList<IMiscListener>();
    public ContentVizEdit contentVizEdit = null;
    public Set<TextField> vizEditControls = new HashSet<>();
    public double printScaleTree = 1.0;
    public double printScaleVizEdit = -1.0;
    public DialogTableeditExport dialogExport = null;
    /**
     * New documents start in SELF mode, which offers element definitions found in the XML file
     * itself.
     */
    public CompletionListMode completionListMode = CompletionListMode.SELF;

    public EditorFileView fileView = null;
    public PaneTree paneTree = null;
    public TreeEditState editState = null;
    public PaneCode paneCode = null;
    public PaneHistory paneHistory = null;
    public PaneEdit paneEdit = null;
    public PaneAdjust paneAdjustEdit = null;
    public PaneAddSimilar paneAddSimilar = null;
    public PaneAdjustCopyPaste paneAdjustCopyPaste = null;
    public PaneAdjustXmlStyle paneAdjustXmlStyle = null;
    public PaneAdjustTabledefs paneAdjustTabledefs = null;
    public PaneShowValues paneShowValues = null;
    public PaneSearch paneSearch = null;
    public PaneTables paneTables = null;
    public PaneContents paneElements = null;
    public PaneContents paneAttributes = null;
    public PaneVizEdit paneVizEdit = null;
    public PaneTableOptions paneTableOptions = null;
    public ITreeExpand treeExpand = null;
    public ITreeSelect treeSelect = null;
    public EditorTreeCell cellEditing = null;

    /**
     * Clears only the listener lists; panes, managers and treeAccess stay referenced, unlike in
     * destroy.
     */
    public void dispose()
    {
        treeListeners.clear();
        miscListeners.clear();
    }

    public void addTreeListener(ITreeListener listener)
    {
        treeListeners.add(listener);
    }

    public void removeTreeListener(ITreeListener listener)
    {
        treeListeners.remove(listener);
    }

    /**
     * Returns the live list rather than a copy, so callers that iterate it see later additions and
     * removals.
     */
    public ArrayList<ITreeListener> getTreeListeners()
    {
        return treeListeners;
    }

    public void addMiscListener(IMiscListener listener)
    {
        miscListeners.add(listener);
    }

    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<IMiscListener> getMiscListeners()
    {
        return miscListeners;
    }

    public FileTreeManager getFileTreeManager()
    {
        return fileTreeManager;
    }

    /**
     * Every call replaces treeAccess with a new TreeAccessImpl bound to the given manager, so
     * treeAccess always matches the current manager.
     */
    public void setFileTreeManager(FileTreeManager fileTreeManager)
    {
        this.fileTreeManager = fileTreeManager;
        // create here as it refers to fileTreeManager
        treeAccess = new TreeAccessImpl(fileTreeManager);
    }
    /**
     * returns tree based selection
     */
    public List<FileTreeNode> getSelectedTreeNodes()
    {

        // Requires paneTree to be set; the selection lives entirely in the tree pane.
        return paneTree.getSelectedTreeNodes();
    }

    // checks only tree based selection, not table selection in EditableTable.class
    public boolean hasMultipleSelection()
    {
        return paneTree.hasMultipleSelection();
    }

    public FileTreeNode getSelectedTreeNodeFirst()
    {
        return paneTree.getSelectedTreeNodeFirst();
    }

    /**
     * Returns a node only when exactly one is selected: one node gives that node, while zero or
     * two nodes give null.
     */
    public FileTreeNode getSelectedTreeNodeSingle()
    {
        List<FileTreeNode> list = getSelectedTreeNodes();
        if (list.size() == 1)
        {
            return list.get(0);
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns null when no file is opened, the same state EditorFileShow titles as a new file;
     * otherwise it returns only the last path part, so "/data/a.xml" gives "a.xml".
     */
    public String getFilename()
    {
        File fileOpened = fileTreeManager.getFileOpened();
        if (fileOpened == null)
        {
            return null;
        }
        else
        {
            return fileOpened.getName();
        }
    }
    
    /**
     * Same null rule as getFilename, but returns the full absolute path, resolving a relative file
     * against the working directory.
     */
    public String getFilepath()
    {
        File fileOpened = fileTreeManager.getFileOpened();
        if (fileOpened == null)
        {
            return null;
        }
        else
        {
            return fileOpened.getAbsolutePath();
        }
    }

    /**
     * sync options view with current table view (which has focus)
     */
    public void updateOnTableFocused()
    {
        // The options pane is optional, so with no options pane there is nothing to sync.
        if (paneTableOptions == null)
        {
            return;
        }

        PaneTableedit focused = paneTables.getTableeditWithFocus();
        // No table pane currently has focus, so the options view is left unchanged.
        if (focused == null)
        {
            return;
        }

        paneTableOptions.onFocusChanged(focused);
    }

    /**
     * Shorter accessor that returns the same pane as the paneTree field.
     */
    public PaneTree getTree() { return paneTree; }

    public void destroy()
    {
        // Table panes are torn down first, before listeners are cleared and the other panes are
        // destroyed.
        paneTables.destroy();
        
        treeListeners.clear();
        miscListeners.clear();
        paneEdit.destroy();
        paneTree.destroy();
        paneElements.destroy();
        paneAttributes.destroy();
        // The manager is destroyed only after the panes that use it, then dropped. After destroy,
        // getFilename, getFilepath and the selection getters cannot be used because
        // fileTreeManager and paneTree are null.
        fileTreeManager.destroy();
        fileTreeManager = null;
        // This pane is closed with onClose rather than destroy.
        paneAddSimilar.onClose();
        paneAddSimilar = null; 
        paneHistory.destroy();
        paneHistory = null;
        // The options pane and the visual-edit pane may never have been created, so only these two
        // are null-checked.
        if (paneTableOptions != null)
        {
            paneTableOptions.destroy();
            paneTableOptions = null;
        }
        if (paneVizEdit != null)
        {
            paneVizEdit.destroy();
            paneVizEdit = null;
        }

        // Remaining references are dropped without further calls.
        fileView = null;
        treeActions = null;
        treeExpand = null;
        treeSelect = null;
        treeStateManager = null;

        paneShowValues = null;
        paneEdit = null;
        paneTree = null;
        paneTables = null;
        paneSearch = null;

        paneAdjustEdit = null;
        paneAdjustTabledefs = null;
        paneAdjustCopyPaste = null;
        paneAdjustXmlStyle = null;

        paneElements = null;
        paneAttributes = null;
        
        editState = null;

        treeAccess = null;
        cellEditing = null;
    }
}
