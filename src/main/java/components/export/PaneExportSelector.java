/*
 * Builds one toggle button per export format, all in one ToggleGroup, and stores each button back
 * on its ExportContent so PaneExport can preselect the first one. Pressing a button calls the
 * parent's setContent. Pressing the selected button again clears it in the group, so the last
 * selection is restored and one format always stays selected.
 */
package components.export;

import components.export.contents.ExportContent;
import components.export.contents.ExportContents;

import cp.util.FxBase;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

public class PaneExportSelector {
    private HBox box = new HBox();

    private PaneExport parent;

    /**
     * Starts as the first button and then follows every press, so a button can be restored when
     * the group ends up empty.
     */
    private ToggleButton lastButtonSelected = null;

    private List<ToggleButton> buttons = new ArrayList<>();

    public PaneExportSelector(PaneExport parent) {
        this.parent = parent;
    }

    public Pane getContent(ExportContents contents) {
        box.setSpacing(6);
        box.setPadding(new Insets(8, 12, 12, 6));

        final ToggleGroup group = new ToggleGroup();

        for (ExportContent current : contents.get()) {
            final ToggleButton button = FxBase
                    .createToggleButton(current.title);

            // Runs even when the press cleared the current button, so setContent reloads that same
            // format before the selection is restored.
            button.setOnAction(e -> {
                parent.setContent(current);
                checkButtonSelected();
            });
            button.setMinWidth(90);
            button.setPadding(new Insets(4, 8, 4, 8));
            box.getChildren().add(button);
            button.setToggleGroup(group);

            // Save button
            current.button = button;

            // Init as selected
            if (lastButtonSelected == null) {
                lastButtonSelected = button;
            }

            buttons.add(button);
        }

        return box;
    }

    /**
     * Records the selected button if there is one; if none is selected, the last recorded button
     * is selected again.
     */
    private void checkButtonSelected() {
        for (ToggleButton button : buttons) {
            if (button.isSelected()) {
                lastButtonSelected = button;
                return;
            }
        }

        if (lastButtonSelected != null) {
            // Restore last one
            lastButtonSelected.setSelected(true);
        }
    }
}
