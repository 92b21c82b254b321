/*
 * Maps color configuration keys to built-in colors. getDefaultColor resolves the six
 * change-highlight keys from its own static fields and passes every other key to the default
 * preset table. getPresetColor picks one of five preset tables by type. Each table resolves the
 * six syntax keys and the two special keys and returns null for anything else; the key strings
 * come from ConfigConstants. Keys are compared with key.equals in a fixed order, so the first
 * match wins and a null key throws a NullPointerException.
 */
package xmleditor.treeui;

import javafx.scene.paint.Color;

import xml.LogHandler;

import xmleditor.dialogs.options.OptionsColors;
import xmleditor.misc.ConfigConstants;

public class ColorDefaults {
    
    // Startup defaults
    public static Color BLACK = Color.BLACK;
    /**
     * No lookup method in this class reads BLACK or WHITE.
     */
    public static Color WHITE = Color.WHITE;
    
    // Deprecated
    @Deprecated
    public static Color COLOR_SELECTION = Color.web("0096C9");
    
    // Real colors
    public static Color COLOR_BACKGROUND = Color.WHITE;
    
    /** UI tree color new */
    private static Color COLOR_NEW = Color.rgb(211, 244, 205);
    
    /** UI tree color new selected. */
    private static Color COLOR_NEW_SELECTED = Color.rgb(115, 211, 0);
    
    /** UI tree color edit. */
    private static Color COLOR_EDITED = Color.rgb(255, 211, 211);
    
    /** UI tree color edited selected. */
    private static Color COLOR_EDITED_SELECTED = Color.rgb(237, 141, 141);
    
    /** UI tree color moved. */
    private static Color COLOR_MOVED = Color.rgb(239, 229, 203);
    
    /** UI tree color moved selected. */
    private static Color COLOR_MOVED_SELECTED = Color.rgb(211, 197, 78);
    
    /** UI tree color element tag name. */
    private static Color TEXT_ELEMENT = Color.rgb(0, 0, 160);
    
    /** UI tree color element tag value. */
    private static Color TEXT_ELEMENT_VALUE = Color.rgb(0, 0, 0);
    
    /** UI tree color attribute name. */
    private static Color TEXT_ATTR_NAME = Color.rgb(255, 0, 0);
    
    /** UI tree color attribute value. */
    private static Color TEXT_ATTR_VALUE = Color.rgb(0, 0, 102);
    
    /** UI tree color comment. */
    private static Color TEXT_COMMENT = Color.rgb(0, 170, 0);
    
    /** UI tree color CDATA. */
    private static Color TEXT_CDATA = Color.rgb(128, 128, 128);
    
