/*
 * Writes the editor's document to a file off the JavaFX thread and reports back on it. run calls
 * saveSync, which serialises the FileTreeManager's real document in its used encoding through
 * CustomXmlWriter. It then hands the file and the produced text to SaveHandler.saveCallback. On
 * failure the error is logged and the callback still runs, with the text left null.
 */
package xmleditor.misc;

import java.io.File;
import java.io.IOException;

import javafx.application.Platform;

import org.jdom2.Document;
import org.jdom2.output.XMLOutputter;

import xml.LogHandler;

import xmleditor.operations.SaveHandler;
import xmleditor.output.CustomXmlWriter;
import xmleditor.tree.FileTreeManager;

public class SaveThread
	extends Thread {

	private SaveHandler saveHandler;
	private FileTreeManager fileTreeManager;
	private String fileText = null;
	private File file;

	public SaveThread(SaveHandler saveHandler, File file) {

		this.saveHandler = saveHandler;
		fileTreeManager = saveHandler.getFileTreeManager();
		this.file = file;
		setName("save-thread");
	}

	@Override
	public void run() {

		String fileText;
		try {
			fileText = saveSync(file, fileTreeManager);
		}
		catch (Exception e) {
			LogHandler.error(e);
			callBack();
			return;
		}
		// The field is assigned only after a successful write, so the callback sees null after a
		// failure.
		this.fileText = fileText;

		callBack();
	}

	private void callBack() {

		// runLater moves the callback onto the JavaFX application thread, since run itself
		// executes on this background thread.
		Platform.runLater(() -> saveHandler.saveCallback(file, fileText));
	}

	/**
	 * Does blocking save.
	 *
	 * @return the new output as a String
	 */
	public static String saveSync(File file, FileTreeManager fileTreeManager) throws IOException {

		CustomXmlWriter writer = new CustomXmlWriter(fileTreeManager);
		String fileText = writer.writeToFile(fileTreeManager.getRealDocument(), file, true, true, fileTreeManager.getUsedEncoding());
		return fileText;
	}

	/**
	 * Debug print standard output.
	 *
	 * @param doc Document to print
	 */
	@SuppressWarnings("unused")
	private static void write(Document doc) {

		XMLOutputter outputter = new XMLOutputter();
		try {
			outputter.output(doc, System.out);
		}
		catch (IOException e) {
			System.err.println(e);
		}
	}
}
