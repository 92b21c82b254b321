package xmleditor.file;

import java.io.File;

/**
 * This class defines a model of a file open in the multiple file editor.
 */
public class EditorFileModel {
  /** Zu öffnende Datei */
  private File fileInOpen;
  /**
   * Each model owns one ObjectMaster, created together with it.
   */
  private ObjectMaster om = new ObjectMaster();

  /**
   * @param file File to open
   */
  public EditorFileModel(File file) {
    this.fileInOpen = file;
  }

  public ObjectMaster om() {
    return this.om;
  }
  
  /**
   * After destroy, om() returns null; the file reference is kept.
   */
  public void destroy() {
    this.om = null;
  }

  public File getFileInOpen() {
    return fileInOpen;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("EditorFileModel [fileInOpen=");
    builder.append(fileInOpen);
    builder.append("]");
    return builder.toString();
  }
}
