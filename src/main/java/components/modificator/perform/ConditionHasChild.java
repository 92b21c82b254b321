/*
 * Matches an element that has at least one child with the configured name. When checkValue is set,
 * that child's text must also satisfy the match mode.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.util.ModificatorConstants;
import components.modificator.util.ModificatorXml;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;
import cp.adapt.OperationsMisc;

import java.util.List;

import org.jdom2.Content;

public class ConditionHasChild extends Condition {
	
	public static String VALUE1_DESC = LCommon.get("ELEMENT_NAME") + ":";
	public static String CHECK1_DESC = LCommon.get("WITH_VALUE");
	public static String desc = LCommon.get("CONDITION_HAS_CHILD");
	
	public String					name;
	public String					value;
	public boolean					checkValue		= false;
	public ModificatorConstants.ValueMatchMode	valueMatchMode;
	
	
	public ConditionHasChild(String name) {
		this.name = name;
	}

	@Override public boolean matches(ITreeAccess om, INode treeNode) {
		Content node = treeNode.getNode();
		if (ModificatorXml.isElement(node) == false) return false;

		// Only children returned by getValidChildren are considered, and the loop stops at the
		// first qualifying one.
		List<INode> children = OperationsMisc.inst.getValidChildren(treeNode, om);
		for (INode child : children) {
			// Names must match exactly, and children with other names are skipped even when their
			// text would match.
			if (ModificatorXml.getNodeName(child.getNode()).equals(name) == false) continue;
			if (checkValue == false) return true;

			// Every same-named child is tried, so with two item children holding "a" and "b", IS
			// "b" matches through the second.
			boolean found = Condition.matches(valueMatchMode, value, ModificatorXml.getNodeText(child, true));
			if (found) return true;
		}
		return false;
	}

	@Override public ModificatorConstants.ConditionType type()	{return ModificatorConstants.ConditionType.HAS_ELEMENT;}
}
