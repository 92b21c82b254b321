/*
 * Matches a node when it is part of the current selection held by the tree access.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.util.ModificatorConstants;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;

import java.util.List;

public class ConditionIsSelected extends Condition
{
	public static String desc=LCommon.get("CONDITION_IS_SELECTED");

	public ConditionIsSelected()
	{
	}

	@Override public boolean	matches(ITreeAccess om,INode treeNode)
	{
		List<INode>selection=om.getSelectedNodes();

		// Membership uses the list's contains, so the check relies on INode equality.
		if(selection.contains(treeNode))
			return true;
			
		return false;
	}
	
	@Override public ModificatorConstants.ConditionType type()	{return ModificatorConstants.ConditionType.SELECTED;}

}
