package xmleditor.tableedit;

import java.util.List;

import javafx.application.Platform;

import xml.LogHandler;

import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.panes.table.PaneTableedit;
import xmleditor.panes.table.PaneTables;
import xmleditor.state.AppInst;
import xmleditor.tree.FileTreeManager;

/**
 * One background thread that combines bursts of change triggers into a single table refresh.
 */
public class UpdateTablesThread extends Thread {
	
	private static int PAUSE_SMALL = 300;
	private static UpdateTablesThread inst = null;
	private static boolean running = true;
	/**
	 * Set by a trigger and cleared only after a refresh pass on the FX thread.
	 */
	private static boolean checkLater = false; // A change is waiting for a table refresh
	private static long lastTriggerPerformed = -1;
	
	public UpdateTablesThread() {
		inst = this;
		setName("update-tables");
	}

	@Override
	public void run() {
		
		// A pass runs only after notify; a notify sent before the thread waits is lost until the
		// next trigger.
		while (running) {
			
			synchronized (this) {
				try {
					wait();
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
			
			// Short delay before refreshing
			try  {
				// The pause lets further edits arrive so one refresh covers them.
				Thread.sleep(PAUSE_SMALL);
			} catch (InterruptedException ex) {
				LogHandler.error(ex);
			}
			
			if (checkLater) {
				refreshNow();
			}
			
		}
		
	}
	
	/**
	 * Wakes the update thread so that the tables are refreshed,
	 * unless a refresh is already pending and the last trigger was less than the pause ago.
	 */
	public void triggerTableeditRefresh() {

		// Avoid too frequent executions of the update code
		long now = System.currentTimeMillis();
		long triggeredDiff = now - lastTriggerPerformed;
		boolean isSmallTimeDistance = triggeredDiff < PAUSE_SMALL;
		// Skips only when a refresh is already pending, so a change after the last refresh always
		// wakes the thread.
		if (isSmallTimeDistance && checkLater) {
			return;
		}
		
		checkLater = true;
		
		synchronized (this) {
			notify();
		}

		lastTriggerPerformed = now;
	}
	
	private void refreshNow() {
		
		if (AppInst.filepanesView == null) {
			return;
		}
		
		// Table controls must be changed on the JavaFX thread.
		Platform.runLater(() -> {
			refreshAll();
		});
	}

	private void refreshAll() {
		List<EditorFile> filePanes = AppInst.filepanesView.getFiles();
		for (EditorFile editorFile : filePanes) {
			ObjectMaster om = editorFile.om();
			if (om == null) {
				continue;
			}
			PaneTables paneTables = om.paneTables;
			if (paneTables == null) {
				continue;
			}
			List<PaneTableedit> tables = paneTables.getTables();
			FileTreeManager fileTreeManager = editorFile.om().getFileTreeManager();
			// Files with no tree change since the last pass are skipped.
			if (!fileTreeManager.getDirtyTableedit()) {
				continue;
			}
			// Do update:
			boolean skippedTable = false;
			for (PaneTableedit table : tables) {
				if (!table.isEditing()) { // Do not update active table if user is currently editing a cell
					table.refresh(false);
				} else {
					skippedTable = true;
				}
			}
			
			for (PaneTableedit table : tables) {
				// Reset for all tables, so a table skipped while being edited is refreshed on the
				// next pass.
				table.setEditingFalse(); // Allow update next time
			}
			if (!skippedTable) {
				fileTreeManager.setNotDirtyTableedit(); // Further refreshes skip this file until it is dirty again
			}
		}
		
		checkLater = false;
	}
	
	public static UpdateTablesThread getInst() {
		return inst;
	}
	
	public void stopThread() {
		// The notify ends the wait, so the loop sees running false after one last pass.
		running = false;
		synchronized (this) {
			notify();
		}
	}

}
