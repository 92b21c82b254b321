/*
 * Builds one row of a column-edit form: a label with the column name, a "set value" checkbox, a
 * text field and a "delete value" checkbox. addContent places the row in a GridPane. Ticking
 * either checkbox clears the other, so at most one is selected at a time, and the field is
 * editable only while "set value" is ticked. Callers read the outcome through changeValue,
 * deleteValue and getValue.
 */
package xmleditor.panes.table.tools;

import cp.util.FxBase;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

import xmleditor.lang.L;

public class PaneEditColumn {

    private Label labelName = FxBase.createLabel(null);
    private TextField fieldValue = FxBase.createText();
    private CheckBox checkChange = FxBase.createCheckBox(L.get("SET_VALUE"));
    private CheckBox checkDelete = FxBase.createCheckBox(L.get("DELETE_VALUE"));

    public PaneEditColumn(String name) {
        labelName.setText(name);
        init();
    }

    private void init() {

        // The field starts disabled because neither checkbox is ticked at first.
        fieldValue.setDisable(true);

        checkChange.setOnAction(e -> {
            if(checkDelete.isSelected()) {
                checkDelete.setSelected(false);
            }
            fieldValue.setDisable(!checkChange.isSelected());
        });
        checkDelete.setOnAction(e -> {
            if(checkChange.isSelected()) {
                checkChange.setSelected(false);
            }
            fieldValue.setDisable(!checkChange.isSelected());
        });
    }

    /**
     * Puts the four controls in columns 0 to 3 of the next free grid row, so each call stacks one
     * more form row.
     */
    public void addContent(GridPane pane) {

        int rows = pane.getRowCount();
        pane.add(labelName, 0, rows);
        pane.add(checkChange, 1, rows);
        pane.add(fieldValue, 2, rows);
        pane.add(checkDelete, 3, rows);
    }

    public String getValue() {
        return fieldValue.getText();
    }

    public boolean changeValue() {
        return checkChange.isSelected();
    }
    public boolean deleteValue() {
        return checkDelete.isSelected();
    }

}
