/*
 * Matches an element that carries the named attribute. When checkValue is set, the attribute's
 * value must also satisfy valueMatchMode against value.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.util.ModificatorConstants;
import components.modificator.util.ModificatorXml;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;

import org.jdom2.Attribute;
import org.jdom2.Content;

public class ConditionHasAttribute extends Condition {
	public static String VALUE1_DESC = LCommon.get("ATTRIBUTE_NAME") + ":";
	public static String CHECK1_DESC = LCommon.get("WITH_VALUE");
	public static String desc = LCommon.get("CONDITION_HAS_ATTRIBUTE");

	public String					name;
	public String					value;
	public boolean					checkValue = false;
	public ModificatorConstants.ValueMatchMode	valueMatchMode;
	
	public ConditionHasAttribute(String name) {
		this.name = name;
	}
	
	@Override public boolean matches(ITreeAccess om, INode treeNode) {
		Content node = treeNode.getNode();
		if (ModificatorXml.isElement(node) == false) return false;
		
		Attribute attr = ModificatorXml.getAttribute(treeNode, name);
		// Without checkValue, presence alone decides, so an attribute with an empty value still
		// matches.
		if (checkValue == false) return attr != null;
		
		if (attr == null) return false;
		// The configured value is the pattern and the attribute value is the tested string; for
		// example CONTAINS with value "en" matches lang="en-US".
		return Condition.matches(valueMatchMode, value, ModificatorXml.getValue(attr));
	}
	
	@Override public ModificatorConstants.ConditionType type()	{return ModificatorConstants.ConditionType.HAS_ATTRIBUTE;}

}
