/*
 * Starts a save on a new SaveThread or runs it synchronously. saveSync passes the resulting text
 * to saveCallback, which reports the outcome to ControllerFileSave and, on success, marks the file
 * saved in the FileTreeManager. The saveThread field marks a save in progress, and isSaving reads
 * it.
 */
package xmleditor.operations;

import java.io.File;
import java.io.IOException;

import xml.LogHandler;

import xmleditor.controller.ControllerFileSave;
import xmleditor.dialogs.Message;
import xmleditor.lang.L;
import xmleditor.misc.SaveThread;
import xmleditor.tree.FileTreeManager;

public class SaveHandler {

	private FileTreeManager fileTreeManager;
	private SaveThread saveThread = null;
	
	public SaveHandler(FileTreeManager fileTreeManager) {
		this.fileTreeManager = fileTreeManager;
	}
	
    public void requestSave(File fileToSave) {
		saveThread = new SaveThread(this, fileToSave);
		saveThread.start();
    }
	
	public void saveSync(File fileToSave) {
	
		String filetext = null;
		try {
			filetext = SaveThread.saveSync(fileToSave, fileTreeManager);
		} catch (IOException e) {
			LogHandler.error(e);
		}
		saveCallback(fileToSave, filetext);
		
	}
    
    public void saveCallback(File fileToSave, String fileText) {
    	
    	// A null text counts as failure, as when SaveThread.saveSync throws IOException in
    	// saveSync: an error dialog, a false callback and no file-tree update.
    	if (fileText == null) {
			Message.showError(L.get("SAVE_FAILED", fileToSave.getName()), L.get("SAVE_FAILED_TITLE"));
			ControllerFileSave.saveCallback(false);
    		saveThread = null;
    		return;
    	}

		fileTreeManager.updateFileSaved(fileToSave);
		ControllerFileSave.saveCallback(true);
		saveThread = null;
		
    }
    
	public boolean isSaving() {
		return saveThread != null;
	}

	public FileTreeManager getFileTreeManager() {
		return fileTreeManager;
	}


}
