package com.obtavio.application.lang;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import xml.LogHandler;

import xmleditor.misc.App;
import xmleditor.misc.Config;

/**
 * Start-up choice of the language.
 */
public class LanguageCommon {

	/**
	 * Unless the user has chosen a language (userLanguage), takes the one named in the first line
	 * of the first existing installation file: the language configuration files in their order,
	 * then the default language file. Without any, LangHelper.language stays as it is.
	 */
	public static void initLanguageFromInstallation() {
		// A recognized saved choice wins; an unknown or missing userLanguage falls through to the
		// files.
		if (LangHelper.getLangSelection(Config.getStringProperty("userLanguage", null)) != null) {
			return;
		}
		// Appending to a copy leaves App's list unchanged; the default file is tried last.
		List<File> files = new ArrayList<>(App.getLanguageConfigurationFiles());
		files.add(App.getLanguageDefaultFile());
		for (File file : files) {
			if (file.isFile() == false) {
				continue;
			}
			try {
				List<String> lines = Files.readAllLines(file.toPath());
				// Only the first line counts, trimmed; an empty file gets the same warning as an
				// unknown name.
				LangHelper.Language lang = lines.isEmpty() ? null : LangHelper.getLangSelection(lines.get(0).trim());
				if (lang != null) {
					LangHelper.language = lang;
					return;
				}
				LogHandler.warn("No known language in " + file);
			} catch (IOException e) {
				LogHandler.warn("Cannot read language file " + file, e);
			}
		}
	}
}
