/*
 * Static helpers that place JavaFX controls into a GridPane at a given column and row, setting the
 * text first for checkboxes and text fields, and that link a checkbox to two controls.
 */
package components.modificator.util;

import com.obtavio.fx.util.FxLayoutUtils;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Control;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

public class ModificatorHelper {
  
  public static void addComponent(GridPane grid, Control component, int x, int y) {
    grid.add(component, x, y);
  }
  
  public static void addCheck(GridPane grid, CheckBox check, String text, int x, int y) {
    check.setText(text);
    grid.add(check, x, y);
  }

  public static void addTextField(GridPane grid, TextField textField, String text, int x, int y) {
    textField.setText(text);
    grid.add(textField, x, y);
  }
  
  public static void addCombo(GridPane grid, ChoiceBox<?> combo, int x, int y) {
    grid.add(combo, x, y);
  }
  
  /**
   * All controls go, in argument order, into one HBox with default spacing, which sits in column x
   * and spans three columns from there.
   */
  public static void addComponents(GridPane grid, int x, int y, Control ...controls) {
    HBox box = new HBox();
    FxLayoutUtils.setDefaultSpacing(box);
    for (Control control : controls) {
      box.getChildren().add(control);
    }
    grid.add(box, x, y);
    GridPane.setColumnSpan(box, 3);
  }
  
  /**
   * Bindet das checkbox, um abhängig von seinem Status 2 Felder zu enablen.
   */
  public static void addCheckListener(CheckBox check, Control c1, Control c2) {
    // Runs only when the checkbox fires an action, so the initial disabled state of both controls
    // is up to the caller; it also replaces any earlier onAction handler.
    check.setOnAction(event->{
      c1.setDisable(!check.isSelected());
      c2.setDisable(!check.isSelected());
    });
  }
}
