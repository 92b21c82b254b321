/*
 * Shows the settings form for text export and keeps a shared ExportConfigText in step with it. The
 * constructor groups the attribute-position radios and copies config values into the controls.
 * getContent lays the controls out through the inherited add and addTitle helpers into grid, and
 * attaches the listeners there. After that, any change calls update, which copies every control
 * back into config and then calls listener.update. Indent is the exception: its listener writes
 * config.indent directly, after turning a typed "\t" into a tab.
 */
package components.export.ui.common;

import com.obtavio.application.lang.generic.LCommon;

import components.export.config.ExportConfigText;
import components.export.ui.interfaces.IConfigChangeListener;
import components.export.ui.support.ExportUiSupport;

import cp.util.FxBase;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class PaneTextCommon extends ExportUiSupport {

	/**
	 * Holds the indent string as typed; updateSettings never reads it, only its own text listener
	 * writes it to config.
	 */
	private TextField indent = new TextField();
	private CheckBox checkRemoveLineBreaks = new CheckBox(LCommon.get("EXPORT_REMOVE_LINE_BREAKS"));
	/**
	 * Only toggles the visibility of labelHints and is never stored in config.
	 */
	private CheckBox checkShowHints = new CheckBox(LCommon.get("EXPORT_SHOW_HINTS"));
	
	private TextField beforeSingleElement = new TextField();
	private TextField afterSingleElement = new TextField();
	
	private TextField nameValueSeparator = new TextField();
	private CheckBox checkIndentNameValueSeparator = new CheckBox(LCommon.get("EXPORT_INDENT_SEPARATOR"));
	private CheckBox checkIndentGlobal = new CheckBox(LCommon.get("EXPORT_INDENT_GLOBAL"));
	/**
	 * Backs config.afterValue, the text after a value of an element without children, not a field
	 * of the same name.
	 */
	private TextField afterValueNoChildren = new TextField();
	
	private TextField beforeElement = new TextField();
	private TextField afterElement = new TextField();
	
	private TextField beforeElementValue = new TextField();
	private TextField afterElementValue = new TextField();
	
	private CheckBox checkNewLineBeforeElementContent = new CheckBox(LCommon.get("EXPORT_NEW_LINE_BEFORE_ELEMENT"));
	private CheckBox checkNewLineAfterElementContent = new CheckBox(LCommon.get("EXPORT_NEW_LINE_AFTER_ELEMENT"));
	
	private TextField afterValueHasChildren = new TextField();
	private TextField closeHasChildren = new TextField();
	
	private TextField attributeNameValueSeparator = new TextField();
	/**
	 * The three position radios share one toggle group set up in init, and updateSettings maps
	 * them to ExportAttributePos.
	 */
	private RadioButton radioAttributePositionDefault = new RadioButton(LCommon.get("EXPORT_ATTRIBUTE_POSITION_DEFAULT"));
	private RadioButton radioAttributePositionAfterValue = new RadioButton(LCommon.get("EXPORT_ATTRIBUTE_POSITION_AFTER_VALUE"));
	private RadioButton radioAttributePositionSeparateLines = new RadioButton(LCommon.get("EXPORT_ATTRIBUTE_POSITION_SEPARATE_LINES"));
	
	private TextField beforeAttribute = new TextField();
	private TextField afterAttribute = new TextField();
	private TextField beforeAttributeValue = new TextField();
	private TextField afterAttributeValue = new TextField();
	
	private TextField beforeComment = new TextField();
	private TextField afterComment = new TextField();
	private TextField beforeCdata = new TextField();
	private TextField afterCdata = new TextField();
	private TextField beforePi = new TextField();
	private TextField afterPi = new TextField();
	
	/**
	 * The same text is also used as its tooltip, and the label stays hidden until checkShowHints
	 * is ticked.
	 */
	private Label labelHints = new Label(LCommon.get("EXPORT_HINTS_TEXT"));
	
	/**
	 * Shared with the caller and changed in place; listener.update is called after each change so
	 * the caller can react to it.
	 */
	private ExportConfigText config;
	private IConfigChangeListener listener;
	
	/**
	 * init runs before load so the default radio is already in its toggle group when load selects
	 * it. No listeners exist yet, so loading triggers no update.
	 */
	public PaneTextCommon(IConfigChangeListener listener, ExportConfigText config) {
		this.listener = listener;
		this.config = config;
		
		init();
		load();
	}
	
	private void load() {
		// Loaded as stored, so a tab in config shows as a real tab character rather than as "\t".
		indent.setText(config.indent);
		checkRemoveLineBreaks.setSelected(config.removeLineBreaks);
		
		beforeElement.setText(config.beforeElement);
		afterElement.setText(config.afterElement);
		
		beforeSingleElement.setText(config.beforeSingleElement);
		afterSingleElement.setText(config.afterSingleElement);
		
		nameValueSeparator.setText(config.nameValueSeparator);
		afterValueNoChildren.setText(config.afterValue);
		
		checkIndentNameValueSeparator.setSelected(config.indentNameValueSeparator);
		checkIndentGlobal.setSelected(config.indentGlobal);
		
		beforeElementValue.setText(config.beforeElementValue);
		afterElementValue.setText(config.afterElementValue);
		
		checkNewLineBeforeElementContent.setSelected(config.newLineBeforeElementContent);
		checkNewLineAfterElementContent.setSelected(config.newLineAfterElementContent);
		
		afterValueHasChildren.setText(config.afterValueHasChildren);
		closeHasChildren.setText(config.closeHasChildren);
		
		// The position is not read from config here. Selecting the default means
		// config.attributePos becomes DEFAULT on the next update.
		radioAttributePositionDefault.setSelected(true);
		
		beforeAttribute.setText(config.beforeAttribute);
		afterAttribute.setText(config.afterAttribute);
		
		beforeAttributeValue.setText(config.beforeAttributeValue);
		afterAttributeValue.setText(config.afterAttributeValue);
		attributeNameValueSeparator.setText(config.attributeNameValueSeparator);
		
		beforeComment.setText(config.beforeComment);
		afterComment.setText(config.afterComment);
		
		beforeCdata.setText(config.beforeCdata);
		afterCdata.setText(config.afterCdata);
		
		beforePi.setText(config.beforePi);
		afterPi.setText(config.afterPi);
	}
	
	private void init() {
		FxBase.setToggleGroup(
				radioAttributePositionDefault, 
				radioAttributePositionAfterValue, 
				radioAttributePositionSeparateLines);
	}
	
	@Override
	public Node getContent() {
		// Each add and addTitle call below appends a row to the inherited grid, so the order of
		// calls is the order shown in the dialog. The grid is then wrapped in the returned VBox.
		VBox box = new VBox();
		
		HBox boxAttributeNameExtra = new HBox();
		boxAttributeNameExtra.getChildren().add(beforeAttribute);
		boxAttributeNameExtra.getChildren().add(afterAttribute);
		
		HBox boxAttributeValueExtra = new HBox();
		boxAttributeValueExtra.getChildren().add(beforeAttributeValue);
		boxAttributeValueExtra.getChildren().add(afterAttributeValue);
		
		HBox boxElementNameExtra = new HBox();
		boxElementNameExtra.getChildren().add(beforeElement);
		boxElementNameExtra.getChildren().add(afterElement);
		
		HBox boxElementSingleNameExtra = new HBox();
		boxElementSingleNameExtra.getChildren().add(beforeSingleElement);
		boxElementSingleNameExtra.getChildren().add(afterSingleElement);
		
		HBox boxElementValueExtra = new HBox();
		boxElementValueExtra.getChildren().add(beforeElementValue);
		boxElementValueExtra.getChildren().add(afterElementValue);
		
		HBox boxComments = new HBox();
		HBox boxCdata = new HBox();
		HBox boxPi = new HBox();
		boxComments.getChildren().add(beforeComment);
		boxComments.getChildren().add(afterComment);
		boxCdata.getChildren().add(beforeCdata);
		boxCdata.getChildren().add(afterCdata);
		boxPi.getChildren().add(beforePi);
		boxPi.getChildren().add(afterPi);
		
		FxBase.setTooltip(labelHints, LCommon.get("EXPORT_HINTS_TEXT"));
		// The minimum height keeps room for several lines of hint text.
		labelHints.setStyle("-fx-min-height: 5.7em;");
		labelHints.setVisible(false);
		
		// Listeners are attached only after load has filled the controls, so showing the form does
		// not write back or notify by itself.
		initListeners();
		
		setSmallWithPrompt(indent, beforeSingleElement, afterSingleElement);
		setSmallWithPrompt(beforeElement, afterElement);
		setSmallWithPrompt(nameValueSeparator, afterValueNoChildren, afterValueHasChildren);
		setSmallWithPrompt(beforeElementValue, afterElementValue);
		setSmallWithPrompt(closeHasChildren);
		
		setSmallWithPrompt(beforeAttribute, afterAttribute);
		setSmallWithPrompt(beforeAttributeValue, afterAttributeValue);
		setSmallWithPrompt(attributeNameValueSeparator);
		
		setSmallWithPrompt(afterCdata, beforeCdata);
		setSmallWithPrompt(afterComment, beforeComment);
		setSmallWithPrompt(beforePi, afterPi);
		
		addTitle1(LCommon.get("EXPORT_GENERAL"));
		add(LCommon.get("EXPORT_INDENT"), indent);
		
		addTitle1(LCommon.get("EXPORT_ELEMENT_OUTPUT"));
		addTitle2(LCommon.get("EXPORT_ELEMENT_WITH_CONTENT_OUTPUT"));
		add(LCommon.get("EXPORT_BEFORE_AFTER"), boxElementNameExtra);
		// A null label puts the control on a row without caption text, under the previous labelled
		// row.
		add(null, checkNewLineBeforeElementContent);
		add(null, checkNewLineAfterElementContent);
		add(LCommon.get("EXPORT_AFTER_ELEMENT_VALUE"), afterValueHasChildren);
		add(LCommon.get("EXPORT_CLOSE_ELEMENT_HAS_CHILDREN"), closeHasChildren);
		
		addTitle2(LCommon.get("EXPORT_ELEMENT_WITHOUT_CONTENT_OUTPUT"));
		addTitle3(LCommon.get("EXPORT_ELEMENT_NAME"));
		add(LCommon.get("EXPORT_BEFORE_AFTER"), boxElementSingleNameExtra);
		
		addTitle3(LCommon.get("EXPORT_ELEMENT_VALUE"));
		add(LCommon.get("EXPORT_ELEMENT_SEPARATOR"), nameValueSeparator);
		add(LCommon.get("EXPORT_BEFORE_AFTER"), boxElementValueExtra);
		add(null, checkIndentNameValueSeparator);
		add(null, checkIndentGlobal);
		add(LCommon.get("EXPORT_AFTER_ELEMENT_VALUE"), afterValueNoChildren);
		
		addTitle1(LCommon.get("EXPORT_ATTRIBUTE_OUTPUT"));
		add(LCommon.get("EXPORT_ATTRIBUTE_POSITION"), radioAttributePositionDefault);
		add(null, radioAttributePositionAfterValue);
		add(null, radioAttributePositionSeparateLines);
		
		addTitle3(LCommon.get("EXPORT_ATTRIBUTE_NAME"));
		add(LCommon.get("EXPORT_BEFORE_AFTER"), boxAttributeNameExtra);
		
		addTitle3(LCommon.get("EXPORT_ATTRIBUTE_VALUE"));
		add(LCommon.get("EXPORT_ATTRIBUTE_SEPARATOR"), attributeNameValueSeparator);
		add(LCommon.get("EXPORT_BEFORE_AFTER"), boxAttributeValueExtra);
		
		addTitle1(LCommon.get("EXPORT_NODE_TYPES"));
		add(LCommon.get("COMMENT"), boxComments);
		add(LCommon.get("CDATA"), boxCdata);
		add(LCommon.get("PROCESSING_INSTRUCTION"), boxPi);
		
		addTitle1(LCommon.get("EXPORT_MISC"));
		add(LCommon.get("EXPORT_VALUES"), checkRemoveLineBreaks);
		add(null, checkShowHints);
		add(null, labelHints);
		
		box.getChildren().add(grid);
		return box;
	}
	
	/**
	 * Connects the controls to update so the config and listener follow every edit. It also links
	 * the global-indent checkbox to the separator-indent checkbox.
	 */
	private void initListeners() {
		indent.textProperty().addListener(e ->{
			String text = indent.getText();
			// The two typed characters backslash and t become one tab, so entering "\t\t" indents
			// by two tabs, while spaces pass through unchanged.
			text = text.replace("\\t", "\t");
			// Written here because updateSettings skips indent, then update copies the other
			// controls and notifies.
			config.indent = text;
			update();			
		});
		
		// Every control except indent and checkShowHints is passed to FxBase.applyRunnable with
		// update; checkShowHints is left out because it changes only the display.
		FxBase.applyRunnable(()->update(), checkRemoveLineBreaks);
		
		FxBase.applyRunnable(()->update(), beforeElement, afterElement);
		
		FxBase.applyRunnable(()->update(), afterValueHasChildren, closeHasChildren);
		FxBase.applyRunnable(()->update(), checkNewLineAfterElementContent, checkNewLineBeforeElementContent);
		
		FxBase.applyRunnable(()->update(), beforeSingleElement, afterSingleElement);
		
		FxBase.applyRunnable(()->update(), nameValueSeparator, afterValueNoChildren);
		FxBase.applyRunnable(()->update(), checkIndentNameValueSeparator, checkIndentGlobal);
		FxBase.applyRunnable(()->update(), beforeElementValue, afterElementValue);
		
		FxBase.applyRunnable(()->update(), radioAttributePositionDefault, radioAttributePositionAfterValue, radioAttributePositionSeparateLines);
		FxBase.applyRunnable(()->update(), beforeAttribute, afterAttribute);
		FxBase.applyRunnable(()->update(), beforeAttributeValue, afterAttributeValue);
		FxBase.applyRunnable(()->update(), attributeNameValueSeparator);
		
		FxBase.applyRunnable(()->update(), beforeComment, afterComment);
		FxBase.applyRunnable(()->update(), beforeCdata, afterCdata);
		FxBase.applyRunnable(()->update(), beforePi, afterPi);
		
		// Global indent only applies together with separator indent. Unticking the separator box
		// also unticks and disables the global box, so config cannot keep indentGlobal true
		// through this form once the separator box is cleared.
		checkIndentNameValueSeparator.setOnAction(e ->{
			boolean selected = checkIndentNameValueSeparator.isSelected();
			
			checkIndentGlobal.setDisable(!selected);
			if (!selected) {
				checkIndentGlobal.setSelected(false);
			}
			
			update();
		});
		
		checkShowHints.setOnAction(e->{
			labelHints.setVisible(checkShowHints.isSelected());
		});
		
		// checkIndentGlobal starts disabled, whatever was loaded, and only the separator
		// checkbox's action handler enables it.
		checkIndentGlobal.setDisable(true);
	}
	
	/**
	 * Copies every control except indent into config, overwriting the previous values each time;
	 * all fields are rewritten, not only the one that changed.
	 */
	private void updateSettings() {
		config.removeLineBreaks = checkRemoveLineBreaks.isSelected();
		
		config.beforeElement = beforeElement.getText();
		config.afterElement = afterElement.getText();
		
		config.newLineAfterElementContent = checkNewLineAfterElementContent.isSelected();
		config.newLineBeforeElementContent = checkNewLineBeforeElementContent.isSelected();
		
		config.afterValueHasChildren = afterValueHasChildren.getText();
		config.closeHasChildren = closeHasChildren.getText();
		
		config.beforeSingleElement = beforeSingleElement.getText();
		config.afterSingleElement = afterSingleElement.getText();
		
		config.nameValueSeparator = nameValueSeparator.getText();
		config.afterValue = afterValueNoChildren.getText();
		config.beforeElementValue = beforeElementValue.getText();
		config.afterElementValue = afterElementValue.getText();
		
		config.indentNameValueSeparator = checkIndentNameValueSeparator.isSelected();
		config.indentGlobal = checkIndentGlobal.isSelected();
		
		// The toggle group allows at most one selected radio. If none is selected, attributePos
		// keeps its previous value.
		if (radioAttributePositionDefault.isSelected()) {
			config.attributePos = ExportConfigText.ExportAttributePos.DEFAULT;
		} else if (radioAttributePositionAfterValue.isSelected()) {
			config.attributePos = ExportConfigText.ExportAttributePos.AFTER_VALUE;
		} else if (radioAttributePositionSeparateLines.isSelected()) {
			config.attributePos = ExportConfigText.ExportAttributePos.SEPARATE_LINES;
		}
		
		config.beforeAttribute = beforeAttribute.getText();
		config.afterAttribute = afterAttribute.getText();
		
		config.beforeAttributeValue = beforeAttributeValue.getText();
		config.afterAttributeValue = afterAttributeValue.getText();
		config.attributeNameValueSeparator = attributeNameValueSeparator.getText();
		
		config.beforeComment = beforeComment.getText();
		config.afterComment = afterComment.getText();
		
		config.beforeCdata = beforeCdata.getText();
		config.afterCdata = afterCdata.getText();
		
		config.beforePi = beforePi.getText();
		config.afterPi = afterPi.getText();
	}
	
	/**
	 * Settings are written first so the listener already sees the new values when it is notified.
	 */
	private void update() {
		updateSettings();
		listener.update();
	}
	
}
