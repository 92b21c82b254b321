/*
 * Provides the JSON export settings pane. Three text fields edit the indent, the text before an
 * attribute and the element separator of an ExportConfigJson. Each edit is written into the config
 * at once and the listener is notified. getGenerated runs ExportToJson over the current document
 * with that config.
 */
package components.export.ui;

import com.obtavio.application.lang.generic.LCommon;

import components.export.PaneExport;
import components.export.config.ExportConfigJson;
import components.export.contents.PaneExportBase;
import components.export.targets.json.ExportToJson;
import components.export.ui.interfaces.IConfigChangeListener;
import components.export.ui.support.ExportUiSupport;

import javafx.beans.InvalidationListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;

import org.fxmisc.richtext.CodeArea;

public class PaneJson extends PaneExportBase {
	private ExportConfigJson config;
	private TextField indent;
	private TextField beforeAttribute;
	private TextField separator;
		
	public PaneJson(IConfigChangeListener listener) {
		super(listener);
		config = new ExportConfigJson();
		indent = new TextField();
		beforeAttribute = new TextField();
		separator = new TextField();

		// load runs before init, so filling the fields with the config values happens before any
		// text listener is attached and does not trigger updateSettings.
		load();
		init();
	}

	private void load() {
		// tabs are shown as "[tab]" in the text field
		String fileText = config.indent;
		// A tab cannot be typed visibly into a field, so each tab becomes the placeholder; for
		// example, an indent of two tabs shows as "[tab][tab]".
		fileText = fileText.replace("\t", "[tab]"); 
		indent.setText(fileText);
		beforeAttribute.setText(config.beforeAttribute);
		separator.setText(config.separator);
	}

	private void init() {
		// Each listener fires on every text change, so every keystroke rewrites the config and
		// refreshes the output.
		indent.textProperty().addListener( (InvalidationListener) e -> updateSettings());
		beforeAttribute.textProperty().addListener( (InvalidationListener) e -> updateSettings());
		separator.textProperty().addListener( (InvalidationListener) e -> updateSettings());			
		ExportUiSupport.setSmallWithPrompt(beforeAttribute, separator);		
	}

	private void updateSettings() {
		String text = indent.getText();
		// Reverses the display mapping. For example, "[tab]  " becomes a tab followed by two
		// spaces, and a literal "[tab]" typed by the user also becomes a tab.
		text = text.replace("[tab]", "\t");
		config.indent = text;
		
		config.beforeAttribute = beforeAttribute.getText();
		config.separator = separator.getText();
		
		update();
	}

	@Override
	public Node getContent() {
		VBox box = new VBox();
		box.setPadding(new Insets(12));
		
		ExportUiSupport.setSmallWithPrompt(indent);
		
		ExportUiSupport support = new ExportUiSupport();
		support.addTitle3(LCommon.get("EXPORT_JSON_ABOUT"));
				
		support.addTitle1(LCommon.get("EXPORT_GENERAL"));
		support.add(LCommon.get("EXPORT_INDENT"), indent);
		support.add(LCommon.get("EXPORT_BEFORE_ATTRIBUTE"), beforeAttribute);
		support.add(LCommon.get("EXPORT_ELEMENT_SEPARATOR"), separator);
		
		box.getChildren().add(outputCommon.getContent());
		box.getChildren().add(support.getGrid());
		return box;
	}

	@Override
	public String getGenerated() {
		// A new exporter is built on each call, so it always sees the latest field values.
		String text = new ExportToJson(config).export(PaneExport.docProvider.getDocument());
		return text;
	}

	@Override
	public void update() {
		listener.update();
	}

	@Override
	public void applyHighlight(CodeArea preview) {
	}

	@Override
	public String getEnding() {
		return "json";
	}

}
