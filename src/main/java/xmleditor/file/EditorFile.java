package xmleditor.file;

import com.anchorage.docks.stations.DockStation;
import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.misc.Pair;
import com.obtavio.xml.exception.EncodingNotSupportedException;

import java.io.File;
import java.io.IOException;

import xml.LogHandler;

import xmleditor.dialogs.DialogFileModified;
import xmleditor.dialogs.Message;
import xmleditor.file.impl.EditorFileUpdate;
import xmleditor.lang.L;
import xmleditor.tree.FileTreeManager;

/**
 * Eine geöffnete Datei.
 */
public class EditorFile {
  private EditorFileModel model;
  private EditorFileView view;
  
  /**
   * The model's ObjectMaster gets its back reference before the view is built, so the view can
   * reach this EditorFile through it.
   */
  public EditorFile(File file, boolean bigFile) throws Exception {
    model = new EditorFileModel(file);
    model.om().editorFileParent = this;
    view = new EditorFileView(model, bigFile);
  }
  
  public void requestOpen() {
    ObjectMaster om = model.om();
    String name = getTabTitle(om, true);
    String filepath = getTabTooltip(om, true);
    view.requestOpen(this, name, filepath); 
  }

  public void updateUpdateFilename() {
    ObjectMaster om = model.om();
    String name = getTabTitle(om, true);
    view.updateUpdateFilename(name); 
  }
  
  public void requestFocusFind() {
    this.view.requestFocusFind();
  }
  
  public void requestFocusTreeView() {
    this.view.requestFocusTreeView();
  }
  
  public boolean treeHasFocus() {
    return this.view.hasFocus(); 
  }

  public void updateGui() {
    ObjectMaster om = model.om();
    EditorFileUpdate.updateGui(om);
  }

  public void openTree() {
    view.openTree();
  }

  public void openCode(boolean selectInTextedit) {
    view.openCode(selectInTextedit);
  }

  public void openCanvas() {
    view.openCanvas();
  }
  
  public void updateForGuiSettings() {
    view.updateForGuiSettings();
  }

  /**
   * Sets the show modifications flag for the tree view.
   * 
   * @param show
   */
  public void setShowModifications(boolean show) {
    ObjectMaster om = model.om();
    om.getFileTreeManager().setShowModifications(show);
    updateGui();
  }

  /**
   * Returns null once onClose has cleared the model.
   */
  public ObjectMaster om() {
    if(model == null) {
      return null; 
    }
    return model.om();
  }

  /**
   * Returns the right docking station.
   * 
   * @return Right docking station
   */
  public DockStation getStationRight() {
    return view.getStationRight();
  }
  
  /**
   * Returns the bottom (of the right docking) station.
   * 
   * @return Bottom docking station
   */
  public DockStation getStationBottomRight() {
    return view.getStationBottomRight();
  }
  
  /**
   * om() is read before the model is destroyed; after the model is cleared, a second call would
   * fail at the first line.
   */
  public void onClose() {
    om().paneTables.onCloseFile();

    om().editorFileParent = null;
    
    if(view != null) {
      view.onClose();
      view = null;
    }
    if(model != null) {
      model.destroy();
      model = null;
    }
  }

  /**
   * Check if file has been modified.
   * If it has, ask user if it should be reloaded.
   * 
   * @return Was action performed, e.g., (re)load file
   */
  public boolean checkFileModified() {
    FileTreeManager manager = model.om().getFileTreeManager();
    if(manager == null) {
      return false;
    }
    // Currently we are saving the file, so we assume 
    // that it is not modified by another program.
    if(manager.getSaveHandler().isSaving()) {
      return false;
    }
    
    boolean modified = manager.isModified();
    if(modified) {
      handleFileModified(manager);
      return true;
    }
    return false;
  }

  public boolean isCodeVisible() {
    return view.isCodeVisible();
  }

