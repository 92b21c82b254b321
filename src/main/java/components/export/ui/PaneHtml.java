/*
 * Builds the settings pane for HTML export and turns its choices into one ExportConfigHtml that
 * picks among five HTML exporters. The check boxes start from the config's defaults. getContent
 * lays out the controls and routes every check box and mode button to update. update copies the
 * check boxes into the config, derives the mode, enables or disables dependent options and then
 * notifies the listener. getGenerated later reads that same config, adds the title and optional
 * filename heading, and runs the exporter for the current mode.
 */
package components.export.ui;

import com.obtavio.application.lang.generic.LCommon;

import components.export.PaneExport;
import components.export.config.ExportConfigHtml;
import components.export.contents.PaneExportBase;
import components.export.targets.html.ExportToHtmlExtBlack;
import components.export.targets.html.ExportToHtmlExtBlue;
import components.export.targets.html.ExportToHtmlExtOrange;
import components.export.targets.html.ExportToHtmlSimple;
import components.export.targets.html.ExportToHtmlTables;
import components.export.ui.interfaces.IConfigChangeListener;
import components.export.ui.support.ExportUiSupport;

import cp.util.FxBase;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.layout.VBox;

import org.fxmisc.richtext.CodeArea;

public class PaneHtml extends PaneExportBase {
	private CheckBox checkShowBorder = new CheckBox(LCommon.get("EXPORT_HTML_ADD_BORDERS"));
	private CheckBox checkInteractive = new CheckBox(LCommon.get("EXPORT_HTML_INTERACTIVE_ACTIATED"));
	private CheckBox checkOpened = new CheckBox(LCommon.get("EXPORT_HTML_INIT_OPENED"));
	private CheckBox checkEscape = new CheckBox(LCommon.get("EXPORT_HTML_ESCAPE"));
	private CheckBox checkAddFilenameHeading = new CheckBox(LCommon.get("EXPORT_HTML_ADD_FILENAME_HEADING"));
	

	private RadioButton radioModeSimple = new RadioButton(LCommon.get("EXPORT_HTML_SIMPLE"));
	private RadioButton radioModeTables = new RadioButton(LCommon.get("EXPORT_HTML_SIMPLE_HIERARCHY"));
	private RadioButton radioModeExtBlue = new RadioButton(LCommon.get("EXPORT_HTML_EXT_BLUE"));
	private RadioButton radioModeExtBlack = new RadioButton(LCommon.get("EXPORT_HTML_EXT_BLACK"));
	private RadioButton radioModeExtOrange = new RadioButton(LCommon.get("EXPORT_HTML_EXT_ORANGE"));
	
	/**
	 * The single config object that readConfig, updateState and getGenerated all read and mutate;
	 * it is handed unchanged to whichever exporter runs.
	 */
	private ExportConfigHtml config = new ExportConfigHtml();
	
	public PaneHtml(IConfigChangeListener listener) {
		super(listener);
		init();
	}

	private void init() {
		// Mirrors the config defaults into the check boxes so the controls and the config agree
		// before the first update.
		checkAddFilenameHeading.setSelected(config.addFilenameHeading);
		checkInteractive.setSelected(config.interactive);
		checkOpened.setSelected(config.opened);
		checkShowBorder.setSelected(config.showLines);
		checkEscape.setSelected(config.escape);
	}

