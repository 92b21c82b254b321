/*
 * Provides the base for actions that change one tree node: each subclass implements execute
 * against a node through ITreeAccess, returns whether it succeeded, and names its kind through
 * type. Subclasses build names and values from patterns in which $value, $name and $i stand for
 * the node's text, the node's name and successive counter values, while attribute actions add
 * $attrname and $attrvalue. The static desc texts of the subclasses are refreshed together through
 * updateAllDesc and getDescText.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.interfaces.ICounterProvider;
import components.modificator.util.ErrorCollector;
import components.modificator.util.ModificatorConstants;
import components.modificator.util.ModificatorXml;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;
import cp.adapt.OperationsMisc;

import java.util.regex.Matcher;

import org.jdom2.Attribute;

public abstract class Action {

	/**
	 * Suffix appended at most once to the descriptions of actions that unregistered users may not
	 * use.
	 */
	@Deprecated
	private static String FULL_VERSION_STRING = " (" + LCommon.get("FULL_VERSION") + ")";

	public static int SET_VALUE_MODE_EXACT = 0;
	public static int SET_VALUE_MODE_XPATH = 1;
	/**
	 * Localized labels that getSetValueMode maps back to the two mode numbers above.
	 */
	public static String SET_VALUE_EXACT = LCommon.get("SET_NEW_VALUE");
	public static String SET_VALUE_XPATH = LCommon.get("SET_XPATH_VALUE");

	public static int MODE_APPEND = 0;
	public static int MODE_AT_FRONT = 1;

	public Action() {

	}

	public abstract boolean execute(ITreeAccess om, INode treeNode, ICounterProvider counterProvider, ErrorCollector errorCollector);

	public abstract ModificatorConstants.ActionType type();

	/**
	 * Placeholders are resolved in a fixed order: $value, then $name, then $i last, so each $i
	 * left after the first two steps draws its own counter value.
	 */
	protected String applyReplacements(INode treeNode, String valueString, ICounterProvider counterProvider) {
		String replaced = valueReplacements(treeNode, valueString, counterProvider);
		replaced = nameReplacements(treeNode, replaced, counterProvider);
		replaced = getCounterReplaced(replaced, counterProvider);
		return replaced;
	}

	protected String applyAttributeReplacements(Attribute attribute, String valueString, ICounterProvider counterProvider) {
		// dasselbe wie bei knoten, nicht $value, $name ... sondern $attrval..
		String orgName = ModificatorXml.getName(attribute);
		String orgValue = ModificatorXml.getValue(attribute);

		valueString = valueString.replaceAll("\\$attrname", orgName);
		// quoteReplacement keeps $ and backslash in the attribute value literal; unquoted,
		// replaceAll would read them as group references.
		valueString = valueString.replaceAll("\\$attrvalue", orgValue == null ? null : Matcher.quoteReplacement(orgValue));
		valueString = getCounterReplaced(valueString, counterProvider);
		return valueString;
	}

	private String valueReplacements(INode treeNode, String valueString, ICounterProvider counterProvider) {
		String orgValue = ModificatorXml.getNodeText(treeNode, true);
		// Missing text becomes the empty string because replaceAll throws on a null replacement;
		// the pattern "[$value]" on an element without text gives "[]".
		if (orgValue == null) {
			orgValue = "";
		}
		String replacedValue = replaceValuePlaceholder(valueString, orgValue);
		return replacedValue;
	}

	private String nameReplacements(INode treeNode, String nameString, ICounterProvider counterProvider) {
		String orgName = ModificatorXml.getNodeName(treeNode.getNode());
		String replaced = replaceNamePlaceholder(nameString, orgName);
		return replaced;
	}

	protected String getCounterReplaced(String in, ICounterProvider counterProvider) {
		if (in == null) {
			return null;
		}
		// haben wir den counter im namen? dann if
		while (in.indexOf("$i") != -1) {
			String value = counterProvider.getNextValue();
			in = in.replaceFirst("\\$i", value);

		}
		return in;
	}

	protected String replaceNamePlaceholder(String pattern, String orgName) {
		if (pattern == null) {
			return null;
		}
		return pattern.replaceAll("\\$name", orgName);
	}

	protected String replaceValuePlaceholder(String pattern, String orgValue) {
		if (pattern == null) {
			return null;
		}
		return pattern.replaceAll("\\$value", orgValue == null ? null : Matcher.quoteReplacement(orgValue));
	}

	/**
	 * mode must not be null; any label other than the two constants gives -1.
	 */
	public static int getSetValueMode(String mode) {
		if (mode.equals(SET_VALUE_EXACT)) {
			return SET_VALUE_MODE_EXACT;
		} else if (mode.equals(SET_VALUE_XPATH)) {
			return SET_VALUE_MODE_XPATH;
		} else {
			return -1;
		}
	}

	/**
	 * Registered applications and actions open to unregistered users keep the plain text;
	 * otherwise the suffix is added, and the contains check stops repeated calls from stacking it.
	 */
	protected static String getDescText(String text, boolean unregisteredMayUse) {
		if (OperationsMisc.inst.isApplicationRegistered()) {
			// registriert -> kein unterschied
			return text;
		}
		if (unregisteredMayUse) {
			// free version
			return text;
		}
		// wenn schon vollversion dabeisteht, nix machen
		if (text.contains(FULL_VERSION_STRING)) {
			return text;
		} else {
			// sonst einfügen
			return text + FULL_VERSION_STRING;
		}
	}

	public static boolean unregisteredMayUse(Class c) {
		if (OperationsMisc.inst.isApplicationRegistered()) {
			return true;
		}
		return true;
	}

	/**
	 * Re-runs updateDesc on eleven action classes, each of which reassigns its own static desc.
	 */
	public static void updateAllDesc() {
		ActionAddChild.updateDesc();
		ActionDelete.updateDesc();
		ActionDeleteAttribute.updateDesc();
		ActionPaste.updateDesc();
		ActionRename.updateDesc();
		ActionSelectInTree.updateDesc();
		ActionSetAttribute.updateDesc();
		ActionSetValue.updateDesc();
		ActionAttrToChild.updateDesc();
		ActionChildToAttr.updateDesc();
		ActionDeleteNamespace.updateDesc();
	}
}
