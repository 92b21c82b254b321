/*
 * Matches a node whose own name equals the configured name exactly.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.util.ModificatorConstants;
import components.modificator.util.ModificatorXml;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;

import org.jdom2.Content;

public class ConditionNameIs extends Condition
{
	public static String VALUE1_DESC=LCommon.get("ELEMENT_NAME")+":";
	public static String desc=LCommon.get("CONDITION_NAME_IS");

	public String name;

	
	public ConditionNameIs(String name)
	{
		this.name=name;
	}
	
	
	@Override public boolean	matches(ITreeAccess om,INode treeNode)
	{
		Content node=treeNode.getNode();
		String nameFound=ModificatorXml.getNodeName(node);
		// When no name can be read for the node it never matches, which also keeps equals from
		// being called on null.
		if (nameFound==null)	return false;
		
		// Case-sensitive; a null configured name never matches a found name.
		return nameFound.equals(name);
	}
	
	@Override public ModificatorConstants.ConditionType type()	{return ModificatorConstants.ConditionType.NAME;}

}
