/*
 * Holds application-wide static state: sorted XSD and XSL keyword sets built once when the class
 * loads, the shortcut text button list, a few lazily loaded icons, and the paths of every
 * configuration file. Most paths are built fresh on each call from one of two roots: a hidden
 * per-user folder under the "user.home" system property, or Config.applicationDir. initDirs
 * creates the per-user folders and runs CopyUtils.migrateFile from each older application-dir path
 * to its per-user path. It should therefore run before loadInsertTextButtons, which reads only the
 * per-user shortcut file.
 */
package xmleditor.misc;

import com.obtavio.misc.CopyUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.scene.image.Image;

import xmleditor.config.InsertTextButtonPersistence;
import xmleditor.dialogs.Message;
import xmleditor.textedit.InsertTextButton;
import xmleditor.util.FxUtil;

public class App {

    /**
	 * Flag for a valid license
	 */
	public static boolean validLicense = false;
	
	/**
	 * Configuration for short cut text buttons
	 */
	public static List<InsertTextButton> insertTextButtons = new ArrayList<>();

	/**
	 * Icons loaded by initImages()
	 */
	public static Image deleteImage = null;
	public static Image addImage = null;
	public static Image addAttrImage = null;
	public static Image insertImage = null;
	
	/**
	 * Keyword lists for XSD and XSL
	 */
	private static String[] xsdElementsArr = null;
	private static String[] xsdAttributesArr = null;
	private static String[] xslElementsArr = null;
	private static String[] xslAttributesArr = null;

	/**
	 * TreeSets in natural String order, which is case-sensitive, so capitalised names sort before
	 * lowercase ones. A name that appears twice in a source array is stored once.
	 */
	public static SortedSet<String> xsdElements = new TreeSet<>(); 
	public static SortedSet<String> xsdAttributes = new TreeSet<>(); 
	public static SortedSet<String> xslElements = new TreeSet<>(); 
	public static SortedSet<String> xslAttributes = new TreeSet<>(); 

	/**
	 * These prefixes are read only while the static block runs. Assigning a new prefix later does
	 * not change the keyword sets that were already built.
	 */
	public static String xsdPrefix = "xsd:";
	public static String xslPrefix = "xsl:";


	/**
	 * Flag indicating that the os is MAC OS
	 */
	public static boolean isMac = false;
	/**
	 * The values shown are only the starting values. isMac and isNotMac both start false and
	 * isWindows starts true until other code assigns them.
	 */
	public static boolean isNotMac = false;
	public static boolean isWindows = true;

