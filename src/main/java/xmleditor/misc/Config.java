/*
 * Keeps the editor's global settings as static state around one shared Properties store.
 * readConfigFile fills that store from App.getConfigFile, and writeConfig saves it back. Typed
 * getters turn stored text into numbers, flags, lists, colours, window bounds and column widths,
 * and fall back to a caller default when a key is missing; the int and double getters also fall
 * back when the text is unparsable. Derived values are built from the store or the language
 * tables: the newline string, the XmlStyle for output, the three colour sets, and the encoding and
 * help lists. readConfigFile is meant to run before initDefaults, because it sets the language and
 * the configFileExists flag that initDefaults reads.
 */
package xmleditor.misc;

import com.obtavio.application.lang.LangHelper;
import com.obtavio.misc.FileIOUtils;
import com.obtavio.misc.ScreenUtils;
import com.obtavio.xml.style.XmlEmptyElementClosing;
import com.obtavio.xml.style.XmlIndentCharacter;
import com.obtavio.xml.style.XmlLineSeparator;
import com.obtavio.xml.style.XmlStyle;

import cp.system.AppCommon;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import javafx.scene.paint.Color;

import javax.swing.JTable;
import javax.swing.tree.DefaultTreeCellRenderer;

import xml.LogHandler;

import xmleditor.constant.EditorConstants;
import xmleditor.lang.L;
import xmleditor.textedit.InsertTextButton;
import xmleditor.tree.FileTreeNode;
import xmleditor.treeui.ColorDefaults;
import xmleditor.treeui.ColorsChanges;
import xmleditor.treeui.ColorsSpecial;
import xmleditor.treeui.ColorsSyntax;

/**
 * Sets and contains global configurations.
 *
 */
public class Config {

    private static String XMLNS_XSD = "http://www.w3.org/2001/XMLSchema";
    private static String XMLNS_XSLT = "http://www.w3.org/1999/XSL/Transform";

    /**
     * Templates that initDefaultFiles writes only when the matching default file is missing from
     * the config directory, so edits made to those files on disk are kept.
     */
    private static String DEFAULT_FILE_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root/>";
    private static String DEFAULT_FILE_XSD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xsd:schema xmlns:xsd=\"" + XMLNS_XSD + "\"></xsd:schema>";
    private static String DEFAULT_FILE_XSLT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xsl:stylesheet version=\"2.0\" xmlns:xsl=\"" + XMLNS_XSLT + "\"><xsl:template match=\"/\"/></xsl:stylesheet>";

    /**
     * US symbols fix the decimal separator to a dot whatever the system locale. The pattern keeps
     * at most two fraction digits and drops trailing zeros; getFontSizeEm uses it.
     */
    private static DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    private static DecimalFormat decimalFormatEm = new DecimalFormat("#.##", symbols);

    /**
     * writeConfig writes this under the APPVERSION key on every save.
     */
    public static final String APP_VERSION = "200";

    /**
     * Sizes colorsChanges, and the colour loops in initDefaults and updateColorAndBoldVars run
     * over that array's length, so change-colour key indices 0 to 5 are read.
     */
    public static final int NUMBER_OF_CHANGES_COLORS = 6;
    public static final int NUMBER_OF_TEXTEDIT_COLORS = 6;

    /**
     * Urls to icons.
     */
    public static URL iconUrlMain = null;
    public static URL iconUrlTextedit = null;

    public static String iconPathMain = null;

    /**
     * Current newline sequence to use.
     */
    public static String newline = null;

    /**
     * Application working directory.
     */
    public static File applicationDir = new File(System.getProperty("user.dir"));

    /**
     * Currently loaded XML file.
     */
    public static File FILE_CURRENT_XML = null;

    /**
     * Default files for new XML, XSD and XSL documents.
     */
    public static File FILE_DEFAULT_XML = null;
    public static File FILE_DEFAULT_XSD = null;
    public static File FILE_DEFAULT_XSL = null;

    public static boolean statOn = false;

    /**
     * User name
     */
    public static String licenseName1 = null;

    /**
     * User name 2
     */
    public static String licenseName2 = null;

    /**
     * User name 3
     */
    public static String licenseName3 = null;

    /**
     * User license date
     */
    public static String licenseDate = null;

    /**
     * User count of licenses
     */
    public static String licenseCount = null;

    /**
     * Path to license file
     */
    public static String licensePath = null;

    /**
     * Flag, that license can be deleted
     */
    public static boolean canDeleteLicense = false;

    /**
     * Url for the program.
     */
    public static String URL = null;
    public static String URL_ORDER = null;
    public static String URL_CONTACT = null;

    public static int price = 20;

    /**
     * Actual properties loaded on startup.
     */
    public static Properties properties = new Properties();

    /**
     * Encodings list with texts.
     */
    public static ArrayList<TwoStrings> encodings = new ArrayList<TwoStrings>();

    /**
     * Texts for XML node types.
     */
    public static String[] nodeTypeTexts = null;

    /**
     * Help items for hints/tips.
     */
    public static ArrayList<HelpItem> helpItems = new ArrayList<HelpItem>();

    /**
     * Background color for null values.
     */
    public static final Color COLOR_BG_NULL = Color.rgb(230, 230, 230);

    /**
     * Type identifiers for elements and attributes.
     */
    public static final int TYPE_ELEMENT = 0;
    public static final int TYPE_ATTRIBUTE = 1;

