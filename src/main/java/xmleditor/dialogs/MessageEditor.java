/*
 * Shows a one-value input dialog, over the application's main stage by default, and returns the
 * entered value when open reports confirmation, or null otherwise, so callers must treat null as
 * cancelled.
 */
package xmleditor.dialogs;

import com.obtavio.fx.dialog.OneValueInputDialog;
import com.obtavio.fx.window.AppWindowFx;

import javafx.stage.Window;

public class MessageEditor
{
  public static String showInputDialog(String title, String introduction, String desc1, String defaultValue)
  {
    return MessageEditor.showInputDialog(AppWindowFx.getStage(), title, introduction, desc1, defaultValue);
  }
  
  public static String showInputDialog(Window stage, String title, String introduction, String desc1, String defaultValue)
  {
    OneValueInputDialog dialog = new OneValueInputDialog(stage, title, introduction, desc1, defaultValue);
    boolean ok = dialog.open();
    if (ok) return dialog.getValue1();
    return null;
  }
}