  private void handleFileModified(FileTreeManager manager) {
    // Ask user -> Reload?
    if(!manager.settings.onChangeKeepSetting) {
      String text = L.get("FILE_HAS_CHANGED", manager.getFileOpened().getAbsolutePath());
      DialogFileModified dialog = new DialogFileModified(AppWindowFx.getStage(), text);
      boolean yesClicked = dialog.open();
      manager.settings.onChangeReload = yesClicked;
      manager.settings.onChangeKeepSetting = dialog.getKeepSetting();
    }
    // Load modified file
    if(manager.settings.onChangeReload) {
      try {
        manager.reloadFile();
      } catch(IOException ioEx) {
        LogHandler.warn("IOException bei reload: " + ioEx);
      } catch(Throwable  ex) {
        // A null result means an out-of-memory message was already shown.
        Pair<String, Boolean> error = getErrorForFileOpenException(ex);
        if(error != null) {
          Message.showError(L.get("RELOAD_FAILED", manager.getFileOpened().getAbsolutePath(),
              error.getFirst()),
              L.get("RELOAD_FAILED_TITLE"));
          if(error.getSecond()) {
            LogHandler.warn("Failed to reload modified file", ex);
          }
        } 
        // Every failure other than IOException is logged here, even when it was already logged
        // above.
        LogHandler.warn("reload failed", ex);
      }
    }
  }

  //--------------------------------------------------------------------------------------------------------

  /**
   * Exception, welche beim Öffnen einer Datei auftritt, beschreiben.
   * 
   * @param ex Exception, welche aufgetreten ist
   * @return Pair, Erster Eintrag enthält eine Beschreibung des Fehlers.
   *                    Zweiter Eintrag: Soll Ausgabe der Exception in Log erfolgen?
   */
  public static Pair<String, Boolean> getErrorForFileOpenException(Throwable ex) {
    // The memory error is reported here directly, so callers show nothing more.
    if(ex instanceof OutOfMemoryError) {
      Message.showError(L.get("NOT_ENOUGH_MEMORY"), L.get("NOT_ENOUGH_MEMORY_TITLE"));
      return null;
    }
    String fehlerText = null;
    boolean logTrace = false;
    if(ex.getMessage() != null) {
      fehlerText = L.get("ERROR") + ": " + ex.getMessage();
      if(ex.getMessage().contains("The processing instruction target matching \"[xX][mM][lL]\" is not allowed")) {
        fehlerText += "\n\n" + L.get("TEXT_BEFORE_PROLOG");
      }
      if(ex.getMessage().matches(".*The prefix \".*\" for element \".*\" is not bound.")) {
        fehlerText += "\n\n" + L.get("NS_MISSING");
      }
    }
    else if(ex instanceof EncodingNotSupportedException) {
      fehlerText = L.get("ERROR") + ": " + L.get("ENCODING_NOT_SUPPORTED", 
          ((EncodingNotSupportedException)ex).encodingString);
    }
    else {
      String description = L.get("CANNOT_DESCRIBE_ERROR");
      logTrace = true;
      Throwable cause = ex.getCause();
      if(cause != null) {
        String causeMessage = cause.getMessage();
        if(causeMessage != null) {
          description = causeMessage;
          logTrace = false;
        }
      }
      fehlerText = description;
    }
    return Pair.get(fehlerText, logTrace);
  }
  
  public EditorFileView getView() {
    return this.view;
  }
  
  //--------------------------------------------------------------------------------------------------------

  /**
   * Returns the text to show in a tab.
   */
  public static String getTabTitle(ObjectMaster om, boolean showDirty) {
    // For a file named "a.xml" with unsaved changes, the title is "a.xml*"; a new file never gets
    // the marker.
    String name = om.getFilename();  // may be null in cases of created files
    if(name == null) {
      // New file
      name = L.get("NEW");
    } else if(showDirty) {
      if(om.getFileTreeManager().getDirty()) {
        name += "*";
      }
    }
    return name;
  }
  
  /**
   * Returns the text to show as a tooltip for a tab.
   */
  public static String getTabTooltip(ObjectMaster om, boolean showDirty) {
    String name = om.getFilepath(); // may be null in cases of created files
    return name;
  }

  //--------------------------------------------------------------------------------------------------------
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("EditorFile [");
    builder.append(model);
    builder.append("]");
    return builder.toString();
  }
}
