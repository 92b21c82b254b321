/*
 * Keeps application-wide static references that decide which window should own new messages and
 * context menus: the main window, the last focused stage, and a stack of floating stages ordered
 * by most recent activation. Messages go to the newest floating stage still showing, or to the
 * main window if none is showing.
 */
package cp.window;

import com.anchorage.docks.containers.StageFloatable;
import com.obtavio.misc.EqualsUtil;

import java.util.Iterator;
import java.util.Stack;

import javafx.stage.Stage;

public class AppWindowCommon {
  private static Stage stageMainWindow;
  private static Stage focusedStage;
  /**
   * The newest activated floatable is at the end; hidden ones stay listed until getMessagesStage
   * prunes them.
   */
  private static Stack<StageFloatable> floatablesStack = new Stack<>();
  public static void setStageMainWindow(Stage stageNew) {
    stageMainWindow = stageNew;
  }
  public static void setFocusedStage(Stage focusedStageNew) {
    focusedStage = focusedStageNew;
  }
  public static void setCurrentStage(StageFloatable currentStageNew) {
    if (EqualsUtil.isDifferent(currentStageNew, stageMainWindow)) {
      // Removing before adding moves a listed stage to the top, so each stage appears at most
      // once.
      floatablesStack.remove(currentStageNew);
      floatablesStack.add(currentStageNew);
    }
  }
  public static Stage getMessagesStage() {
    // Pruning first ensures a hidden floatable is never returned as owner.
    removeInvalidStages();
    if (floatablesStack.isEmpty()) {
      return stageMainWindow;
    } else {
      return (floatablesStack.lastElement());
    }
  }
  public static Stage getContextmenuStage() {
    // Null until setFocusedStage has been called.
    return (focusedStage);
  }
  private static void removeInvalidStages() {
    Iterator<StageFloatable> it = floatablesStack.iterator();
    while (it.hasNext()) {
      StageFloatable entry = it.next();
      if ( ! entry.isShowing()) {
        it.remove();
      }
    }
  }
  public static Stage getStageMainWindow() {
    return stageMainWindow;
  }
}