    /**
     * Example: the key built from change index 3 returns COLOR_EDITED_SELECTED, while a syntax key
     * matches none of these six tests and falls through to the preset lookup. The index order 0 to
     * 5 is the same as in ColorsChanges.apply.
     */
    public static Color getDefaultColor(String key) {
        if (key.equals(ConfigConstants.getKeyForColorIndexChanges(0))) {
            return COLOR_NEW;
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexChanges(1))) {
            return COLOR_NEW_SELECTED;
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexChanges(2))) {
            return COLOR_EDITED;
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexChanges(3))) {
            return COLOR_EDITED_SELECTED;
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexChanges(4))) {
            return COLOR_MOVED;
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexChanges(5))) {
            return COLOR_MOVED_SELECTED;
        }
        // easy xml
        return getPresetColorEasyXML(key);
    }
    
    /**
     * Syntax indices 0 to 5 follow the field order of ColorsSyntax.apply, and special indices 0
     * and 1 follow that of ColorsSpecial.apply.
     */
    public static Color getPresetColorEasyXML(String key) {
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(0))) {
            return TEXT_ELEMENT;
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(1))) {
            return TEXT_ELEMENT_VALUE;
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(2))) {
            return TEXT_ATTR_NAME;
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(3))) {
            return TEXT_ATTR_VALUE;
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(4))) {
            return TEXT_COMMENT;
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(5))) {
            return TEXT_CDATA;
        }
        if (key.equals(ConfigConstants.getKeyForSpecials(0))) {
            return COLOR_BACKGROUND;
        }
        // Special key 1 returns the deprecated COLOR_SELECTION, as every preset table here does.
        if (key.equals(ConfigConstants.getKeyForSpecials(1))) {
            return COLOR_SELECTION;
        }
        // Change keys and unknown keys end here, so this table never supplies change-highlight
        // colors.
        return null;
    }

    /**
     * A null type fails every comparison and, like an unlisted type, is logged and yields null. A
     * known type whose table does not match the key also yields null.
     */
    public static Color getPresetColor(OptionsColors.ColorPreset.ColorPresetType type, String key) {
        if (type == OptionsColors.ColorPreset.ColorPresetType.Default) {
            return getPresetColorEasyXML(key);
        } else if (type == OptionsColors.ColorPreset.ColorPresetType.Eclipse) {
            return getPresetColorEclipse(key);
        } else if (type == OptionsColors.ColorPreset.ColorPresetType.MediaWiki) {
            return getPresetColorWiki(key);
        } else if (type == OptionsColors.ColorPreset.ColorPresetType.Assistant) {
            return getPresetColorAssistant(key);
        } else if (type == OptionsColors.ColorPreset.ColorPresetType.EditorOld) {
            return getPresetColorOldStyle(key);
        } else {
            LogHandler.warn("Preset not found: " + type);
        }
        return null;
    }
    
    /**
     * Only the syntax colors differ from the default table; both special keys return the shared
     * static fields.
     */
    public static Color getPresetColorEclipse(String key) {
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(0))) {
            return Color.rgb(63, 127, 127);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(1))) {
            return Color.rgb(0, 0, 0);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(2))) {
            return Color.rgb(127, 0, 127);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(3))) {
            return Color.rgb(42, 0, 255);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(4))) {
            return Color.rgb(63, 95, 191);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(5))) {
            return Color.rgb(0, 0, 0);
        }
        if (key.equals(ConfigConstants.getKeyForSpecials(0))) {
            return COLOR_BACKGROUND;
        }
        if (key.equals(ConfigConstants.getKeyForSpecials(1))) {
            return COLOR_SELECTION;
        }
        return null;
    }
    
    /**
     * This is the only preset that returns its own background instead of COLOR_BACKGROUND;
     * selection still comes from COLOR_SELECTION.
     */
    public static Color getPresetColorWiki(String key) {
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(0))) {
            return Color.rgb(0, 0, 0);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(1))) {
            return Color.rgb(0, 0, 0);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(2))) {
            return Color.rgb(0, 0, 102);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(3))) {
            return Color.rgb(255, 0, 0);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(4))) {
            return Color.rgb(128, 128, 128);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(5))) {
            return Color.rgb(0, 170, 0);
        }
        if (key.equals(ConfigConstants.getKeyForSpecials(0))) {
            return Color.rgb(249, 249, 249);
        }
        if (key.equals(ConfigConstants.getKeyForSpecials(1))) {
            return COLOR_SELECTION;
        }
        return null;
    }
    
    /**
     * Syntax colors are built from rgb values on each call, while the special keys return the
     * shared static fields.
     */
    public static Color getPresetColorAssistant(String key) {
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(0))) {
            return Color.rgb(0, 0, 128);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(1))) {
            return Color.rgb(0, 0, 0);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(2))) {
            return Color.rgb(0, 0, 128);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(3))) {
            return Color.rgb(0, 128, 0);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(4))) {
            return Color.rgb(128, 0, 0);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(5))) {
            return Color.rgb(0, 0, 0);
        }
        if (key.equals(ConfigConstants.getKeyForSpecials(0))) {
            return COLOR_BACKGROUND;
        }
        if (key.equals(ConfigConstants.getKeyForSpecials(1))) {
            return COLOR_SELECTION;
        }
        return null;
    }
    
    // Old style EasyXML
    public static Color getPresetColorOldStyle(String key) {
        // Attribute name and value use the predefined Color.RED and Color.BLUE constants; the
        // other syntax colors are rgb values, and the special keys return the shared fields.
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(0))) {
            return Color.rgb(155, 0, 155);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(1))) {
            return Color.rgb(0, 0, 0);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(2))) {
            return Color.RED;
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(3))) {
            return Color.BLUE;
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(4))) {
            return Color.rgb(0, 200, 0);
        }
        if (key.equals(ConfigConstants.getKeyForColorIndexSyntax(5))) {
            return Color.rgb(153, 102, 102);
        }
        if (key.equals(ConfigConstants.getKeyForSpecials(0))) {
            return COLOR_BACKGROUND;
        }
        if (key.equals(ConfigConstants.getKeyForSpecials(1))) {
            return COLOR_SELECTION;
        }
        return null;
    }

}
