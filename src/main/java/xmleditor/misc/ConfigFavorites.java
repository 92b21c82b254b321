/*
 * Keeps the list of favourite files in memory and mirrors it in a per-user text file, one path per
 * line. readFavorites replaces the list with the file's contents. Adding or removing an entry
 * changes the list and then rewrites the whole file.
 */
package xmleditor.misc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xml.LogHandler;

/**
 * Handles favorites of easy-xml-editor
 */
public class ConfigFavorites {
	
	public static List<String> favorites = new ArrayList<>(); 

	/**
	 * Read the favorites file in a list
	 */
	public static void readFavorites() {
		// The list is cleared first so that reading twice does not duplicate entries. If the file
		// is missing, the list stays empty.
		favorites.clear();
		File file = App.getFavoritesFile();
		if (!file.exists()) {
			return;
		}
		// Read in file content
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			// Each line is trimmed before it is stored, so a blank line becomes an empty-string
			// entry.
			while (br.ready()) {
				String line = br.readLine().trim();
				favorites.add(line);
			}
		} catch (IOException ex) {
			LogHandler.error(ex);
		}
	}

	/**
	 * Adds a favorite
	 */
	public static void addToFavorites(File file) {
		String filepath = file.getAbsolutePath();
		// The loop removes every existing copy of the path, so after the add it appears exactly
		// once.
		while (favorites.contains(filepath)) {
			favorites.remove(filepath);
		}
		favorites.add(filepath);
		// The list is sorted by path string each time an entry is added, and that sorted order is
		// what gets written to the file.
		Collections.sort(favorites);
		writeFavoritesFile();
	}
	
	/**
	 * Checks if the file is a favorite
	 */
	public static boolean isFavorite(File file) {
		if (file==null) {
			return false;
		}
		String filepath = file.getAbsolutePath();
		// Compares the absolute path, so a relative File is resolved against the working directory
		// before the lookup.
		return favorites.contains(filepath);
	}
	
	/**
	 * Remove an entries from favorites
	 */
	public static void removeFavorite(String filepath) {
		// The string is matched exactly, with no conversion to an absolute path, so it must be
		// spelled the way the entry was stored.
		while (favorites.contains(filepath)) {
			favorites.remove(filepath);
		}
		writeFavoritesFile();
	}	

	/**
	 * Update favorites file
	 */
	private static void writeFavoritesFile() {
		File file = App.getFavoritesFile();
		// FileWriter truncates the file first, and the whole list is written again after every
		// change.
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
			for (String favorite : favorites) {
				bw.append(favorite);
				bw.append(Config.newline);
			}
		} catch (IOException ex) {
			LogHandler.error(ex);
		}
	}

}
