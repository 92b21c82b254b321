/*
 * Builds the output section of the export dialog: a file path field, a "..." chooser button and
 * buttons to export, open the result and add the file ending. The field starts with the document
 * provider's file path, with the configured ending applied. Every edit to the field re-checks
 * whether export is allowed. On Mac the field is read-only and export stays disabled until a path
 * is picked in the save dialog, which sets pathUnlocked and removes the unlock hint label.
 * getContent must run before the chooser can be used, because applyPathUnlocked works on the
 * buttons grid that getContent creates.
 */
package components.export.ui.common;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.StringUtils;
import com.obtavio.misc.SystemUtils;

import components.export.PaneExport;
import components.export.ui.interfaces.IConfigChangeListener;
import components.export.ui.support.ExportUiSupport;

import cp.dialog.FileDialogCommon;
import cp.system.AppCommon;
import cp.util.FxBase;
import cp.window.AppWindowCommon;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

/**
 * used to display the components to choose the filepath etc.
 * in the export dialog
 */
public class PaneOutputCommon extends ExportUiSupport {

	private final static int LABEL_UNLOCK_X = 2;
	private IConfigChangeListener listener;
	
	private Label labelUnlockPath;
	private TextField fieldFilepath;
	
	private Button buttonExport;
	private Button buttonOpen;
	private Button buttonAddEnding;
	
	private String ending;
	private boolean pathUnlocked;
	
	private GridPane pane;
	private GridPane buttons;
	
	public PaneOutputCommon(IConfigChangeListener listener, String ending) {
		this.listener = listener;
		this.ending = ending;
		
		// On Mac the path starts locked, so export stays disabled until a file is chosen through
		// the "..." dialog.
		if (AppCommon.isMac) {
			this.pathUnlocked = false;
		} else {
			this.pathUnlocked = true;
		}
		
		init();
	}
	