	@Override
	public Node getContent() {
		VBox box = new VBox();
		box.setPadding(new Insets(12));

		// Blue is preselected whenever the layout is built, but config.mode is only assigned in
		// updateState, so it follows this choice only after the first update.
		radioModeExtBlue.setSelected(true);
		
		FxBase.setToggleGroup(radioModeSimple, radioModeTables, radioModeExtBlue, radioModeExtBlack, radioModeExtOrange);
		
		ExportUiSupport support = new ExportUiSupport();
		support.addTitle3(LCommon.get("EXPORT_HTML_ABOUT"));

		support.addTitle1(LCommon.get("EXPORT_HTML_INTRO"));
		
		support.add(LCommon.get("EXPORT_HTML_INTERACTIVE"), radioModeExtBlue);				
		support.add(null, radioModeExtOrange);
		support.add(null, radioModeExtBlack);
		support.add(null, checkInteractive);
		support.add(null, checkOpened);
		support.addSpace();

		support.add(LCommon.get("EXPORT_HTML_OUTPUT_ONLY"), radioModeSimple);			
		support.add(null, radioModeTables);
		support.add(null, checkShowBorder);

		support.addTitle1(LCommon.get("EXPORT_HTML_OPTIONS"));		
		support.add(null, checkAddFilenameHeading);
		support.add(null, checkEscape);

		// Every option change goes through update, so the config and the enabled states are
		// recomputed before the listener is told.
		checkAddFilenameHeading.setOnAction(e -> update());
		checkInteractive.setOnAction(e -> update());
		checkOpened.setOnAction(e -> update());
		checkShowBorder.setOnAction(e -> update());
		checkEscape.setOnAction(e -> update());
		
		// One handler is shared by all five mode buttons, because a mode change needs the same
		// recomputation as a check-box change.
		EventHandler<ActionEvent> modeEvent = new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				update();
			}};
		
		radioModeSimple.setOnAction(modeEvent);
		radioModeTables.setOnAction(modeEvent);
		radioModeExtBlue.setOnAction(modeEvent);
		radioModeExtBlack.setOnAction(modeEvent);
		radioModeExtOrange.setOnAction(modeEvent);
		
		// The shared output controls from the base class sit above the HTML-specific grid.
		box.getChildren().add(outputCommon.getContent());
		box.getChildren().add(support.getGrid());
		
		return box;
	}

	/**
	 * Copies the check-box states into the config; update calls this before updateState.
	 */
	private void readConfig() {
		config.addFilenameHeading = checkAddFilenameHeading.isSelected();
		config.interactive = checkInteractive.isSelected();
		config.opened = checkOpened.isSelected();
		config.showLines = checkShowBorder.isSelected();
		config.escape = checkEscape.isSelected();
	}

	/**
	 * Maps the selected mode button to config.mode and decides which options apply. Simple and
	 * Tables allow borders. The three Ext modes allow interactivity. Example: with Tables
	 * selected, hasBorders is true and hasInteractive is false, so the border box stays enabled
	 * while the interactive and opened boxes are disabled and unchecked. If no button is selected,
	 * the mode keeps its old value and all three boxes are disabled.
	 */
	private void updateState() {
		boolean hasInteractive = false;
		boolean hasBorders = false;
		if (radioModeSimple.isSelected()) {
			config.mode = ExportConfigHtml.ExportHtmlMode.Simple;
			hasBorders = true;
		} else if (radioModeTables.isSelected()) {
			config.mode = ExportConfigHtml.ExportHtmlMode.Tables;
			hasBorders = true;
		} else if (radioModeExtBlue.isSelected()) {
			config.mode = ExportConfigHtml.ExportHtmlMode.ExtBlue;
			hasInteractive = true;
		} else if (radioModeExtBlack.isSelected()) {
			config.mode = ExportConfigHtml.ExportHtmlMode.ExtBlack;
			hasInteractive = true;
		} else if (radioModeExtOrange.isSelected()) {
			config.mode = ExportConfigHtml.ExportHtmlMode.ExtOrange;
			hasInteractive = true;
		}
		
		// Opened only makes sense for an interactive mode with interactivity ticked. For example,
		// ExtBlue with the interactive box unticked disables and clears the opened box.
		boolean canBeOpened = hasInteractive && checkInteractive.isSelected();
		
		checkShowBorder.setDisable(!hasBorders);		
		checkInteractive.setDisable(!hasInteractive);
		checkOpened.setDisable(!canBeOpened);
		
		// Disabled boxes are also cleared, so an option that no longer applies cannot stay ticked
		// and hidden from the user.
		uncheckIfDisabled(checkShowBorder);
		uncheckIfDisabled(checkInteractive);
		uncheckIfDisabled(checkOpened);
	}

	/**
	 * Clears the selection of a disabled box and leaves enabled boxes untouched.
	 */
	private void uncheckIfDisabled(CheckBox box) {
		if (box.isDisabled()) {
			box.setSelected(false);
		}
	}
	
	@Override
	public String getGenerated() {
		// The title is replaced only when the provider supplies one; on null the previous or
		// default title stays.
		String exportTitle = PaneExport.docProvider.getExportTitle();
		if (exportTitle != null) {
			config.title = exportTitle;
		}
		// The heading is set only when the option is ticked and an output file is chosen. Its text
		// is the document's XML filename from the provider, not the output file's name. Otherwise
		// fileHeader keeps its earlier value.
		if (config.addFilenameHeading) {
			File file = outputCommon.getFile();
			if (file != null) {
				config.fileHeader = PaneExport.docProvider.getXmlFilename();				
			}
		}
		
		// Simple and Tables force interactive off before exporting. ExtOrange uses a single space
		// between element name and value, while the other modes use ": ". If the mode matches no
		// branch, the previously generated text is returned.
		if (config.mode == ExportConfigHtml.ExportHtmlMode.Simple) {
			config.interactive = false;
			config.elementNameValueSeparator = ": ";
			textGenerated = new ExportToHtmlSimple(config).export(PaneExport.docProvider.getDocument());
		} else if (config.mode == ExportConfigHtml.ExportHtmlMode.Tables) {
			config.interactive = false;
			config.elementNameValueSeparator = ": ";
			textGenerated = new ExportToHtmlTables(config).export(PaneExport.docProvider.getDocument());
		} else if (config.mode == ExportConfigHtml.ExportHtmlMode.ExtBlue) {
			config.elementNameValueSeparator = ": ";
			textGenerated = new ExportToHtmlExtBlue(config).export(PaneExport.docProvider.getDocument());
		} else if (config.mode == ExportConfigHtml.ExportHtmlMode.ExtBlack) {
			config.elementNameValueSeparator = ": ";
			textGenerated = new ExportToHtmlExtBlack(config).export(PaneExport.docProvider.getDocument());
		} else if (config.mode == ExportConfigHtml.ExportHtmlMode.ExtOrange) {
			config.elementNameValueSeparator = " ";
			textGenerated = new ExportToHtmlExtOrange(config).export(PaneExport.docProvider.getDocument());
		}
		return textGenerated;
	}

	@Override
	public void update() {
		readConfig();
		updateState();
		
		listener.update();
	}

	@Override
	public void applyHighlight(CodeArea preview) {
		
	}

	/**
	 * The file extension is returned without a leading dot.
	 */
	@Override
	public String getEnding() {
		return "html";
	}
}
