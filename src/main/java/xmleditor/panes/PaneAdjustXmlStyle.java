/*
 * Lets the user choose between the XML style detected in the loaded document and the style from
 * the application settings, and shows a one-line summary of the chosen style with a longer
 * tooltip. A config flag sets the initial choice, but application settings are forced when the
 * document has no filename. updateXmlStyle rebuilds the pane's children on each call, so the
 * summary and the settings button sit directly under the selected radio button. Both texts come
 * from getEffectiveStyle, which uses the same radio state that useOriginalXmlStyle reports.
 */
package xmleditor.panes;

import com.obtavio.xml.style.XmlIndentCharacter;
import com.obtavio.xml.style.XmlLineSeparator;
import com.obtavio.xml.style.XmlStyle;

import cp.util.FxBase;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import xmleditor.constant.EditorConstants;
import xmleditor.dialogs.options.misc.OptionsContent;
import xmleditor.dialogs.util.DialogOptionsController;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.util.FxUtil;

public class PaneAdjustXmlStyle
{
	private ObjectMaster om;
	private VBox pane;
	
	private RadioButton modeDetected;
	private RadioButton modeApplication;
	private ToggleGroup groupMode;

	
	private Label labelStyleInfoOriginal;
	private Label labelStyleInfoApplication;
	
	private Button buttonSettings;
	/**
	 * Created at declaration because initOptions fills it before updateXmlStyle may add it to the
	 * pane.
	 */
	private HBox boxSystemSetting = new HBox();

   public PaneAdjustXmlStyle(ObjectMaster om)
   {
      this.om = om;
      this.om.paneAdjustXmlStyle = this;
      // Order matters: init creates the pane that initOptions fills through updateXmlStyle, and
      // initActions needs the radio buttons that initOptions creates.
      init();
      initOptions();
      initActions();
   }

   public Node getContent()
   {
       return pane;
   }
   
   private void init()
   {
   	pane = new VBox();
   	pane.setPadding(new Insets(0, 0, 0, 8));
   }
   
   private void initOptions()
   {
   	boxSystemSetting.setSpacing(4);

   	modeDetected = new RadioButton(L.get("XML_STYLE_MODE_DETECTED"));
   	modeApplication = new RadioButton(L.get("XML_STYLE_MODE_APPLICATION_SETTINGS"));

   	labelStyleInfoOriginal = new Label();
   	labelStyleInfoApplication = new Label();
   	
   	labelStyleInfoOriginal.setPadding(new Insets(0, 0, 0, 22));
   	labelStyleInfoApplication.setPadding(new Insets(0, 0, 0, 22));
   	
   	buttonSettings = FxBase.createButton(null, L.get("XML_STYLE_IN_OPTIONS"));
   	FxUtil.setIcon(buttonSettings, "cog_go.png");
   	FxUtil.setButtonStyle(buttonSettings);

   	FxUtil.setTooltip(modeDetected, L.get("XML_STYLE_MODE_DETECTED_TT"));
   	FxUtil.setTooltip(modeApplication, L.get("XML_STYLE_MODE_APPLICATION_SETTINGS_TT"));

   	groupMode = new ToggleGroup();
   	modeDetected.setToggleGroup(groupMode);
   	modeApplication.setToggleGroup(groupMode);
   	modeDetected.setSelected(true);
   	
   	boxSystemSetting.getChildren().add(labelStyleInfoApplication);
   	boxSystemSetting.getChildren().add(buttonSettings);
   	
   	boolean detectStyle = Config.getBooleanProperty(EditorConstants.XML_STYLE_DETECT, false);
   	String filename = om.getFilename();
   	
   	// Without a filename the detected mode is never preselected, even if the config asks for it.
   	if (filename == null)
   		detectStyle = false;
   	
   	if (detectStyle)
   		modeDetected.setSelected(true);
   	else
   		modeApplication.setSelected(true);
   	
   	// Builds the initial children; until this call the pane is empty.
   	updateXmlStyle();
   }
   
   private void initActions()
   {
   	modeDetected.setOnAction(e ->
   	{
   		// Refreshes only when this button ended up selected after the action.
   		if (modeDetected.isSelected())
   			updateXmlStyle();
   	});
   	
   	modeApplication.setOnAction(e ->
   	{
   		if (modeApplication.isSelected())
   			updateXmlStyle();
		});
   	
   	// Opens the options dialog on its Output page; this handler does not refresh the summary
   	// afterwards.
   	buttonSettings.setOnAction(e -> DialogOptionsController.showOptionsDialog(OptionsContent.OptionsPage.Output));
   }