    public static final int BOTTOM = 0;
    public static final int RIGHT = 1;

    /**
     * initDefaults seeds the three *Old arrays from getDefaultColor. updateColorAndBoldVars
     * overwrites a slot only when a stored colour exists, so a missing key keeps the previous
     * value. getDefaultColor only knows the six change keys, so a syntax or special slot gets a
     * colour there only if its key equals one of them.
     */
    public static Color[] colorsChanges = new Color[Config.NUMBER_OF_CHANGES_COLORS];
    public static Color[] colorsSyntaxOld = new Color[6];
    public static Color[] colorsSpecialOld = new Color[2];

    /**
     * These holders receive one colour per index through apply. Unlike the old arrays, they take
     * the stored colour or else the ColorDefaults one, never the previous slot value.
     */
    public static ColorsSyntax colorsSyntax = new ColorsSyntax();
    public static ColorsChanges colorsChange = new ColorsChanges();
    public static ColorsSpecial colorsSpecial = new ColorsSpecial();

    /**
     * Render a shade on cells in the tree.
     */
    @Deprecated
    public static boolean useCellRenderShading = true;

    /**
     * Whether a config file was found on startup.
     */
    private static boolean configFileExists = false;

    /**
     * Sets the newline char according to the properties.
     */
    public static void updateNewline() {
        // Stores the result of getNewLine; for an unknown mode number that result, and so newline,
        // becomes null.
        newline = getNewLine();
    }

    /**
     * Update the newline setting according to properties.
     */
    public static String getNewLine() {
        // Mode 0 is used when the key is missing, empty or not a number. Each known branch also
        // writes the shared newline field, so this getter changes state. Any other mode returns
        // null and leaves newline as it was.
        int mode = getIntProperty(EditorConstants.OUTPUT_NEWLINE_MODE, 0);

        if (mode == 0) {
            // windows
            newline = "\r\n";
            return newline;
        } else if (mode == 1) {
            // linux
            newline = "\n";
            return newline;
        } else if (mode == 2) {
            // mac
            newline = "\r";
            return newline;
        } else if (mode == 3) {
            // Mode 3 gives a plain line feed here, while getNewLineMode maps the same mode to
            // XmlLineSeparator.NONE.
            newline = "\n";
            return newline;
        }
        return null;
    }

    public static XmlLineSeparator getNewLineMode() {
        // Reads the same key and numbering as getNewLine; any value outside 0 to 3 also falls to
        // NONE.
        int mode = getIntProperty(EditorConstants.OUTPUT_NEWLINE_MODE, 0);

        if (mode == 0) {
            return XmlLineSeparator.WINDOWS;
        } else if (mode == 1) {
            return XmlLineSeparator.LINUX;
        } else if (mode == 2) {
            return XmlLineSeparator.MAC;
        } else if (mode == 3) {
            return XmlLineSeparator.NONE;
        }

        return XmlLineSeparator.NONE;
    }

    public static XmlIndentCharacter getIndentCharacter() {
        // Only index 0 selects spaces. The default 1 and every other number, including a
        // non-numeric stored value, select tabs.
        int indentCharacterIndex = getIntProperty(EditorConstants.OUTPUT_INDENT_CHARACTER, 1);

        if (indentCharacterIndex == 0) {
            return XmlIndentCharacter.SPACE;
        } else if (indentCharacterIndex == 1) {
            return XmlIndentCharacter.TAB;
        }

        return XmlIndentCharacter.TAB;
    }

    /**
     * Get the actual settings and return a suitable XmlStyle.
     */
    public static XmlStyle getConfigXmlStyle() {
        // Built fresh on each call from the current properties, so a changed setting shows in the
        // next style requested. With nothing stored, the style is Windows separators, an indent of
        // one tab character and HasSpace empty-element closing.
        XmlStyle style = new XmlStyle();

        XmlLineSeparator separator = getNewLineMode();
        style.setSeparator(separator);

        int count = getIntProperty(EditorConstants.OUTPUT_INDENT_COUNT, 1);
        style.setIndentCharacterCount(count);

        XmlIndentCharacter character = getIndentCharacter();
        style.setIndentCharacter(character);

        boolean withSpace = getBooleanProperty(EditorConstants.OUTPUT_SPACE_ON_CLOSE_EMPTY_ELEMENT, true);
        if (withSpace) {
            style.setEmptyElementClosing(XmlEmptyElementClosing.HasSpace);
        } else {
            style.setEmptyElementClosing(XmlEmptyElementClosing.NoSpace);
        }

        return style;
    }

    /**
     * Fill up language specific values like message contents.<br>
     *
     * Expects languages to be set.
     */
    public static void initLangSpecificValues() {
        // init node types
        nodeTypeTexts = new String[]{L.get("ELEMENT"), L.get("TEXT"), L.get("COMMENT"), L.get("CDATA"), L.get("PROCESSING_INSTRUCTION"), L.get("ENTITY_REF")};

        // init urls
        URL = L.get("URL_HOME");
        // These addresses come from the language tables like the node type texts above. Running
        // this again after the language changes refreshes all of them.
        URL_ORDER = L.get("URL_ORDER");
        URL_CONTACT = L.get("URL_CONTACT");
    }

    public static String getStringProperty(String key, String defaultValue) {
        // Returns the stored text as is, including an empty string; only a missing key gives the
        // default.
        String value = (String) properties.get(key);

        if (value == null) {
            return defaultValue;
        }

        return value;
    }

