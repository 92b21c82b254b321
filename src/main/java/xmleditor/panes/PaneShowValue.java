/*
 * Builds one white, rounded grid row that summarises a single show-value configuration. The row
 * holds the number of tree nodes the configuration currently matches, its node and value selector
 * strings, and two buttons that hand the configuration back to the owning values pane on the
 * shared ObjectMaster. The constructor fills the labels and wires the buttons, getContent lays the
 * row out, and updateTreeNodes refreshes the count.
 */
package xmleditor.panes;

import com.obtavio.fx.util.FxLayoutUtils;

import cp.util.FxBase;

import java.util.Arrays;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.tableedit.ShowValueConfig;
import xmleditor.util.FxUtil;

public class PaneShowValue implements FxLayoutUtils.IControlArray {

    private GridPane pane = new GridPane();
    private ObjectMaster om;
    private ShowValueConfig config;
    private Label labelCount = new Label();
    private Label labelNodesSelector = new Label();
    private Label labelValuesSelector = new Label();
    private Button buttonSelect = new Button();
    private Button buttonRemove = new Button();

    public PaneShowValue(ObjectMaster om, ShowValueConfig config) {
        this.om = om;
        this.config = config;
        // init reads config.nodesSelector and config.valueSelector directly, so config must be
        // non-null here.
        init();
        initActions();
    }

    private void init() {
        FxLayoutUtils.setDefaultSpacing(pane);
        pane.setPadding(new Insets(2, 6, 2, 10));
        pane.setBackground(new Background(new BackgroundFill(
                Color.WHITE,
                new CornerRadii(4),
                null)));
        FxUtil.setIcon(buttonSelect, "img/select_in_tree.png");
        FxUtil.setIcon(buttonRemove, "img/close_16.png");
        FxUtil.setTooltip(buttonSelect, L.get("ACTION_SELECT_IN_TREE"));
        FxUtil.setTooltip(buttonRemove, L.get("REMOVE"));
        // The first count shows whatever nodes the configuration already holds; it is only
        // recomputed by updateTreeNodes.
        updateCount();
        labelNodesSelector.setText(config.nodesSelector);
        labelValuesSelector.setText(config.valueSelector);
        FxBase.setTooltip(labelNodesSelector, config.nodesSelector);
        FxBase.setTooltip(labelValuesSelector, config.valueSelector);
    }

    private void initActions() {
        buttonSelect.setOnAction(e -> {
            // Both buttons hold no logic of their own and pass this row's config to
            // om.paneShowValues.
            om.paneShowValues.select(config);
        });
        buttonRemove.setOnAction(e -> {
            om.paneShowValues.remove(config);
        });
    }

    public void updateTreeNodes() {
        // Re-evaluates the configuration against the current document first; for example, if three
        // nodes now match, the count label reads 3.
        config.updateTreeNodes(om);
        updateCount();
    }

    private void updateCount() {
        labelCount.setText("" + config.getTreeNodes().size());
        FxLayoutUtils.ensureFullWidth(labelCount);
    }

    public Pane getContent() {
        // x advances once per add, placing the count, selectors and both buttons in columns 0 to 3
        // of row 0.
        int x = 0, y = 0;
        HBox boxSelector = new HBox();
        boxSelector.getChildren().add(labelNodesSelector);
        boxSelector.getChildren().add(labelValuesSelector);
        boxSelector.setPadding(new Insets(4, 0, 0, 0));
        boxSelector.setSpacing(6);
        // Each call adds these same nodes to the grid, so this method expects one call per
        // instance.
        pane.add(labelCount, x++, y);
        pane.add(boxSelector, x++, y);
        pane.add(buttonSelect, x++, y);
        pane.add(buttonRemove, x++, y);
        // Lets the selector box, rather than the count or buttons, take any extra width of the
        // row.
        FxLayoutUtils.setFillWidth(boxSelector);
        return pane;
    }

    public Label getLabelNodesSelector() {
        return labelNodesSelector;
    }

    public Label getLabelValuesSelector() {
        return labelValuesSelector;
    }

    @Override
    public List<Control> getControls() {
        // Only the count label and the node selector label are returned; the value selector label
        // and the buttons are left out.
        return Arrays.asList(
                labelCount,
                labelNodesSelector
        );
    }
}
