/*
 * Owns one ActionsResults along with the redo and undo listeners that both write into it. Through
 * this single object the caller sets the undo manager, takes the listeners, applies the queued
 * results to the file tree, and starts and ends progress tracking.
 */
package xmleditor.treemanager.execute;

import com.obtavio.xml.undo.UndoManager;
import com.obtavio.xml.undo.elements.ContentAction;

import java.util.ArrayList;
import java.util.List;

import xmleditor.file.ObjectMaster;
import xmleditor.tree.FileTreeManager;

public class ActionsExecutor {

    private ObjectMaster om;
    private List<ContentAction> actions = new ArrayList<>();
    private ActionsExecute execute;
    private ActionsUndo undo;
    private ActionsResults results;

    public ActionsExecutor(ObjectMaster om) {
        this.om = om;

        results = new ActionsResults();
        execute = new ActionsExecute(om, results);
        undo = new ActionsUndo(om, results);
    }

    public void setUndoManager(UndoManager undoManager) {
        execute.setUndoManager(undoManager);
        undo.setUndoManager(undoManager);
    }

    public ActionsExecute getExecute() {
        return execute;
    }

    public ActionsUndo getUndo() {
        return undo;
    }

    public void applyResults(FileTreeManager manager) {
        results.applyResults(manager);
    }

    public ActionsResults getResults() {
        return results;
    }

    public void startProgress() {
        results.startProgress();
    }

    /**
     * The stop state is checked before progress is deactivated; a cancelled run gets one GUI
     * refresh of the file tree.
     */
    public void deactivateProgress() {
        if (results.wasStopped()) {
            // Cancelled, refresh the gui once
            om.getFileTreeManager().updateGuiAfterTreeChange();
        }
        results.deactivateProgress();
    }

}