    public static boolean getBooleanProperty(String key, boolean defaultValue) {
        // Boolean.parseBoolean does not throw. "true" in any letter case yields true, and any
        // other stored text, even garbage, yields false rather than the default. The default
        // applies only when the key is absent.
        String value = (String) properties.get(key);

        if (value == null) {
            return defaultValue;
        }

        boolean ret = defaultValue;
        try {
            ret = Boolean.parseBoolean(value);
        } catch (Exception e) {
            return defaultValue;
        }

        return ret;
    }

    public static int getIntProperty(String key, int defaultValue) {
        // A missing key, an empty string, or text Integer.parseInt rejects all give the default;
        // rejected text includes "12px" or a number past int range. "42" gives 42. The text is not
        // trimmed, so surrounding spaces also count as a failure.
        String value = (String) properties.get(key);

        if (value == null) {
            return defaultValue;
        }

        if (value.length() == 0) {
            return defaultValue;
        }

        int ret = defaultValue;
        try {
            ret = Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }

        return ret;
    }

    public static double getDoubleProperty(String key, double defaultValue) {
        // Same fallback rules as getIntProperty. Double.parseDouble tolerates leading and trailing
        // whitespace, so " 1.5" parses to 1.5.
        String value = (String) properties.get(key);

        if (value == null) {
            return defaultValue;
        }

        if (value.length() == 0) {
            return defaultValue;
        }

        double ret = defaultValue;
        try {
            ret = Double.parseDouble(value);
        } catch (Exception e) {
            return defaultValue;
        }

        return ret;
    }

    /**
     * Get an integer value from the storage.
     */
    public static int getIntProperty(String key) {
        // -1 stands for "not set", which getTreeRowHeightFromConfig relies on. A stored -1 cannot
        // be told apart from a missing key.
        return getIntProperty(key, -1);
    }

    public static ArrayList<String> getListProperty(String key, ArrayList<String> defaultValue) {
        // Only a missing key yields the default; a stored empty string gives an empty list. That
        // difference lets initDefaults tell a never-written layout list from one saved empty.
        String value = (String) properties.get(key);

        if (value == null) {
            return defaultValue;
        }
        // Blank pieces are dropped but kept pieces are not trimmed. "a,,b" becomes [a, b], while
        // "a, b" becomes [a, " b"] with the space.
        String[] valueSplit = value.split(",");

        ArrayList<String> ret = new ArrayList<String>();
        for (String part : valueSplit) {
            if (part.trim().length() == 0) {
                continue;
            }
            ret.add(part);
        }

        return ret;
    }

    public static void setBooleanProperty(String key, boolean value) {
        // Stored as "true" or "false", which getBooleanProperty reads back.
        properties.setProperty(key, "" + value);
    }

