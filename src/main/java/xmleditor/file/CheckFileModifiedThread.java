/*
 * Polls every 1500 ms, asking each open file to check itself for outside changes, with the check
 * run on the JavaFX application thread. The constructor stores the newest instance for getInst.
 * stopThread clears a static flag, so the loop ends after its current sleep.
 */
package xmleditor.file;

import java.util.List;

import javafx.application.Platform;

import xml.LogHandler;

import xmleditor.state.AppInst;

/**
 * Thread der regelmäßig prüft, ob die Dateien verändert wurden.
 */
public class CheckFileModifiedThread extends Thread {
  private static int INTERVAL_CHECK = 1500;  // ms
  private static CheckFileModifiedThread inst = null;
  private static boolean running = true;

  public CheckFileModifiedThread() {
    inst = this;
    this.setName("check-file-modified");
  }

  @Override
  public void run() {
    while(running) {
      checkFileModified();
      try {
        Thread.sleep(INTERVAL_CHECK);
      } catch(InterruptedException ex) {
        LogHandler.error(ex);
      }
    }
  }

  private void checkFileModified() {
    // Until the file panes view exists there is nothing to check, so this cycle only sleeps.
    if(AppInst.filepanesView == null) {
      return;
    }
    // Check-Code im JavaFX Application Thread ausführen
    Platform.runLater(() -> {
      List<EditorFile> filePanes = AppInst.filepanesView.getFiles();
      for(EditorFile editorFile: filePanes) {
        editorFile.checkFileModified();
      }
    });

  }

  public static CheckFileModifiedThread getInst() {
    return inst;
  }

  public void stopThread() {
    running = false;
  }
}
