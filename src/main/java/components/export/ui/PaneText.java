/*
 * Provides the plain-text export pane. It keeps an ExportConfigText at its defaults and lets
 * PaneTextCommon edit it. getGenerated runs ExportToText with that config over the current
 * document. The layout stacks the shared output controls, a title and the common text controls,
 * and the result takes the txt extension.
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

public class PaneText extends PaneExportBase {
	private PaneTextCommon common;
	private ExportConfigText config;
	
	public PaneText(IConfigChangeListener listener) {
		super(listener);
		
		config = new ExportConfigText();
		// PaneTextCommon gets the same listener and config object, so its edits reach getGenerated
		// without copying.
		common = new PaneTextCommon(listener, config);
		
		load();
	}

	private void load() {
		
	}

	@Override
	public Node getContent() {
		VBox box = new VBox();
		box.setPadding(new Insets(12));
		
		Node commonContent = common.getContent();
		initListeners();
		
		ExportUiSupport support = new ExportUiSupport();
		support.addTitle3(LCommon.get("EXPORT_TEXT_ABOUT"));
				
		box.getChildren().add(outputCommon.getContent());
		box.getChildren().add(support.getGrid());
		box.getChildren().add(commonContent);
		return box;
	}

	private void initListeners() {
			
	}


	@Override
	public String getGenerated() {
		// A new exporter is created on each call, so the latest config values are always used.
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
		return "txt";
	}
}
