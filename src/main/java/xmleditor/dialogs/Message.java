package xmleditor.dialogs;

import com.obtavio.fx.alerts.Alerts;

import javafx.scene.control.ButtonType;

/**
 * Utilize dialogs.
 */
public class Message
{
  public static void showError(String message, String title) 
  {
    Alerts.showError(message, title);
  }
  
  public static void showWarning(String message, String title)
  {
    Alerts.showWarning(message, title);
  }

  public static void showInformation(String message, String title)
  {
    Alerts.showInformation(message, title);
  }

  public static ButtonType showConfirmYesNo(String mainMessage, String secondaryMessage, String title)
  {
    // Returns the ButtonType pressed, so callers compare it with ButtonType.YES rather than
    // testing a boolean.
    return Alerts.showConfirmYesNo(mainMessage, secondaryMessage, title);
  }

  /**
   * Show a confirmation with Yes/No/Cancel options and return the selection.
   *
   * @param mainMessage
   * @param secondaryMessage
   * @param title
   * @return The selected button.
   */
  public static ButtonType showConfirmYesNoCancel(String mainMessage, String secondaryMessage, String title) 
  {
    return Alerts.showConfirmYesNoCancel(mainMessage, secondaryMessage, title);
  }

  /**
   * Show a confirmation with Yes/No/Cancel options
   * and return <code>true</code> on Yes.
   *
   * @param mainMessage
   * @param secondaryMessage
   * @param title
   * @return <code>true</code> on Yes otherwise <code>false</code>.
   */
  public static boolean showConfirmYesNoCancelIsYes(String mainMessage, String secondaryMessage, String title) 
  {
    // Cancel and No both give false, so callers cannot tell them apart here and need
    // showConfirmYesNoCancel for that.
    return Alerts.showConfirmYesNoCancelIsYes(mainMessage, secondaryMessage, title);
  }

  public static boolean showConfirmDialogYesNo(String mainMessage, String secondaryMessage, String title)
  {
    return Alerts.showConfirmDialogYesNo(mainMessage, secondaryMessage, title);
  }
}
