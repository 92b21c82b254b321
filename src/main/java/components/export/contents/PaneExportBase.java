package components.export.contents;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.alerts.Alerts;

import components.export.ui.common.PaneOutputCommon;
import components.export.ui.interfaces.IConfigChangeListener;

import cp.util.UtilsBase;

import java.io.File;
import java.io.IOException;

import javafx.scene.Node;

import org.fxmisc.richtext.CodeArea;

/**
 * Base for one export format; subclasses supply the content pane, the generated text and the file
 * ending.
 */
public abstract class PaneExportBase {
  
	protected IConfigChangeListener listener;
	
	protected PaneOutputCommon outputCommon;
	
	protected String textGenerated;
	
	public abstract Node getContent();
	
	public abstract void update();
	
	/** get generated code */
	public abstract String getGenerated();
	
	/** e.g. "txt" or "java" -- without leading dot */
	public abstract String getEnding();
	
	// for highlighting
	public abstract void applyHighlight(CodeArea codeArea);
	
	/**
	 * getEnding is called from this constructor, before subclass fields are set, so subclass
	 * implementations must return a constant and not read their own fields.
	 */
	public PaneExportBase(IConfigChangeListener listener) {
		this.listener = listener;
		this.outputCommon = new PaneOutputCommon(listener, getEnding());
	}

	/** writes current text of codearea to file */
	public void writeFileCurrentContent(String generated) {
		
		// A null file means no output file has been chosen, so nothing is written.
		File fileOut = outputCommon.getFile();
		if (fileOut == null)
			return;
		
		writeToFile(fileOut, generated);
		
	}

	/**
	 * Always writes UTF-8; an IOException is printed and shown to the user in an error box.
	 */
	protected void writeToFile(File fileOut, String text) {
		
		try {
			UtilsBase.writeToFile(fileOut, text, "UTF-8");
		} catch (IOException e1) {
			e1.printStackTrace();
			Alerts.showError(LCommon.get("ERROR_EXPORT_WRITE_FILE") + ":\n" + fileOut, LCommon.get("ERROR"));
		}
		
	}


}
