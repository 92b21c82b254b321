/*
 * Matches a node whose text satisfies valueMatchMode against the configured value.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.util.ModificatorConstants;
import components.modificator.util.ModificatorXml;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;

public class ConditionValueIs extends Condition
{
	public static String VALUE1_DESC=LCommon.get("CONDITION_MODE")+":";
	public static String desc=LCommon.get("CONDITION_VALUE_IS");

	public String value;
	public ModificatorConstants.ValueMatchMode	valueMatchMode;
	
	
	public ConditionValueIs(String value)
	{
		this.value=value;
	}
	
	
	@Override public boolean	matches(ITreeAccess om,INode treeNode)
	{
		treeNode.getNode();
		// Reads the text with the flag false, unlike the child check, which passes true. A null
		// result never matches.
		String found=ModificatorXml.getNodeText(treeNode,false);
		if (found==null)	return false;
		
		// Example: IS_NOT with value "0" matches any text except exactly "0".
		return Condition.matches(valueMatchMode,value,found);
	}
	
	@Override public ModificatorConstants.ConditionType type()	{return ModificatorConstants.ConditionType.VALUE;}

}
