/*
 * Matches a node whose direct parent element has the configured name.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.util.ModificatorConstants;
import components.modificator.util.ModificatorXml;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;

import org.jdom2.Element;

public class ConditionChildOf extends Condition
{
	public static String VALUE1_DESC=LCommon.get("NAME_OF_PARENT")+":";
	public static String desc=LCommon.get("CONDITION_CHILD_OF");

	public String name;

	
	public ConditionChildOf(String name)
	{
		this.name=name;
	}
	
	
	@Override public boolean	matches(ITreeAccess om,INode treeNode)
	{
		Element parent=treeNode.getNodeParent();
		// A node without a parent element never matches.
		if (parent==null)	return false;
		
		String parentName=ModificatorXml.getNodeName(parent);
		
		// The comparison is exact and case-sensitive, and only the immediate parent is checked,
		// not further ancestors.
		return parentName.equals(name);
	}
	
	@Override public ModificatorConstants.ConditionType type()	{return ModificatorConstants.ConditionType.IS_SUBELEMENT;}
}
