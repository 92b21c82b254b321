/*
 * Builds the code pane's toolbar as a single-row GridPane and forwards its button clicks to the
 * PaneCode it was created with. The constructor calls initActions before init because init adds
 * the options and close buttons to the grid, and those two buttons are only created in
 * initActions. The owner reads the two toggle states through getUpdateCode and getApplySelection.
 * It reports pending edits through setEditState, which also enables or disables the apply and
 * discard buttons.
 */
package xmleditor.panes.code;

import cp.util.FxBase;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;

import xmleditor.context.ContextMenuCodeOptions;
import xmleditor.lang.L;
import xmleditor.panes.PaneCode;
import xmleditor.util.FxUtil;

public class CodeToolbar
{
	private static Color BACKGROUND_COLOR = Color.rgb(238, 238, 238);

	private ToggleButton buttonApplySelection = FxBase.createToggleButton(null);
	private ToggleButton buttonApplyTreeChanges = FxBase.createToggleButton(null);
	private Button buttonOptions, buttonClose;

	private ContextMenuCodeOptions contextMenu;
	private GridPane pane = new GridPane();

	private Label editState = new Label();
	private Button buttonApply = new Button(L.get("APPLY_CHANGES")),
			buttonDiscard = new Button(L.get("DISCARD_CHANGES")),
			buttonMinus = new Button("-"), buttonPlus = new Button("+");
	private PaneCode paneCode;

	public CodeToolbar(PaneCode paneCode)
	{
		this.paneCode = paneCode;
		contextMenu = new ContextMenuCodeOptions(paneCode);

		// Must run before init, which places buttonOptions and buttonClose in the grid.
		initActions();
		init();
	}

	private void init()
	{
		// empty label that grows to push the following controls to the right
		Label labelPush = new Label();
		pane.setPadding(new Insets(2, 4, 2, 0));
		pane.setHgap(4);

		buttonApply.setPadding(new Insets(4, 8, 4, 8));
		buttonDiscard.setPadding(new Insets(4, 8, 4, 8));
		pane.setBackground(new Background(new BackgroundFill(BACKGROUND_COLOR, null, null)));

		// Running column index: each control takes the next column of row 0, so the order of the
		// add calls below is the left-to-right order on screen.
		int x = 0;

		FxBase.setTooltip(buttonMinus, L.get("DECREASE_FONT_SIZE_TT"));
		FxBase.setTooltip(buttonPlus, L.get("INCREASE_FONT_SIZE_TT"));
		buttonMinus.setPadding(new Insets(1, 4, 1, 4));
		buttonPlus.setPadding(new Insets(1, 4, 1, 4));


		pane.add(buttonApplySelection, x++, 0);
		pane.add(buttonApplyTreeChanges, x++, 0);
		pane.add(new Separator(Orientation.VERTICAL), x++, 0);
		pane.add(buttonOptions, x++, 0);

		pane.add(new Separator(Orientation.VERTICAL), x++, 0);
		pane.add(buttonClose, x++, 0);

		pane.add(labelPush, x++, 0);
		pane.add(editState, x++, 0);
		pane.add(buttonApply, x++, 0);
		pane.add(buttonDiscard, x++, 0);
		pane.add(buttonMinus, x++, 0);
		pane.add(buttonPlus, x++, 0);

		// Only this label grows, so the edit state, apply, discard and font-size buttons stay
		// packed at the right edge.
		GridPane.setHgrow(labelPush, Priority.ALWAYS);
		GridPane.setFillWidth(labelPush, true);
		// Both start disabled until setEditState reports a pending change.
		buttonApply.setDisable(true);
		buttonDiscard.setDisable(true);

		FxBase.setTooltip(buttonApplySelection, L.get("AUTO_SELECT_IN_XML_CODE"));
		FxBase.setTooltip(buttonApplyTreeChanges, L.get("APPLY_TREE_CHANGES"));
		FxBase.setTooltip(buttonOptions, L.get("OPTIONS"));
		FxBase.setTooltip(buttonClose, L.get("CLOSE"));

		FxUtil.setIcon(buttonApplySelection, "img/refresh2.png");
		FxUtil.setIcon(buttonApplyTreeChanges, "img/arrow_refresh.png");

		FxUtil.setIcon(buttonOptions, "img/wrench.png");
		FxUtil.setIcon(buttonClose, "img/close_16.png");

		FxUtil.setButtonStyleGray(buttonOptions);
        FxUtil.setButtonStyleGray(buttonClose);
	}

	private void initActions()
	{
		buttonOptions = FxBase.createButton(null);
		// The context menu is built once in the constructor and reused on every click, shown
		// anchored at the options button.
		buttonOptions.setOnAction(e -> FxBase.showContextMenu(contextMenu.getContextMenu(), buttonOptions));

		buttonClose = FxBase.createButton(null);
		buttonClose.setOnAction(e -> {
			// The pane decides whether closing is allowed; when it refuses, the click does
			// nothing.
			boolean canClose = paneCode.canClose();
			if (canClose)
				paneCode.performClose(true);
		});

		// Tree changes are applied to the code by default, so getUpdateCode returns true until the
		// user turns the toggle off.
		buttonApplyTreeChanges.setSelected(true);
		buttonMinus.setOnAction(e -> paneCode.applyFontSizeStep(false));
		buttonPlus.setOnAction(e -> paneCode.applyFontSizeStep(true));
		buttonApply.setOnAction(e -> paneCode.applyChangesRequested());
		buttonDiscard.setOnAction(e -> paneCode.applyDiscardChanges(true));
	}
	
	public void setEditState(String text)
	{
		editState.setText(text);
		
		// A null text means no pending change: setEditState(null) clears the label and disables
		// both buttons, while any non-null text, even an empty one, enables them.
		boolean hasChange = text != null;
		buttonApply.setDisable(!hasChange);
		buttonDiscard.setDisable(!hasChange);
	}

	public GridPane getContent()
	{
		return pane;
	}

	public boolean getUpdateCode()
	{
		return buttonApplyTreeChanges.isSelected();
	}
	public boolean getApplySelection()
	{
		return buttonApplySelection.isSelected();
	}
}
