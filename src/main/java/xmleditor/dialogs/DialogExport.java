/*
 * Hosts an export pane for the document open in the main window and keeps the dialog title in step
 * with that document. The input provider looks up the main window's ObjectMaster on every call, so
 * the export always reflects whichever document is current. The dialog registers with Shoutcast as
 * a content listener, which calls fileChanged to retitle the dialog and refresh the pane, and it
 * unregisters when hidden.
 */
package xmleditor.dialogs;

import com.obtavio.application.files.IFileListener;
import com.obtavio.fx.dialog.base.DialogBase;

import components.export.PaneExport;
import components.export.input.IExportConfigProvider;
import components.export.input.IExportInputProvider;

import java.io.File;

import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.jdom2.Document;

import xmleditor.constant.EditorConstants;
import xmleditor.file.ObjectMaster;
import xmleditor.files.Shoutcast;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.state.AppWindow;
import xmleditor.util.ApplyCssEditor;

public class DialogExport extends DialogBase implements IFileListener {
	private IExportInputProvider docProvider;
	private PaneExport pane;
	
	public DialogExport(Stage parent) {
		super(parent , -1 , -1 , null , false );
		this.minHeightOnOpen = 700;
		this.hasButtonCancel = false;
		init();
		initContent();
		Shoutcast.addContentListener( this );
		ApplyCssEditor.applyOnce( dialog.getScene() );
	}

	private void init() {
		// Each method returns null when no main window ObjectMaster exists; fileChanged treats a
		// null file and a null document together as nothing opened.
		docProvider = new IExportInputProvider() {
			@Override
			public File getFile() {
				ObjectMaster currentOm = AppWindow.getObjectMasterMainWindow();
				if (currentOm == null) return null;
				File file = currentOm.getFileTreeManager().getFileOpened();
				return file;
			}
			@Override
			public Document getDocument() {
				ObjectMaster currentOm = AppWindow.getObjectMasterMainWindow();
				if (currentOm == null) return null;
				return currentOm.getFileTreeManager().getDocument();
			} 
			@Override
			public String getExportTitle() {
				ObjectMaster currentOm = AppWindow.getObjectMasterMainWindow();
				if (currentOm == null) return null;
				return currentOm.getFilename();
			}

			@Override
			public String getXmlFilename() {
				// The XML filename is the same value as the export title, the ObjectMaster's
				// filename.
				return getExportTitle();
			}
		};
	}
	
	@Override
	protected Pane getContent() {
		IExportConfigProvider configProvider = new IExportConfigProvider() {
			@Override
			public int getFontSize() {
				// Uses the configured text editor font size, falling back to 15 when none is
				// stored.
				int fontSize = Config.getIntProperty( EditorConstants.getConfigStringFontSize(EditorConstants.FONT_SETTING.TEXTEDIT) , 15);
				return fontSize;
			}
			
			@Override
			public boolean hasSelectionInWindow() {
				// Reports a selection whenever a main window ObjectMaster exists; nothing else is
				// checked.
				ObjectMaster currentOm = AppWindow.getObjectMasterMainWindow();
				if (currentOm == null) return false;
				return true;
			}
		};
		// pane is assigned before fileChanged runs, because fileChanged ends by calling
		// pane.update.
		pane = new PaneExport( dialog , docProvider , configProvider  );
		Pane created = pane.getContent();
		fileChanged();
		return created;
	}

	@Override
	protected boolean okPressed() {
		return true;
	}
	
	@Override
	protected void hideNow() {
		// The listener is removed before the fields are cleared, so later content notifications no
		// longer reach fileChanged, which reads both fields.
		Shoutcast.removeContentListener( this );
		docProvider = null;
		pane = null;
		super.hideNow();
	}
	
	@Override
	public void fileChanged() {
		File file = docProvider.getFile();
		Document document = docProvider.getDocument();
		
		// With neither a file nor a document there is nothing to export, so only the title is set
		// and the pane is not updated.
		if (file == null && document == null) {
			dialog.setTitle( L.get("EXPORT") + ": " + L.get("EXPORT_NO_FILE_OPENED") );
			return;
		}
		String filename = null;
		if (file != null) {
			filename = file.getName();
		} else {
			// A document without a file on disk, such as an unsaved new one, is titled with the
			// localized new label.
			filename = L.get("NEW");
		}
		dialog.setTitle( L.get("EXPORT") + ": " + filename );
		pane.update();
	}

}
