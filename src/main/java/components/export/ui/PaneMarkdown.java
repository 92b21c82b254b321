/*
 * Provides the Markdown export pane, which reuses the plain-text exporter with Markdown-specific
 * prefixes and suffixes. The constructor overwrites the text config's defaults before handing the
 * config to PaneTextCommon. The common controls therefore edit the same object that getGenerated
 * passes to ExportToText. The generated file takes the md extension.
 */
package components.export.ui;

import com.obtavio.application.lang.generic.LCommon;

import components.export.PaneExport;
import components.export.config.ExportConfigText;
import components.export.contents.PaneExportBase;
import components.export.targets.text.ExportToText;
import components.export.ui.common.PaneTextCommon;
import components.export.ui.interfaces.IConfigChangeListener;
import components.export.ui.support.ExportUiSupport;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

import org.fxmisc.richtext.CodeArea;

public class PaneMarkdown extends PaneExportBase {
	private PaneTextCommon common;
	private ExportConfigText config;
	
	public PaneMarkdown(IConfigChangeListener listener) {
		super(listener);
		
		config = new ExportConfigText();
		// Must run before PaneTextCommon receives the config, so the Markdown values are in place
		// from the start.
		initMarkdown();
		
		common = new PaneTextCommon(listener, config);
	}

	private void initMarkdown() {
		config.indent = "";
		config.beforeElement = "<<#>>6 ";
		config.beforeComment = "> ";
		config.afterComment = "";
		// Two trailing spaces after a value force a Markdown line break, and the "**" pair around
		// single elements renders them bold.
		config.afterValue = "  ";
		config.beforeSingleElement = "**";
		config.afterSingleElement = "**";
	}

	@Override
	public Node getContent() {
		VBox box = new VBox();
		box.setPadding(new Insets(12));
		
		// The common controls are built first but placed last, below the output controls and the
		// title grid.
		Node commonContent = common.getContent();
		
		ExportUiSupport support = new ExportUiSupport();
		support.addTitle3(LCommon.get("EXPORT_MARKDOWN_ABOUT"));
				
		box.getChildren().add(outputCommon.getContent());
		box.getChildren().add(support.getGrid());
		box.getChildren().add(commonContent);
		return box;
	}

	@Override
	public String getGenerated() {
		// The shared config, with any edits made through the common controls, drives the
		// plain-text exporter.
		String text = new ExportToText(config).export(PaneExport.docProvider.getDocument());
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
		return "md";
	}

}
