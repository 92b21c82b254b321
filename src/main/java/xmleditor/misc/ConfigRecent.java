package xmleditor.misc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import xml.LogHandler;

import xmleditor.file.ObjectMaster;

/**
 * Handling of recently opened xml files
 */
public class ConfigRecent {
	/**
	 * One list per line: the split fields, with the "xml?" path first and an optional "xsd?" path
	 * next. Newest entry first; null until the first read.
	 */
	public static ArrayList<ArrayList<String>> openedRecent = null;
	
	// maximum number of files that are tracked by the open recent list.
	private static final int RECENT_FILES_COUNT = 50;
	
	// prefix for finding xml file entries
	private static final String PREFIX_XML = "xml?";

	/**
	 * Read in file "recent.txt" from easy-config dir.
	 * It contains the list of last opened xml files.
	 */
	public static void readOpenedRecent() {
		openedRecent = new ArrayList<>();
		File recentFile = App.getRecentFile();
		if (!recentFile.exists()) {
			return;
		}
		// Read in file content
		try (BufferedReader br = new BufferedReader(new FileReader(recentFile))) {
			while (br.ready()) {
				String line = br.readLine().trim();
				// Fields are split on "|". "a.xml|b.xsd" becomes ["xml?a.xml", "xsd?b.xsd"], while
				// "xml?a.xml" is kept as is.
				String[] parts = line.split("\\|");
				ArrayList<String> entry = new ArrayList<>();
				for (int i=0; i<parts.length; i++) {
					String part = parts[i];
					// Only the first two fields get a default prefix, and only when they contain
					// no "?" at all. Later fields are kept verbatim.
					if (i==0) {
						// first part is xml file
						if (part.indexOf("?")==-1) {
							part = PREFIX_XML + part;
						}
					}
					if (i==1) {
						// second part is xsd file
						if (part.indexOf("?")==-1) {
							part = "xsd?" + part;
						}
					}
					entry.add(part);
				}
				openedRecent.add(entry);
			}
		} catch (IOException ex) {
			LogHandler.error(ex);
		}
	}

	/**
	 * Adds the file opened in the given ObjectMaster to the open recent list.
	 */
	public static void addToOpenedRecent(ObjectMaster om) {
		if (om==null) {
			return;
		}
		File fileXml = om.getFileTreeManager().getFileOpened();
		if (fileXml==null) {
			return;
		}
		addToOpenedRecent(fileXml);
	}
	
	/**
	 * Removes a file from list of recent files
	 * @param filepath
	 */
	public static void removeOpenedRecent(String filepath) {
		// The match is on the prefixed form, so filepath must be passed without "xml?".
		String entry = PREFIX_XML + filepath;
		removeEntry(entry);
		writeRecentFile();
	}

	/**
	 * Removes all recent files
	 */
	public static void removeAll() {
		// Needs openedRecent to have been read first; it is null before that.
		openedRecent.clear();
		writeRecentFile();
	}

	/**
	 * Adds the given xml file to the top of the open recent list.
	 * @param fileXml
	 */
	private static void addToOpenedRecent(File fileXml) {
		ArrayList<String> newEntry = new ArrayList<>();
		String pathXml = null;
		if (fileXml!=null) {
			// pathXml holds the prefixed form, for example "xml?/d/a.xml", because removeEntry
			// compares prefixed strings.
			newEntry.add(PREFIX_XML+fileXml.getPath());
			pathXml = newEntry.get(newEntry.size()-1);
		}
		if (openedRecent==null) {
			readOpenedRecent();
		}
		// Dropping an existing entry first moves a reopened file to the top instead of listing it
		// twice.
		removeEntry(pathXml);
		// With 50 entries the last, oldest one is dropped before the new one goes to index 0, so
		// the list never exceeds 50.
		if (openedRecent.size()>=RECENT_FILES_COUNT) {
			// Limit reached. Remove oldest entry
			openedRecent.remove(openedRecent.size()-1);
		}
		openedRecent.add(0, newEntry);
		
		writeRecentInThread();
	}
	
	/**
	 * Update recent file
	 */
	private static synchronized void writeRecentFile() {
		File recentFile = App.getRecentFile();
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(recentFile))) {
			for (int i=0; i<openedRecent.size(); i++) {
				ArrayList<String> entry = openedRecent.get(i);
				for (int j=0; j<entry.size(); j++) {
					if (j!=0) {
						bw.append("|");
					}
					bw.append(entry.get(j));
				}
				bw.append(Config.newline);
			}
		} catch (IOException ex) {
			LogHandler.error(ex);
		}
	}
	
	/**
	 * Write recent file in a separate thread
	 */
	private static void writeRecentInThread() {
		// Writing runs off the calling thread at minimum priority, so opening a file does not wait
		// for disk output.
		Thread writeThread = new Thread() {
			@Override
			public void run() {
				writeRecentFile();
			}
		};
		writeThread.setPriority(Thread.MIN_PRIORITY);
		writeThread.start();
	}

	/**
	 * Remove entries with the given xml file
	 * @param entry
	 */
	private static void removeEntry(String entry) {
		// The i-- after a removal keeps the index on the element that shifted into the freed slot.
		for (int i=0; i<openedRecent.size(); i++) {
			ArrayList<String> entries = openedRecent.get(i);
			String xmlFileRecent = getXmlFileRecent(entries);
			if (xmlFileRecent.equals(entry)) {
				openedRecent.remove(i);
				i--;
			}
		}
	}
	
	// get the xml file entry including its prefix. xml? prefix does not exist
	// on older easy-xml versions
	public static String getXmlFileRecent(ArrayList<String> entry) {
		// Returns the first field with the "xml?" prefix, which need not be field 0. Returns null
		// if there is none.
		for (String part : entry) {
			if (part.startsWith(PREFIX_XML)) {
				return part;
			}
		}
		return null;
	}

}