   public void updateXmlStyle()
   {
   	boolean detect = modeDetected.isSelected();
   	labelStyleInfoOriginal.setVisible(detect);
   	labelStyleInfoApplication.setVisible(!detect);
   	// Visibility follows the mode, but the children are also rebuilt below, so only the active
   	// mode's controls are in the pane at all.
   	buttonSettings.setVisible(!detect);

   	String styleInfo = getStyleInfo();
   	// Clearing and re-adding keeps a fixed order: detected button, its label if active,
   	// application button, then the label and settings button if active.
   	pane.getChildren().clear();
   	pane.getChildren().add(modeDetected);

   	if (detect)
   	{
   		pane.getChildren().add(labelStyleInfoOriginal);
   		labelStyleInfoOriginal.setText(styleInfo);
   		FxUtil.setTooltip(labelStyleInfoOriginal, getStyleInfoTooltip());
   	}

   	pane.getChildren().add(modeApplication);
   	if (!detect)
   	{
   		pane.getChildren().add(boxSystemSetting);
   		labelStyleInfoApplication.setText(styleInfo);
   		FxUtil.setTooltip(labelStyleInfoApplication, getStyleInfoTooltip());
   	}
   }
   
   private String getStyleInfo()
   {  
   	XmlStyle style = getEffectiveStyle();
   	XmlIndentCharacter indentCharacter = style.getIndentCharacter();
   	XmlLineSeparator lineSeparator = style.getLineSeparator();
   	
   	StringBuilder sb = new StringBuilder();

   	// Newlines
   	if (lineSeparator.isWindows())
   		sb.append(L.get("NEWLINE_WINDOWS"));
   	else if (lineSeparator.isLinux())
   		sb.append(L.get("NEWLINE_LINUX"));
   	else if (lineSeparator.isMac())
   		sb.append(L.get("NEWLINE_MAC"));
   	else if (lineSeparator.isNone())
   		sb.append(L.get("NEWLINE_NONE"));
   	
   	// If the separator matches none of the four checks, the summary starts directly with this
   	// comma.
   	sb.append(", ");
   	
   	// Indent
   	if (indentCharacter.isSpace())
   		sb.append(L.get("SPACES"));
   	else if (indentCharacter.isTab())
   		sb.append(L.get("TABULATORS"));
   	else
   		sb.append(L.get("XML_STYLE_INDENT_NONE"));

   	// A count appears only for spaces or tabs; with spaces and an indent count string of "4", the
   	// summary ends in the spaces text followed by " 4x".
   	if (indentCharacter.isSpace() || indentCharacter.isTab())
   	{
   		sb.append(" ");
   		sb.append(style.getIndentCharacterCountStr());
   		sb.append("x");
   	}

   	return sb.toString();
   }
   
   private String getStyleInfoTooltip()
   {
   	XmlStyle style = getEffectiveStyle();
   	XmlIndentCharacter indentCharacter = style.getIndentCharacter();
   	XmlLineSeparator lineSeparator = style.getLineSeparator();
   	
   	StringBuilder sb = new StringBuilder();
   	// Same content as getStyleInfo, but as two labelled lines, with a per-level wording after the
   	// count.
   	sb.append(L.colonSpace("LINE_BREAKS_TYPES"));

   	// Newlines
   	if (lineSeparator.isWindows())
   		sb.append(L.get("NEWLINE_WINDOWS"));
   	else if (lineSeparator.isLinux())
   		sb.append(L.get("NEWLINE_LINUX"));
   	else if (lineSeparator.isMac())
   		sb.append(L.get("NEWLINE_MAC"));
   	else if (lineSeparator.isNone())
   		sb.append(L.get("NEWLINE_NONE"));
   	
   	sb.append("\n");
   	sb.append(L.colonSpace("INDENT_WITH"));
   	
   	// Indent
   	if (indentCharacter.isSpace())
   		sb.append(L.get("SPACES"));
   	else if (indentCharacter.isTab())
   		sb.append(L.get("TABULATORS"));
   	else
   		sb.append(L.get("XML_STYLE_INDENT_NONE"));
   	
   	if (indentCharacter.isSpace() || indentCharacter.isTab())
   	{
   		sb.append(" ");
   		sb.append(style.getIndentCharacterCountStr());
   		sb.append("x ");
   		sb.append(L.get("XML_STYLE_INDENT_FOR_LEVEL"));
   	}

   	return sb.toString();
   }

   private XmlStyle getEffectiveStyle()
   {
   	boolean detect = modeDetected.isSelected();
   	if (detect)
   	{
	   	return	om.getFileTreeManager().document.getStyle();
   	}
   	else
   	{
   		// Takes no file argument, so this mode shows the same style whichever document is open.
   		return Config.getConfigXmlStyle();
   	}
   }
   
   public boolean useOriginalXmlStyle()
   {
   	// Lets other code ask whether the detected document style is in effect, using the same test as
   	// getEffectiveStyle.
   	return modeDetected.isSelected();
   }
}