	static {
		// The static block relies on textual order. xsdPrefix and xslPrefix are declared above it,
		// so they already hold "xsd:" and "xsl:" here. If the block were moved above those fields,
		// every element would be built from null, for example "nullall".
		xsdElementsArr = new String[] {
				xsdPrefix+"all", 
				xsdPrefix+"annotation", 
				xsdPrefix+"any", 
				xsdPrefix+"anyAttribute", 
				xsdPrefix+"appinfo", 
				xsdPrefix+"attribute",
				xsdPrefix+"attributeGroup", 
				xsdPrefix+"choice", 
				xsdPrefix+"complexContent", 
				xsdPrefix+"complexType", 
				xsdPrefix+"documentation", 
				xsdPrefix+"element",
				xsdPrefix+"enumeration", 
				xsdPrefix+"extension", 
				xsdPrefix+"field", 
				xsdPrefix+"group", 
				xsdPrefix+"import", 
				xsdPrefix+"include",
				xsdPrefix+"key", 
				xsdPrefix+"keyref", 
				xsdPrefix+"length", 
				xsdPrefix+"list", 
				xsdPrefix+"maxInclusive", 
				xsdPrefix+"maxLength",
				xsdPrefix+"minInclusive", 
				xsdPrefix+"minLength", 
				xsdPrefix+"pattern", 
				xsdPrefix+"redefine", 
				xsdPrefix+"restriction", 
				xsdPrefix+"schema",
				xsdPrefix+"selector", 
				xsdPrefix+"sequence", 
				xsdPrefix+"simpleContent", 
				xsdPrefix+"simpleType", 
				xsdPrefix+"union", 
				xsdPrefix+"unique",
		};
		// Attribute names carry no xsd: prefix. Only the xsi: entries include a namespace prefix.
		xsdAttributesArr = new String[] {
				"abstract",
				"attributeFormDefault",
				"base",
				"block",
				"blockDefault",
				"default",
				"elementFormDefault",
				"final",
				"finalDefault",
				"fixed",
				"form",
				"itemType",
				"maxOccurs",
				"memberTypes",
				"minOccurs",
				"mixed",
				"name",
				"namespace",
				"nillable",
				"processContents",
				"ref",
				"schemaLocation",
				"substitutionGroup",
				"targetNamespace",
				"type",
				"use",	
				"xpath",
				"xsi:nil",
				"xsi:noNamespaceSchemaLocation",
				"xsi:schemaLocation",
				"xsi:type",
		};
		// xsl:apply-imports is listed twice. The TreeSet filled below keeps a single copy of it.
		xslElementsArr = new String[] {
				xslPrefix+"apply-imports",
				xslPrefix+"apply-imports", 
				xslPrefix+"apply-templates",
				xslPrefix+"attribute",
				xslPrefix+"attribute-set",
				xslPrefix+"call-template",
				xslPrefix+"choose",
				xslPrefix+"comment", 
				xslPrefix+"copy",
				xslPrefix+"copy-of",
				xslPrefix+"decimal-format",
				xslPrefix+"element",
				xslPrefix+"fallback",
				xslPrefix+"for-each",
				xslPrefix+"if",
				xslPrefix+"include",
				xslPrefix+"import",
				xslPrefix+"key",
				xslPrefix+"message",
				xslPrefix+"namespace-alias",
				xslPrefix+"number",
				xslPrefix+"otherwise",
				xslPrefix+"output",
				xslPrefix+"param",
				xslPrefix+"preserve-space",
				xslPrefix+"processing-instruction",
				xslPrefix+"sort",
				xslPrefix+"strip-space",
				xslPrefix+"stylesheet",
				xslPrefix+"template",
				xslPrefix+"text",
				xslPrefix+"transform",
				xslPrefix+"value-of",
				xslPrefix+"variable",
				xslPrefix+"when",
				xslPrefix+"with-param",
		};
		// Attribute names are stored without a prefix, as in the XSD attribute list.
		xslAttributesArr = new String[] {
				"as",
				"byte-order-mark",
				"case-order",
				"cdata-section-elements",
				"character",
				"collation",
				"copy-namespaces",
				"count",
				"data-type",
				"decimal-separator",
				"default-collation",
				"default-validation",
				"digit",
				"disable-output-escaping",
				"doctype-public",
				"doctype-system",
				"elements",
				"encoding",
				"escape-uri-attributes",
				"exclude-result-prefixes",
				"extension-element-prefixes",
				"flags",
				"format",
				"from",
				"group-adjacent",
				"group-by",
				"group-ending-with",
				"group-starting-with",
				"grouping-separator",
				"grouping-size",
				"href",
				"id",
				"include-content-type",
				"indent",
				"infinity",
				"inherit-namespaces",
				"input-type-annotations",
				"lang",
				"letter-value",
				"level",
				"match",
				"media-type",
				"method",
				"minus-sign",
				"mode",
				"name",
				"namespace",
				"NaN",
				"normalization-form",
				"omit-xml-declaration",
				"order",
				"ordinal",
				"output-version",
				"override",
				"pattern-separator",
				"per-mille",
				"percent",
				"priority",
				"regex",
				"required",
				"result-prefix",
				"schema-location",
				"select",
				"separator",
				"stable",
				"standalone",
				"string",
				"stylesheet-prefix",
				"terminate",
				"test",
				"tunnel",
				"type",
				"undeclare-prefixes",
				"use",
				"use-attribute-sets",
				"use-character-maps",
				"use-when",
				"validation",
				"value",
				"version",
				"xpath-default-namespace",
				"zero-digit",
		};
		// Copies each array into its sorted set. In xslAttributes, for example, "NaN" sorts ahead
		// of "as" because 'N' (78) is less than 'a' (97).
		xsdElements.addAll(Arrays.asList(xsdElementsArr));
		xsdAttributes.addAll(Arrays.asList(xsdAttributesArr));
		xslElements.addAll(Arrays.asList(xslElementsArr));
		xslAttributes.addAll(Arrays.asList(xslAttributesArr));
		
	}
	
	/**
	 * Load text shortcut configuration 
	 */
	public static void loadInsertTextButtons() {
		// The list is cleared first, so a reload replaces the entries instead of appending to
		// them. If no shortcut file exists, the list stays empty.
		insertTextButtons.clear();
		File shorttextFile = App.getShorttextFile();
		if (!shorttextFile.exists()) {
			return;
		}
		
		// InsertTextButtonPersistence.read fills the shared list that is passed in, not a new one.
		InsertTextButtonPersistence.read(shorttextFile, insertTextButtons);
	}
	
	/**
	 * Persists the shortcut configuration to a file
	 */
	public static void saveInsertTextButtons() {
		File shorttextFile = App.getShorttextFile();
		// Writes the current in-memory list to the same per-user file that loadInsertTextButtons
		// reads.
		InsertTextButtonPersistence.save(shorttextFile, insertTextButtons);
	}

