/*
 * Builds and shows open, save and directory dialogs, mostly with JavaFX choosers and also with AWT
 * and Swing ones. The JavaFX methods pass their title and preset path to initFileChooser or
 * initDirectoryChooser, which resolve that path to an existing folder. The browse and save methods
 * then add extension filters from the static pattern lists and show the dialog on the given stage.
 * Each method returns what the user picked, or null when the dialog is cancelled.
 */
package cp.dialog;

import cp.system.AppCommon;

import java.awt.FileDialog;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class FileDialogCommon {

	public static String FILE_ENDINGS_TEXT = "*.xml; *.xsd; *.xsl; *.xslt";
	public static String FILE_ENDINGS_TEXT_CSV = "*.csv; *.txt";
	public static String FILE_ENDINGS_TEXT_HTML = "*.html; *.htm";
	public static String FILE_ENDINGS_TEXT_TEXT = "*.txt; *.csv";
	public static String ALL_FILES_ENDING_TEXT = "*.*";
	/**
	 * Glob patterns that match the description strings above; the static block fills them once at
	 * class load, and the dialogs hand them to ExtensionFilter.
	 */
	public static List<String> XML_FILE_EXTENSIONS = new ArrayList<String>();
	public static List<String> CSV_FILE_EXTENSIONS = new ArrayList<String>();
	public static List<String> HTML_FILE_EXTENSIONS = new ArrayList<String>();
	public static List<String> TEXT_FILE_EXTENSIONS = new ArrayList<String>();
	public static List<String> ALL_FILES_EXTENSIONS = new ArrayList<String>();
	static {
		XML_FILE_EXTENSIONS.add("*.xml");
		XML_FILE_EXTENSIONS.add("*.xsd");
		XML_FILE_EXTENSIONS.add("*.xsl");
		XML_FILE_EXTENSIONS.add("*.xslt");
		CSV_FILE_EXTENSIONS.add("*.csv");
		CSV_FILE_EXTENSIONS.add("*.txt");
		HTML_FILE_EXTENSIONS.add("*.html");
		HTML_FILE_EXTENSIONS.add("*.htm");
		TEXT_FILE_EXTENSIONS.add("*.txt");
		TEXT_FILE_EXTENSIONS.add("*.csv");
		ALL_FILES_EXTENSIONS.add("*.*");
	};

	/**
	 * Opens a dialog that allows several files to be picked. If fileEndingsText is null, no
	 * filters are added at all.
	 */
	public static List<File> browseForFile(Stage stage, String title, String fileEndingsText, List<String> extensions, File dir) {
		// a file is replaced by its parent directory
		if(dir != null && dir.isFile())
			dir = dir.getParentFile();
		FileChooser fileChooser = initFileChooser(title, dir);
		// The requested filter is added before the catch-all *.* filter, so both choices are
		// offered.
		if(fileEndingsText != null){
			fileChooser.getExtensionFilters().add(new ExtensionFilter(fileEndingsText, extensions));
			fileChooser.getExtensionFilters().add(new ExtensionFilter(ALL_FILES_ENDING_TEXT, ALL_FILES_EXTENSIONS));
		}
		List<File> selectedFiles = fileChooser.showOpenMultipleDialog(stage);
		return selectedFiles;
	}

	/**
	 * Single-file open dialog preset to the folder and name of filepath; filepath must be
	 * non-null, or getParentFile throws.
	 */
	@Deprecated
	public static File browseForFileOnMac(Stage stage, String title, String extensionsText, List<String> extensions, File filepath) {
		FileChooser fileChooser = initFileChooser(title, filepath.getParentFile());
		fileChooser.setInitialFileName(filepath.getName());
		if(extensionsText != null)
			fileChooser.getExtensionFilters().add(new ExtensionFilter(extensionsText, extensions));
		return fileChooser.showOpenDialog(stage);
	}

	/**
	 * Starts in dirPreselect and proposes only the name of filePreselect, not its folder.
	 */
	public static File saveDialog(Stage stage, String title, String extensionsText, List<String> extensions, File dirPreselect, File filePreselect) {
		FileChooser fileChooser = initFileChooser(title, dirPreselect);
		if(filePreselect != null)
			fileChooser.setInitialFileName(filePreselect.getName());
		// On Mac no filters are added, so the dialog shows every file.
		if(extensionsText != null && AppCommon.isNotMac) {
			fileChooser.getExtensionFilters().add(new ExtensionFilter(extensionsText, extensions));
			fileChooser.getExtensionFilters().add(new ExtensionFilter(ALL_FILES_ENDING_TEXT, ALL_FILES_EXTENSIONS));
		}
		File selectedFile = fileChooser.showSaveDialog(stage);
		return selectedFile;
	}
	
	/**
	 * Folder picker; returns the chosen directory, or null on cancel.
	 */
	public static File browseForDirectory(Stage stage, String title, File dirPreselect){
		DirectoryChooser fileChooser = initDirectoryChooser(title, dirPreselect);
		File selectedFile = fileChooser.showDialog(stage);
		return selectedFile;
	}
	
	
	/**
	 * Resolves pathPreset to a folder. Example: relative docs/a.xml is made absolute; as it is not
	 * a directory, its parent docs is tried and set only if it exists as a directory. Otherwise
	 * the chooser's default folder is kept.
	 */
	private static FileChooser initFileChooser(String title, File pathPreset){
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle(title);
		if(pathPreset != null) {
			pathPreset = pathPreset.getAbsoluteFile();
			if(!pathPreset.isDirectory()) pathPreset = pathPreset.getParentFile();
			if(pathPreset != null && pathPreset.isDirectory()){
				fileChooser.setInitialDirectory(pathPreset);
			}
		}
		return fileChooser;
	}
	
	/**
	 * Uses the same folder resolution as initFileChooser, here for directory choosers.
	 */
	private static DirectoryChooser initDirectoryChooser(String title, File pathPreset){
		DirectoryChooser chooser = new DirectoryChooser();
		chooser.setTitle(title);
		if(pathPreset != null) {
			pathPreset = pathPreset.getAbsoluteFile();
			if(!pathPreset.isDirectory()) pathPreset = pathPreset.getParentFile();
			if(pathPreset != null && pathPreset.isDirectory())
				chooser.setInitialDirectory(pathPreset);
		}
		return chooser;
	}

	/**
	 * Single-selection load dialog owned by parent. A given filepath presets both folder and file
	 * name and takes priority over dir; filepath must have a parent.
	 */
	public static File browseForFileOnMacPredefined(JFrame parent, String desc, File dir, File filepath) {
		// uses the native java.awt.FileDialog
		FileDialog dialog = new FileDialog(parent);
        dialog.setTitle(desc);
        dialog.setType(FileDialog.Type.NORMAL);
        dialog.setMode(FileDialog.LOAD);
        dialog.setMultipleMode(false);
		if(filepath != null) {
			String directoryPath = filepath.getParentFile().getAbsolutePath();
			String filename = filepath.getName();
			dialog.setDirectory(directoryPath);
			dialog.setFile(filename);
		} else if(dir != null){
			dialog.setDirectory(dir.getAbsolutePath());
		}
		// The AWT file dialog is modal, so this blocks until it closes; getFiles is empty when
		// nothing was chosen.
		dialog.setVisible(true);
		File[] fileArr = dialog.getFiles();
		if(fileArr != null && fileArr.length > 0)
			return fileArr[0];
		return null;
	}
	
	/**
	 * Swing variant: preselects filepath and returns the approved file, or null when the dialog is
	 * cancelled or closed.
	 */
	public static File browseForFileOnMacWithFileChooser(JFrame parent, String desc, File dir, File filepath) {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setSelectedFile(filepath);
		String directoryPath = "";
		String filename = "";
		if(filepath != null) {
			directoryPath = filepath.getParentFile().getAbsolutePath();
			filename = filepath.getName();
		}
		int result = fileChooser.showOpenDialog(parent);
		if (result == JFileChooser.APPROVE_OPTION)
		    return fileChooser.getSelectedFile();
		return null;
	}

}