	private void init() {
		fieldFilepath = FxBase.createText();
		buttonExport = FxBase.createButton(LCommon.get("EXPORT_NOW"));
		buttonOpen = FxBase.createButton(LCommon.get("EXPORT_OPEN_NOW"));
		buttonAddEnding = FxBase.createButton(LCommon.get("EXPORT_ADD_ENDING", ending));
		labelUnlockPath = FxBase.createLabel(LCommon.get("EXPORT_UNLOCK_PATH"));
		
		String filepathInit = "";
		File xmlFile = PaneExport.docProvider.getFile();
		if (xmlFile != null) {
			// force is true, so the ending is applied even when it is "txt"; with ending "json", a
			// provider file "notes.xml" becomes "notes.json" in the same folder.
			filepathInit = addEnding(xmlFile, true);
		}
		fieldFilepath.setText(filepathInit);
		fieldFilepath.setMinWidth(200);
		
		// Fires on every keystroke, including the setText calls below, so the add-ending and
		// export buttons always follow the current trimmed text.
		fieldFilepath.textProperty().addListener(o->{
			String text = fieldFilepath.getText().trim();
			buttonAddEnding.setDisable(text.isEmpty());
			updateCanExport();
		});
		
		buttonExport.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				listener.writeNow();
				// Open is enabled after the first export request and stays enabled afterwards.
				buttonOpen.setDisable(false);
			}
		});
		
		buttonOpen.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				File file = getFile();
				SystemUtils.openFile(file);
			}
		});
		
		buttonAddEnding.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				File file = getFile();
				if (file == null) {
					return;
				}
				// force is true here as well, so pressing the button adds "txt" too, unlike the
				// chooser path for other platforms.
				String filepath = addEnding(file, true);
				fieldFilepath.setText(filepath);
			}
		});
		
		// On Mac the field can only change through the chooser, so the add-ending button is hidden
		// and the field is greyed out.
		if (AppCommon.isMac) {
			buttonAddEnding.setVisible(false);
			fieldFilepath.setEditable(false);
			fieldFilepath.setStyle("-fx-background-color: #ddd;");
		}
		
		buttonOpen.setDisable(true);
		
		updateCanExport();
	}
	
	@Override
	public Node getContent() {
		pane = new GridPane();
		FxLayoutUtils.setDefaultSpacing(pane);
		
		pane.setPadding(new Insets(0, 0, 8, 0));
		
		Label labelFile = new Label(LCommon.colon("EXPORT_FILEPATH"));
		
		Button buttonSelect = new Button("...");
		
		buttonSelect.setOnAction(e-> {
			File fileOfPath = getFile();
			File directory = null;
			File filePreset = null;
			if (fileOfPath != null) {
				directory = fileOfPath.getParentFile();
				filePreset = fileOfPath;
			}
			
			File file = FileDialogCommon.saveDialog(
					AppWindowCommon.getMessagesStage(), 
					LCommon.get("EXPORT_CHOOSE_FILEPATH"), 
					null, null, directory, filePreset);
			if (file == null) {
				return;
			}
			
			String filepath = file.getAbsolutePath();
			// Outside Mac the chosen name gets the ending with force false; with ending "md",
			// "report.log" becomes "report.log.md" because only known endings are stripped, while
			// with ending "txt" it stays "report.log".
			if (AppCommon.isNotMac) {
				filepath = addEnding(file, false);
			}
			fieldFilepath.setText(filepath);
			
			// Choosing a file is what unlocks the path on Mac; on other platforms pathUnlocked is
			// already true and this only re-runs the export check.
			pathUnlocked = true;
			applyPathUnlocked();
		});
		
		
		buttons = new GridPane();
		buttons.add(buttonExport, 0, 0);
		buttons.add(buttonOpen, 1, 0);
		buttons.add(buttonAddEnding, 2, 0);
		// The hint shares column 2 with the add-ending button, which is hidden on Mac, and is only
		// added while the path is locked.
		if (!pathUnlocked) {
			buttons.add(labelUnlockPath, LABEL_UNLOCK_X, 0);
		}
		FxLayoutUtils.setDefaultSpacing(buttons);
		
		GridPane.setHgrow(buttonOpen, Priority.ALWAYS);

		pane.add(labelFile, 0, 0);
		pane.add(fieldFilepath, 0, 1);
		pane.add(buttonSelect, 1, 1);
		pane.add(buttons, 0, 2);
		GridPane.setHgrow(fieldFilepath, Priority.ALWAYS);
		
		return pane;
	}
	
	private void applyPathUnlocked() {
		// Removing a label that was never added leaves the list unchanged.
		buttons.getChildren().remove(labelUnlockPath);
		updateCanExport();
	}
	
	/**
	 * Returns the absolute path with the configured ending. A name that already ends with it,
	 * checked case-insensitively, is kept, and so is any name when the ending is "txt" and force
	 * is false. Otherwise known endings are stripped and the new one is appended, so "data.xml"
	 * with ending "html" becomes "data.html".
	 */
	private String addEnding(File file, boolean force) {
		String filename = file.getName();
		if (filename.toLowerCase().endsWith("." + ending)) {
			return file.getAbsolutePath();
		}
		if ("txt".equals(ending) && !force) {
			return file.getAbsolutePath();
		}
		
		// Each known ending is stripped at most once, in this order, so "a.md.xml" loses ".xml"
		// and then ".md", giving "a" before the new ending is added.
		filename = StringUtils.replaceAtEnd(filename, ".xml", "");
		filename = StringUtils.replaceAtEnd(filename, ".html", "");
		filename = StringUtils.replaceAtEnd(filename, ".txt", "");
		filename = StringUtils.replaceAtEnd(filename, ".json", "");
		filename = StringUtils.replaceAtEnd(filename, ".md", "");
		
		File newFile = new File(file.getParentFile(), filename + "." + ending);
		return newFile.getAbsolutePath();
	}
	
	/**
	 * Export is enabled only when the trimmed path is non-empty and the path is unlocked.
	 */
	private void updateCanExport() {
		String text = fieldFilepath.getText().trim();
		boolean canExport = !text.isEmpty();
		if (!pathUnlocked) {
			canExport = false;
		}
		buttonExport.setDisable(!canExport);
	}
	
	/**
	 * Blank or whitespace-only text gives null, which the callers check; otherwise the untrimmed
	 * field text becomes the File.
	 */
	public File getFile() {
		if (fieldFilepath.getText().trim().isEmpty()) {
			return null;
		}
		
		File file = null;
		try {
			file = new File(fieldFilepath.getText());
		} catch (Exception e) {}
		
		return file;
	}
	
}