    public static void setIntProperty(String key, Integer value) {
        // Null removes the key, so later int reads return their default again.
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value.toString());
        }
    }

    public static void setProperty(String key, String value) {
        // As with setIntProperty, null deletes the key rather than storing an empty value.
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    public static void setListProperty(String key, ArrayList<String> values) {
        // Joins non-blank values with commas. The comma is added before the blank check, so blanks
        // in the middle or at the end leave extra commas: [a, "", b] is stored as "a,,b" and [a,
        // ""] as "a,". getListProperty drops those empty pieces again, so both read back without
        // the blank.
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String value : values) {
            if (!first) {
                sb.append(",");
            }

            if (value.trim().length() == 0) {
                continue;
            }

            sb.append(value);
            first = false;
        }
        // The key is always written, so an empty list is stored as an empty string rather than
        // removed.
        properties.setProperty(key, sb.toString());
    }

    /**
     * Get the configured setting to show modifications for new files.
     */
    public static boolean getShowModificationsNew() {
        // A missing key means false for new files, while opened files default to true in
        // getShowModificationsOpened below.
        return Boolean.parseBoolean(properties.getProperty("showModificationsNew", "false"));
    }

    /**
     * Get the configured setting to show modifications for opened files.
     */
    public static boolean getShowModificationsOpened() {
        return Boolean.parseBoolean(properties.getProperty("showModificationsOpened", "true"));
    }

    public static float getAutoparseCheckInterval() {
        // With nothing stored, the interval is 10. Unlike getDoubleProperty there is no fallback
        // here: a stored value that is not a number makes Float.parseFloat throw
        // NumberFormatException.
        return Float.parseFloat(properties.getProperty("autoparseCheckInterval", "10"));
    }

    /**
     * Store the bounds (size, position) of the window.
     */
    public static void storeWindowBounds(Rectangle rect, String key) {
        // Format is "x,y,width,height": an 800 by 600 window at 100,50 is stored as
        // "100,50,800,600". getWindowBounds parses the same order.
        properties.setProperty(key, rect.x + "," + rect.y + "," + rect.width + "," + rect.height);
    }

    /**
     * Get stored properties values and create a rectangle with it.
     */
    public static Rectangle getWindowBounds(String key) {
        String property = properties.getProperty(key);
        if (property == null) {
            return null;
        }
        // Expects exactly that four-part form. Fewer parts throw ArrayIndexOutOfBoundsException
        // and a non-integer part throws NumberFormatException; neither is caught here.
        String[] splitted = property.split(",");

        return new Rectangle(Integer.parseInt(splitted[0]), Integer.parseInt(splitted[1]), Integer.parseInt(splitted[2]), Integer.parseInt(splitted[3]));
    }

    /**
     * Restore the window bounds from config or use the default size.
     */
    public static void restoreWindowBounds(Window window, String key, int defaultWidth, int defaultHeight) {
        Rectangle bounds = Config.getWindowBounds(key);
        if (bounds != null) {
            window.setBounds(bounds);

            // make sure the window is visible on a screen
            ScreenUtils.ensureIsVisible(window, bounds);
        } else {
            // Without stored bounds, the window gets the caller's default size and is centred. A
            // run with no config file takes this path for every key.
            window.setSize(defaultWidth, defaultHeight);
            ScreenUtils.centerWindowScreen(window);
        }
    }

    /**
     * Store the widths of the columns of a table.
     */
    public static void storeColWidths(JTable table, String key) {
        // Widths come from UtilsEditor.getColWidths and are saved comma-joined under key +
        // "_widths". Three columns of 120, 80 and 200 pixels give "120,80,200".
        StringBuilder sb = new StringBuilder();

        ArrayList<Integer> widths = UtilsEditor.getColWidths(table);
        boolean first = true;
        for (Integer width : widths) {
            if (!first) {
                sb.append(",");
            }
            sb.append(width).append("");
            first = false;
        }
        properties.setProperty(key + "_widths", sb.toString());
    }

    /**
     * Restore the stored column widths into the table.
     */
    public static void restoreColWidths(JTable table, String key, int countCols) {
        // Reads the list storeColWidths wrote under the same suffixed key; nothing stored leaves
        // the table untouched. A non-numeric piece throws NumberFormatException. An empty stored
        // string also fails, because splitting it yields one empty piece.
        String widths = properties.getProperty(key + "_widths");
        if (widths == null) {
            return;
        }

        String[] splitted = widths.split(",");

        ArrayList<Integer> ints = new ArrayList<Integer>();
        for (String curr : splitted) {
            ints.add(Integer.parseInt(curr));
        }

        UtilsEditor.setColWidths(table, ints);
    }

    /**
     * Get file from config, if it exists.
     */
    public static File getFileProperty(String key) {
        // Returns null both when no path is stored and when the stored path no longer exists on
        // disk, so callers cannot tell the two apart.
        String filepath = properties.getProperty(key);

        if (filepath == null) {
            return null;
        }
        File file = new File(filepath);

        if (file.exists()) {
            return file;
        }

        return null;
    }

    /**
     * Initialize default files.
     */
    public static void initDefaultFiles() {
        // All three live in the directory App.getConfigDir returns; isNewFile later compares
        // against these same File objects.
        FILE_DEFAULT_XML = new File(App.getConfigDir(), "default.xml");
        FILE_DEFAULT_XSD = new File(App.getConfigDir(), "default.xsd");
        FILE_DEFAULT_XSL = new File(App.getConfigDir(), "default.xsl");

        // Files that already exist are never overwritten. One try block covers all three writes,
        // so an IOException on an earlier file skips the remaining ones.
        try {
            if (!FILE_DEFAULT_XML.exists()) {
                FileIOUtils.writeToFile(DEFAULT_FILE_XML, FILE_DEFAULT_XML, "UTF-8", false);
            }
            if (!FILE_DEFAULT_XSD.exists()) {
                FileIOUtils.writeToFile(DEFAULT_FILE_XSD, FILE_DEFAULT_XSD, "UTF-8", false);
            }
            if (!FILE_DEFAULT_XSL.exists()) {
                FileIOUtils.writeToFile(DEFAULT_FILE_XSLT, FILE_DEFAULT_XSL, "UTF-8", false);
            }
        } catch (IOException ex) {
            LogHandler.error(ex);
        }
    }

    public static void readConfigFile() {
        // configFileExists is set before the load is attempted. A file that exists but cannot be
        // read still counts as existing for initDefaults and hasSettings.
        if (!App.getConfigFile().exists()) {
            return;
        } else {
            configFileExists = true;
        }

        try (FileInputStream fis = new FileInputStream(App.getConfigFile())) {
            // Properties.load adds to the existing store, so keys already set in memory and absent
            // from the file are kept.
            properties.load(fis);
        } catch (FileNotFoundException ex) {
            LogHandler.error(ex);
        } catch (IOException ex) {
            LogHandler.error(ex);
        }

        // get language before initDefaults() has been called
        if (properties != null) {
            String userLanguage = properties.getProperty("userLanguage");
            // A missing userLanguage key passes null to LangHelper.getLangSelection; only a
            // non-null result replaces the current language.
            LangHelper.Language configLanguage = LangHelper.getLangSelection(userLanguage);
            if (configLanguage != null) {
                LangHelper.language = configLanguage;
            }
        }

        // if config settings have been changed
        FileTreeNode.updatePairComparator();
    }

    /**
     * Has the given file not been loaded?
     */
    public static boolean isNewFile(File file) {
        // A null file, or one equal to any of the three template files set by initDefaultFiles,
        // counts as new. File.equals compares path names, not the files on disk, so the same
        // template reached by a different path spelling returns false.
        if (file == null) {
            return true;
        }
        if (file.equals(FILE_DEFAULT_XML) || file.equals(FILE_DEFAULT_XSD) || file.equals(FILE_DEFAULT_XSL)) {
            return true;
        }
        return false;
    }

    /**
     * Default colors for the changes color keys.
     */
    @Deprecated
    public static Color getDefaultColor(String key) {
        // Only the six change-colour keys are known here. Any other key returns null, including
        // syntax and special keys unless they coincide with one.
        if (key.equals(ConfigConstants.getKeyForColorIndexChanges(0))) {
            return Color.rgb(134, 226, 116);
        } else if (key.equals(ConfigConstants.getKeyForColorIndexChanges(1))) {
            return Color.rgb(102, 204, 0);
        } else if (key.equals(ConfigConstants.getKeyForColorIndexChanges(2))) {
            return Color.rgb(255, 184, 184);
        } else if (key.equals(ConfigConstants.getKeyForColorIndexChanges(3))) {
            return Color.rgb(255, 128, 128);
        } else if (key.equals(ConfigConstants.getKeyForColorIndexChanges(4))) {
            return Color.rgb(255, 153, 0);
        } else if (key.equals(ConfigConstants.getKeyForColorIndexChanges(5))) {
            return Color.rgb(255, 153, 51);
        }

        return null;
    }

    /**
     * Get the color or return null if the key is not set.
     */
    public static Color getColor(String key) {
        // Only an absent key gives null. Color.web throws IllegalArgumentException for text it
        // cannot parse, and that is not caught here.
        String color = (String) properties.get(key);
        if (color == null) {
            return null;
        }
        return Color.web(color);
    }

    /**
     * Return the color from prefs key or if not available, the default color.
     */
    public static Color getColorFx(String key) {
        // Same parse as getColor, but an absent key falls back to ColorDefaults; this is the value
        // the new colour holders receive.
        String color = (String) properties.get(key);
        if (color == null) {
            return ColorDefaults.getDefaultColor(key);
        }
        return Color.web(color);
    }

    /**
     * Convert the color to a hex color text.
     */
    public static String toHex(Color color) {

        // Each channel goes through getFx, and the alpha pair is appended only when opacity is not
        // exactly 1. Red 1.0, green 0.5 and blue 0 at full opacity give "FF7F00", with no leading
        // '#'.
        String r = getFx(color.getRed());
        String g = getFx(color.getGreen());
        String b = getFx(color.getBlue());

        String a = "";

        double opacity = color.getOpacity();
        if (opacity != 1) {
            a = getFx(color.getOpacity());
        }

        return (r + g + b + a).toUpperCase();
    }

    private static String getFx(double value) {
        // Scales the 0..1 channel to 0..255 and truncates, so 0.5 becomes 127, not 128. Single hex
        // digits get a leading zero so every channel takes two characters: 0 gives "00" and 1.0
        // gives "ff".
        int intValue = (int) (value * 255);

        String r = Integer.toHexString(intValue);
        if (r.length() == 1) {
            r = "0" + r;
        }

        return r;
    }

    /**
     * Write properties to the config file.
     */
    public static void writeConfig() {
        // The saved file always carries the APPVERSION key with the current APP_VERSION.
        // FileOutputStream truncates the file, and store writes every key held in memory.
        properties.setProperty("APPVERSION", APP_VERSION);
        try (FileOutputStream fos = new FileOutputStream(App.getConfigFile())) {
            properties.store(fos, null);
        } catch (FileNotFoundException ex) {
            LogHandler.error(ex);
        } catch (IOException ex) {
            LogHandler.error(ex);
        }
    }

    /**
     * Initialize encoding values.
     */
    public static void initEncodings() {
        // Entries are appended, so calling this twice duplicates the list, and lookups scan in
        // this order. Two entries share the ENC_THAI description, so a description-to-name lookup
        // for it always finds ISO-8859-11, the first of them.
        encodings.add(new TwoStrings(L.get("ENC_UNICODE"), "UTF-8"));
        encodings.add(new TwoStrings(L.get("ENC_UNICODE16"), "UTF-16"));
        encodings.add(new TwoStrings(L.get("ENC_WEST_EU"), "ISO-8859-1"));
        encodings.add(new TwoStrings(L.get("ENC_EAST_EU"), "ISO-8859-2"));
        encodings.add(new TwoStrings(L.get("ENC_SOUTH_EU"), "ISO-8859-3"));
        encodings.add(new TwoStrings(L.get("ENC_BALTIC1"), "ISO-8859-4"));
        encodings.add(new TwoStrings(L.get("ENC_KYRIL"), "ISO-8859-5"));
        encodings.add(new TwoStrings(L.get("ENC_ARAB"), "ISO-8859-6"));
        encodings.add(new TwoStrings(L.get("ENC_GREEK"), "ISO-8859-7"));
        encodings.add(new TwoStrings(L.get("ENC_HEB"), "ISO-8859-8"));
        encodings.add(new TwoStrings(L.get("ENC_TURKEY"), "ISO-8859-9"));
        encodings.add(new TwoStrings(L.get("ENC_THAI"), "ISO-8859-11"));
        encodings.add(new TwoStrings(L.get("ENC_BALTIC2"), "ISO-8859-13"));
        encodings.add(new TwoStrings(L.get("ENC_WEST_EU2"), "ISO-8859-15"));
        encodings.add(new TwoStrings(L.get("ENC_W_EAST_EU"), "Windows-1250"));
        encodings.add(new TwoStrings(L.get("ENC_W_KYRIL"), "Windows-1251"));
        encodings.add(new TwoStrings(L.get("ENC_W_LATIN"), "Windows-1252"));
        encodings.add(new TwoStrings(L.get("ENC_W_GREEK"), "Windows-1253"));
        encodings.add(new TwoStrings(L.get("ENC_W_TURKEY"), "Windows-1254"));
        encodings.add(new TwoStrings(L.get("ENC_W_HEB"), "Windows-1255"));
        encodings.add(new TwoStrings(L.get("ENC_W_ARABIC"), "Windows-1256"));
        encodings.add(new TwoStrings(L.get("ENC_W_BALTIC"), "Windows-1257"));
        encodings.add(new TwoStrings(L.get("ENC_W_VIET"), "Windows-1258"));
        encodings.add(new TwoStrings(L.get("ENC_ASCII"), "ASCII"));
        encodings.add(new TwoStrings(L.get("ENC_UKR"), "KOI8-R"));
        encodings.add(new TwoStrings(L.get("ENC_CHINA_SIMPLE"), "GB18030"));
        encodings.add(new TwoStrings(L.get("ENC_CHINA_TRADITIONAL"), "Big5"));
        encodings.add(new TwoStrings(L.get("ENC_THAI"), "TIS-620"));
        encodings.add(new TwoStrings(L.get("ENC_JAPAN"), "ISO-2022-JP"));
        encodings.add(new TwoStrings(L.get("ENC_KOREAN"), "ISO-2022-KR"));
    }

    /**
     * Return description text or name for encoding.
     *
     * @param descriptionToNameBit true maps a description to the encoding name,
     * false maps an encoding name to its description
     */
    public static String getEncodingString(String text, boolean descriptionToNameBit) {
        // Descriptions and names are matched case-sensitively here, so "utf-8" finds no
        // description, while getEncoding below ignores case on the name. A null text matches
        // nothing, and no match returns null.
        for (TwoStrings encoding : encodings) {
            if (descriptionToNameBit && encoding.first.equals(text)) {
                return encoding.second;
            } else if (!descriptionToNameBit && encoding.second.equals(text)) {
                return encoding.first;
            }
        }
        return null;
    }

    /**
     * Return the builtin relation between encoding text and encoding id.
     */
    public static TwoStrings getEncoding(String name) {
        for (TwoStrings encoding : encodings) {
            if (encoding.second.equalsIgnoreCase(name)) {
                return encoding;
            }
        }
        return null;
    }

    /**
     * Get the default set encoding for the app.
     */
    public static String getAppDefaultEncoding() {
        // A missing key means UTF-8; a stored value is returned without checking it against the
        // encodings list.
        String defaultEncoding = Config.properties.getProperty("defaultEncoding");
        if (defaultEncoding == null) {
            defaultEncoding = "UTF-8";
        }
        return defaultEncoding;
    }

    /**
     * Get all default values into the storages.
     */
    public static void initDefaults() {
        // Style detection is switched on only on a run without a config file. An existing file
        // keeps whatever it holds for that key, including no entry at all.
        if (!configFileExists) {
            Config.setBooleanProperty(EditorConstants.XML_STYLE_DETECT, true);
        }

        // initial default divider locations
        if (properties.getProperty("dividerLocation1") == null) {
            // Each default here is set only when its key is missing, so saved values win; the same
            // pattern holds for most of the rest of this method.
            properties.setProperty("dividerLocation1", "550");
        }
        if (properties.getProperty("dividerLocation2") == null) {
            properties.setProperty("dividerLocation2", "390");
        }

        // layout parts
        if (getListProperty("layoutParts0", null) == null) {
            // getListProperty returns null only for a missing key, so a saved but empty
            // layoutParts0 does not trigger a reset. resetParts rewrites all four layout lists,
            // not just this one.
            resetParts();
        }

        if (properties.getProperty("ICON0") == null) {
            // ICON0 alone decides. If it is present, ICON1 to ICON7 are left as they are even when
            // some of them are missing.
            properties.setProperty("ICON0", "img/treedesign/leaf.png");
            properties.setProperty("ICON1", "img/treedesign/element/folder_closed.png");
            properties.setProperty("ICON2", "img/treedesign/element/folder_opened.png");
            properties.setProperty("ICON3", "img/treedesign/comment/comments.png");
            properties.setProperty("ICON4", "img/treedesign/text/text_align_left.png");
            properties.setProperty("ICON5", "img/treedesign/cdata/sum.png");
            properties.setProperty("ICON6", "img/treedesign/pi/cog.png");
            properties.setProperty("ICON7", "img/treedesign/entityref/pilcrow.png");
        }

        if (!App.getShorttextFile().exists()) {
            // Added only when the shorttext file does not exist, appended to whatever
            // App.insertTextButtons already holds.
            App.insertTextButtons.add(new InsertTextButton("<p>", "<p>$t$c</p>", ""));
            App.insertTextButtons.add(new InsertTextButton("<br>", "<br>$c", ""));
            App.insertTextButtons.add(new InsertTextButton("<b>", "<b>$t$c</b>", ""));
            App.insertTextButtons.add(new InsertTextButton("<i>", "<i>$t$c</i>", ""));
            App.insertTextButtons.add(new InsertTextButton("<u>", "<u>$t$c</u>", ""));
        }

        // get default tree selection color
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // The Swing renderer's selection colour becomes the JavaFX default. Only red, green and
        // blue are copied, so Color.rgb makes it fully opaque.
        java.awt.Color colorAwt = renderer.getBackgroundSelectionColor();
        Color colorFx = Color.rgb(colorAwt.getRed(), colorAwt.getGreen(), colorAwt.getBlue());
        ColorDefaults.COLOR_SELECTION = colorFx;

        // fill color for changes
        for (int i = 0; i < colorsChanges.length; i++) {
            // Each loop first loads built-in defaults into both the old arrays and the new colour
            // holders. updateColorAndBoldVars, called further down, then replaces them with any
            // stored colours. Moving that call above these loops would let the defaults overwrite
            // saved colours.
            String key = ConfigConstants.getKeyForColorIndexChanges(i);

            colorsChanges[i] = getDefaultColor(key);

            // add new design settings
            colorsChange.apply(i, ColorDefaults.getDefaultColor(key));
        }

        // fill color for syntax for old design usage
        for (int i = 0; i < colorsSyntaxOld.length; i++) {
            String key = ConfigConstants.getKeyForColorIndexSyntax(i);

            Config.colorsSyntaxOld[i] = Config.getDefaultColor(key);

            // add new design settings
            colorsSyntax.apply(i, ColorDefaults.getDefaultColor(key));
        }

        // fill color for old design usage
        for (int i = 0; i < colorsSpecialOld.length; i++) {
            String key = ConfigConstants.getKeyForSpecials(i);

            colorsSpecialOld[i] = getDefaultColor(key);

            // add new design settings
            colorsSpecial.apply(i, ColorDefaults.getDefaultColor(key));
        }

        // set default bold option
        String style = (String) properties.get(ConfigConstants.getKeyForFontStyleIndex(3));
        if (style == null) {
            properties.setProperty(ConfigConstants.getKeyForFontStyleIndex(3), "2");
        }

        // init variables
        Config.updateColorAndBoldVars();

        // init newline character var
        Config.updateNewline();

        // Read back into the static field once the store is complete; a stored value other than
        // "true" turns shading off.
        useCellRenderShading = Config.getBooleanProperty("useCellRenderShading", true);

        // default smoothing settings on mac
        if (AppCommon.isMac) {
            // On macOS the two smoothing flags default to true. A null default detects an absent
            // key, since any stored text, even "false", is non-null.
            String smoothBasicStr = Config.getStringProperty("smoothBasic", null);
            if (smoothBasicStr == null) {
                Config.setBooleanProperty("smoothBasic", true);
            }
            String smoothFieldsStr = Config.getStringProperty("smoothFields", null);
            if (smoothFieldsStr == null) {
                Config.setBooleanProperty("smoothFields", true);
            }
        }
    }

    public static void resetParts() {
        // setListProperty always writes its key, so even layoutParts1, passed no names, ends up
        // present in the store.
        setListProperty("layoutParts0", UtilsEditor.fillWith(new ArrayList<>(), new String[]{"elements", "tableedit", "search", "history"}));
        setListProperty("layoutParts1", UtilsEditor.fillWith(new ArrayList<>(), new String[]{}));
        setListProperty("layoutParts2", UtilsEditor.fillWith(new ArrayList<>(), new String[]{"edit", "copypaste", "patternAssignments"}));
        setListProperty("layoutParts3", UtilsEditor.fillWith(new ArrayList<>(), new String[]{"attributes", "addsimilar"}));
    }

    /**
     * For next creation of nodes, takes the currents config colors for syntax
     * highlight.
     */
    public static void updateColorAndBoldVars() {
        for (int i = 0; i < colorsChanges.length; i++) {
            // In the old array, a stored colour replaces the slot; otherwise the slot keeps what
            // it had, initially the getDefaultColor value, and a null slot with no stored colour
            // stays null. The new holder gets the stored colour or the ColorDefaults one. An
            // unparsable stored colour makes Color.web throw and stops the update partway.
            String key = ConfigConstants.getKeyForColorIndexChanges(i);

            // color storage new
            Color color = Config.getColor(key);

            // fill old
            if (color == null) {
                color = colorsChanges[i];
            }
            if (color != null) {
                colorsChanges[i] = color;
            }

            colorsChange.apply(i, Config.getColorFx(key));
        }

        for (int i = 0; i < colorsSyntaxOld.length; i++) {
            // Same pattern for the six syntax slots, keyed by the syntax key for each index.
            String key = ConfigConstants.getKeyForColorIndexSyntax(i);

            // color storage new
            Color color = Config.getColor(key);

            // fill old
            if (color == null) {
                color = colorsSyntaxOld[i];
            }
            if (color != null) {
                colorsSyntaxOld[i] = color;
            }

            colorsSyntax.apply(i, Config.getColorFx(key));
        }

        for (int i = 0; i < colorsSpecialOld.length; i++) {
            // And for the two special colours, with their own key scheme.
            String key = ConfigConstants.getKeyForSpecials(i);

            // color storage new
            Color color = Config.getColor(key);

            // fill old
            if (color == null) {
                color = colorsSpecialOld[i];
            }
            if (color != null) {
                colorsSpecialOld[i] = color;
            }

            colorsSpecial.apply(i, Config.getColorFx(key));
        }
    }

    /**
     * Init help items.
     */
    public static void initHelpItems() {
        // Each item takes its id plus a short and a long text from the language tables, so the
        // language must be set first. On macOS the MAC_-prefixed text keys are used instead.
        // Calling this again appends duplicates, and getHelpItem returns the first match.
        addHelpItem("short_add_node_attr", L.get(getHelpName("SHORT_ADD_NODE_ATTR")), L.get(getHelpName("SHORT_ADD_NODE_ATTR_TEXT")));
        addHelpItem("short_edit_text_multiline", L.get(getHelpName("SHORT_EDIT_TEXT_MULTILINE")), L.get(getHelpName("SHORT_EDIT_TEXT_MULTILINE_TEXT")));
        addHelpItem("short_edit_in_tree", L.get(getHelpName("SHORT_EDIT_IN_TREE")), L.get(getHelpName("SHORT_EDIT_IN_TREE_TEXT")));
        addHelpItem("short_edit_panel_node_attr", L.get(getHelpName("SHORT_EDIT_PANEL_NODE_ATTR")), L.get(getHelpName("SHORT_EDIT_PANEL_NODE_ATTR_TEXT")));
        addHelpItem("short_tableedit", L.get(getHelpName("SHORT_TABLEEDIT")), L.get(getHelpName("SHORT_TABLEEDIT_TEXT")));
    }

    private static String getHelpName(String base) {
        if (App.isMac) {
            return "MAC_" + base;
        }
        return base;
    }

    private static void addHelpItem(String id, String textShort, String textLong) {
        // Double underscores in the long text become HTML line breaks, and the whole text is
        // wrapped in html tags, so "First__Second" renders as two lines where HTML text is shown.
        helpItems.add(new HelpItem(id, textShort, "<html>" + textLong.replaceAll("__", "<br>") + "</html>"));
    }

    public static HelpItem getHelpItem(String id) {
        for (HelpItem item : helpItems) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        // An unknown id is logged with a fresh exception for its stack trace, and null is
        // returned, so callers must handle null.
        LogHandler.error("HelpItem not found: " + id, new Exception("HelpItem not found: " + id));
        return null;
    }

    public static boolean isHelpItemExcluded(String id) {
        // Ids are compared exactly against the stored comma list. Because getListProperty does not
        // trim, a list saved as "a, b" excludes "a" but not "b".
        ArrayList<String> tips = getListProperty("tipsExcluded", new ArrayList<String>());
        if (tips.contains(id)) {
            return true;
        }
        return false;
    }

    public static ArrayList<HelpItem> getHelpItems() {
        return Config.helpItems;
    }

    /**
     * Return the factor value for display.
     */
    public static double getFontFactor() {
        // Stored as a whole percentage: 150 gives 1.5, and a missing or non-numeric key gives 100,
        // so 1.0.
        int percent = getIntProperty("guiFontScale", 100);

        double doubleValue = ((double) percent) / 100d;

        return doubleValue;
    }

    public static double calculateFontFactor(int fontSize) {
        // Relative to an 11-point base: 11 gives 1.0, 22 gives 2.0 and 14 about 1.27.
        double doubleValue = (double) fontSize;

        doubleValue /= 11d;

        return doubleValue;
    }

    /**
     * Get a suitable app tree row height, based on configured font sizes.
     */
    @Deprecated
    public static int getTreeRowHeightFromConfig() {
        // An unset tree font size reads as -1 and makes the result -1. Otherwise the row is the
        // font size plus 5, raised to treeRowHeight if that is larger: font 12 gives 17, or 20
        // with treeRowHeight 20. An unset treeRowHeight reads as -1, so it never wins.
        int fontHeight = getIntProperty(EditorConstants.getConfigStringFontSize(EditorConstants.FONT_SETTING.TREE));
        // default row height

        int height = -1;

        if (fontHeight != -1) {
            height = fontHeight + 5;

            int rowHeight = getIntProperty("treeRowHeight");

            // at least the configured row height
            if (rowHeight > height) {
                height = rowHeight;
            }
        }

        return height;
    }

    /**
     * Scale given value to actual GUI scaling.
     */
    public static int scale(int value) {
        // The product is truncated toward zero: at 110 percent, scale(15) is 16.5 cut to 16, and
        // at 150 percent scale(20) is 30. The factor equals -1 only when guiFontScale holds -100,
        // and then the value is returned unscaled.
        double factor = getFontFactor();
        if (factor == -1) {
            return value;
        }

        return (int) (((double) value) * factor);
    }

    /**
     * Does a local setting file exist?
     */
    public static boolean hasSettings() {
        // Reflects only whether readConfigFile found the file; before that call, or when the file
        // was missing, this is false.
        return configFileExists;
    }

    /**
     * Get property and strip off absolute path part. Old entries could have
     * this value.
     */
    public static String getIconProperty(String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            return null;
        }
        // Only that exact leading prefix is cut, so "/xmleditor/gui/img/leaf.png" becomes
        // "img/leaf.png". Other values pass through unchanged, such as the relative ICON defaults
        // set in initDefaults.
        String ICON_PATH_ABSOLUTE = "/xmleditor/gui/";
        if (value.startsWith(ICON_PATH_ABSOLUTE)) {
            value = value.substring(ICON_PATH_ABSOLUTE.length());
        }

        return value;
    }

    public static String getFontSizeEm(double value) {
        // Uses the shared US-symbol format, always with a dot as separator: 1.5 gives "1.5", 2.0
        // gives "2" and 1.256 gives "1.26".
        return decimalFormatEm.format(value);
    }
}
