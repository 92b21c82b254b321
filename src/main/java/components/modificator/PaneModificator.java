/*
 * Builds the modificator window: a vertical split with the condition editor above the action
 * editor, and a bar of scope choices and buttons at the bottom. The Count and Apply buttons first
 * hand the current editor state, scope flags and counter settings to a runner, then call count or
 * execute on it. The runner comes from the static factory and is created with this pane, so it can
 * report back through setInfo. As a file listener, the pane enables Count and Apply only while the
 * file state provider reports a file.
 */
package components.modificator;

import com.obtavio.application.files.IFileListener;
import com.obtavio.application.files.IFileStateProvider;
import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.util.FxLayoutUtils;

import components.modificator.action.PaneActions;
import components.modificator.condition.PaneConditions;
import components.modificator.counter.CounterConfig;
import components.modificator.counter.DialogCounter;
import components.modificator.interfaces.IModificatorRunner;

import cp.dialog.IFrameListener;
import cp.util.FxBase;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SplitPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class PaneModificator implements IFileListener {

	private BorderPane paneMain = new BorderPane();
	private SplitPane splitPaneMain = new SplitPane();
	/**
	 * Shared with the counter dialog, which edits it in place. Each run then reads the current
	 * settings from it.
	 */
	private CounterConfig counterConfig = new CounterConfig();

	private PaneConditions paneConditions = new PaneConditions();
	private PaneActions paneActions = new PaneActions();

	private Label labelApplyTo = new Label(LCommon.get("APPLY_TO") + ":");
	private CheckBox checkApplyToSelection = new CheckBox(LCommon.get("APPLY_TO_SELECTION_ONLY"));
	private RadioButton radioApplyToFile = new RadioButton(LCommon.get("FILE"));
	private RadioButton radioApplyToAllFiles = new RadioButton(LCommon.get("APPLY_TO_ALL_FILES"));
	private Button buttonCounter = new Button(LCommon.get("CONFIGURE_COUNTER"));
	private Button buttonCount = new Button(LCommon.get("JUST_COUNT"));
	private Button buttonApply = new Button(LCommon.get("APPLY"));
	private Button buttonCancel = new Button(LCommon.get("CLOSE"));
	private ToggleGroup toggleGroupApplyTo = new ToggleGroup();

	private IFrameListener frameListener = null;
	private Label labelInfo = new Label();
	private IModificatorRunner runner;

	private Stage stageParent;

	private IFileStateProvider fileStateProvider;

	public PaneModificator(Stage stageParent, IFileStateProvider fileStateProvider) {
		this.stageParent = stageParent;
		this.fileStateProvider = fileStateProvider;
		// The runner is created before the layout and is given this pane, so it can call setInfo
		// and keep a reference to this listener.
		this.runner = ModificatorRunnerFactory.INST.create(this);

		init();
		// Sets the starting enabled state of Count and Apply from the provider.
		fileChanged();
	}

	private void init() {

		splitPaneMain.setOrientation(Orientation.VERTICAL);
		splitPaneMain.getItems().add(paneConditions.getContent()); // conditions
		splitPaneMain.getItems().add(paneActions.getContent(stageParent)); // actions

		paneMain.setCenter(splitPaneMain);
		paneMain.setBottom(getButtonsBottom());
	}

	public void setInfo(String text) {
		labelInfo.setText(text);
	}

	private Node getButtonsBottom() {

		radioApplyToFile.setToggleGroup(toggleGroupApplyTo);
		radioApplyToAllFiles.setToggleGroup(toggleGroupApplyTo);
		// The two radio buttons share a toggle group, so at most one scope is chosen, and the
		// current file is the default.
		radioApplyToFile.setSelected(true);

		FxBase.setTooltip(radioApplyToFile, LCommon.get("APPLY_TO_FILE_TT"));
		FxBase.setTooltip(radioApplyToAllFiles, LCommon.get("APPLY_TO_ALL_FILES_TT"));
		FxBase.setTooltip(checkApplyToSelection, LCommon.get("APPLY_TO_SELECTION_ONLY_TT"));
		FxBase.setTooltip(buttonCounter, LCommon.get("CONFIGURE_COUNTER_TT"));
		FxBase.setTooltip(buttonCount, LCommon.get("JUST_COUNT_TT"));
		FxBase.setTooltip(buttonApply, LCommon.get("APPLY_TT"));

		buttonCount.setMinWidth(80);
		buttonApply.setMinWidth(80);

		// initRun must come first, so the runner works on what the editors show at the moment of
		// the click, not on an earlier snapshot.
		buttonCount.setOnAction(e -> { initRun(); runner.count(); });
		buttonApply.setOnAction(e -> { initRun(); runner.execute(); });

		buttonCounter.setOnAction(e -> {
			DialogCounter dialog = new DialogCounter(stageParent, counterConfig);
			dialog.open();
		});

		// setFrameListener has to be called before Close is clicked, because frameListener starts
		// out null.
		buttonCancel.setOnAction(e -> frameListener.requestClose());

		GridPane pane = new GridPane();
		pane.setPadding(new Insets(4, 8, 4, 8));

		FxLayoutUtils.setDefaultSpacing(pane);

		pane.add(labelApplyTo, 0, 0);
		pane.add(radioApplyToFile, 1, 0);
		pane.add(radioApplyToAllFiles, 2, 0);
		pane.add(checkApplyToSelection, 3, 0);
		pane.add(buttonCounter, 4, 0);
		// The info label sits in column 7 of the first row, above Close, while Count and Apply
		// share column 6.
		pane.add(labelInfo, 7, 0);
		pane.add(buttonCount, 6, 0);
		pane.add(buttonApply, 6, 1);
		pane.add(buttonCancel, 7, 1);

		return pane;
	}

	/**
	 * Collects a snapshot for the runner: the condition and action panes, whether only the current
	 * file is the target, whether conditions are joined with OR, the selection-only flag, and the
	 * shared counter settings.
	 */
	private void initRun() {
		boolean selectionOnly = checkApplyToSelection.isSelected();
		runner.init(
				paneConditions.getConditionsState(),
				paneActions.getActionsState(),
				radioApplyToFile.isSelected(),
				paneConditions.conditionsOr(),
				selectionOnly,
				counterConfig);
	}

	public Node getContent() {
		return paneMain;
	}

	public void setFrameListener(IFrameListener frameListener) {
		this.frameListener = frameListener;
	}

	/**
	 * Drops only the parent stage. The runner and listeners stay as they are.
	 */
	public void destroy() {
		stageParent = null;
	}

	@Override
	public void fileChanged() {
		// Without a provider, the buttons stay in whatever enabled state they already have, which
		// is enabled by default.
		if (fileStateProvider == null) {
			return;
		}
		boolean hasFile = fileStateProvider.hasFile();
		buttonApply.setDisable(!hasFile);
		buttonCount.setDisable(!hasFile);
	}
}