	/**
	 * Loads some images
	 */
	public static void initImages() {
		// Each icon is loaded only while its field is still null, so repeated calls reuse the
		// images that are already loaded. The delete icon is looked up without the "img/" path the
		// other three use.
		if (deleteImage==null) {
			deleteImage = FxUtil.getIcon("trash2.gif");
		}
		if (addImage==null) {
			addImage = FxUtil.getIcon("img/add.png");
		}
		if (addAttrImage==null) {
			addAttrImage = FxUtil.getIcon("img/addAttr.png");
		}
		if (insertImage==null) {
			insertImage = FxUtil.getIcon("img/insert.png");
		}
	}

	/**
	 * Prepares all dirs and migrates files
	 */
	public static void initDirs() {
		// Each getter returns a subfolder of getConfigDir, so mkdirs here also creates the
		// per-user root folder if it is missing.
		App.getLayoutsDir().mkdirs();
		App.getPatternsDir().mkdirs();
		App.getConfigDir().mkdirs();
		
		// All four migrations share one try block. An IOException in one of them skips the ones
		// after it and shows an error dialog instead of being thrown to the caller.
		try {
			// migrate files
			CopyUtils.migrateFile(App.getShorttextFileOld(), App.getShorttextFile());
			CopyUtils.migrateFile(App.getConfigFileOld(), App.getConfigFile());
			CopyUtils.migrateFile(App.getRecentFileOld(), App.getRecentFile());
			CopyUtils.migrateFile(App.getLaunch4jFileOld(), App.getLaunch4jFile());
		} catch (IOException e) {
			Message.showError("An error occured: "+e.getMessage(), "Error");
		}
	}

	/**
	 * Returns the language configuration files
	 * First found file is the relevant one.
	 */
	public static List<File> getLanguageConfigurationFiles() {
		// The order is significant. The per-user file is added before the application-dir file, so
		// a per-user copy wins when callers pick the first file that exists.
		final String FILENAME = "languageconfiguration.txt";
		List<File> languageConfigurations = new ArrayList<>();
		// file in XML Editor directory "current user"
		languageConfigurations.add(new File(App.getConfigDir(), FILENAME));
		// file in directory of XML Editor
		languageConfigurations.add(new File(Config.applicationDir, FILENAME));
		return languageConfigurations;
	}

	public static File getConfigDir() {
		// The per-user root folder is a hidden directory in the home folder given by the
		// "user.home" system property.
		return new File(System.getProperty("user.home"), ".easyxmleditor");
	}

	public static File getApplicationDir() {
		return Config.applicationDir;
	}
	
	public static File getConfigDirOld() {
		// Same folder name as the per-user root, but placed under the application directory.
		return new File(Config.applicationDir, ".easyxmleditor");
	}
	

	public static File getLanguageDefaultFile() {
		return new File(Config.applicationDir, "language.cfg");
	}

	public static File getConfigFile() {
		return new File(App.getConfigDir(), "easyxmleditor.cfg");
	}

	public static File getConfigFileOld() {
		return new File(Config.applicationDir, "easyxmleditor.cfg");
	}

	public static File getCssConfigFile() {
		return new File(App.getConfigDir(), "xml-syntax.css");
	}

	public static File getLayoutsDir() {
		return new File(App.getConfigDir(), "layouts");
	}

	public static File getLayoutsDirOld() {
		return new File(Config.applicationDir, "layouts");
	}

	public static File getPatternsDir() {
		return new File(App.getConfigDir(), "patternspro");
	}

	public static File getShorttextFile() {
		return new File(App.getConfigDir(), "shorttext.xml");
	}

	public static File getShorttextFileOld() {
		return new File(Config.applicationDir, "shorttext.xml");
	}

	public static File getRecentFile() {
		return new File(App.getConfigDir(), "recent.txt");
	}
	
	public static File getFavoritesFile() {
		return new File(App.getConfigDir(), "favorites.txt");
	}

	public static File getRecentFileOld() {
		return new File(Config.applicationDir, "recent.txt");
	}

	public static File getLaunch4jFile() {
		return new File(App.getConfigDir(), "startup.ini");
	}

	public static File getLaunch4jFileOld() {
		// The old startup settings file has a different name from its per-user target,
		// "startup.ini". initDirs maps one to the other.
		return new File(Config.applicationDir, "easyxmleditor.l4j.ini");
	}

	public static File getLogFile() {
		return new File(App.getConfigDir(), "messages.log");
	}
	public static File getLicenseDatFile() {
		// Unlike the migrated files, this data file is looked up only in the application
		// directory.
		return new File(Config.applicationDir, "editor.dat");
	}

	
	
	
}
