/*
 * Hosts the actions section: a header row with add and help buttons above the list of action
 * editors. Both the add button and the first layout call append a new set-value action with an
 * empty value through the same applyActions path. The help button opens an info dialog owned by
 * the given parent stage.
 */
package components.modificator.action;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.util.FxLayoutUtils;

import components.modificator.img.ImagesModificator;
import components.modificator.perform.Action;
import components.modificator.perform.ActionSetValue;

import cp.util.FxBase;

import selbeza.DialogInfotext;

import java.util.Arrays;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class PaneActions {

	private BorderPane pane = new BorderPane();
	private GridPane top = new GridPane();
	private PaneActionsList list = new PaneActionsList();

	private Label labelHeader = new Label(LCommon.get("ACTIONS"));
	private Button buttonAdd = new Button();
	private Button buttonHelp = new Button();

	/**
	 * Passes the actions to the list, which adds editor rows for them.
	 */
	public void applyActions(List<Action> actions) {
		list.applyActions(actions);
	}

	/**
	 * Wires the buttons and builds the layout. Every call also appends another starting action, so
	 * calling it twice would show two initial rows.
	 */
	public Node getContent(Stage stageParent) {

		FxBase.setIcon(buttonAdd, ImagesModificator.class, "plus_yellow.png");
		FxBase.setIcon(buttonHelp, ImagesModificator.class, "help.png");

		buttonAdd.setPadding(new Insets(3, 5, 3, 5));
		buttonHelp.setPadding(new Insets(2, 2, 2, 2));

		Pane panePush = new Pane();

		buttonAdd.setOnAction(e -> {
			// Each click creates a new action, so rows never share one Action instance.
			Action action = new ActionSetValue("");
			applyActions(Arrays.asList(action));
		});

		buttonHelp.setOnAction(e -> {
			DialogInfotext infotext = new DialogInfotext(stageParent, LCommon.get("MODIFICATOR_REPLACE_HELP_TITLE"), LCommon.get("MODIFICATOR_REPLACE_HELP"), -1, 350);
			infotext.open();
		});
		FxBase.setTooltip(buttonHelp, LCommon.get("MODIFICATOR_REPLACE_HELP_TITLE"));

		Action action = new ActionSetValue("");
		applyActions(Arrays.asList(action));

		FxLayoutUtils.setDefaultSpacing(top);

		int x = 0;
		int y = 0;

		top.add(labelHeader, x, y);
		top.add(buttonAdd, x + 1, y);
		// An empty pane that fills the free width sits between the add and help buttons, which
		// pushes help to the right edge.
		top.add(panePush, x + 2, y);
		top.add(buttonHelp, x + 3, y);

		FxLayoutUtils.setFillWidth(panePush);

		pane.setPadding(new Insets(4, 6, 4, 6));
		pane.setTop(top);
		pane.setCenter(list.getContent());
		return pane;
	}

	/**
	 * Returns the editor panes, not Action objects. The runner reads the action from each pane.
	 */
	public List<PaneAction> getActionsState() {
		return list.getActionsState();
	}
}
