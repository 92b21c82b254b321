/*
 * Collects the nodes it is run on instead of changing them: execute appends each given node to a
 * list and always reports success. A caller reads the gathered nodes back and empties the list
 * before reusing the action.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.interfaces.ICounterProvider;
import components.modificator.util.ErrorCollector;
import components.modificator.util.ModificatorConstants;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;

import java.util.ArrayList;
import java.util.List;

public class ActionSelectInTree extends Action
{
	public static String desc=LCommon.get("ACTION_SELECT_IN_TREE");
	
	/**
	 * Holds nodes in the order execute saw them. The same node given twice appears twice. The
	 * getter hands out this same list, so clearList also empties any reference a caller kept.
	 */
	private List<INode> listOfNodes=new ArrayList<>();
	
	
	@Override public boolean execute(ITreeAccess om,INode treeNode,ICounterProvider counterProvider, ErrorCollector errorCollector)
	{
		listOfNodes.add(treeNode);
		return true;
	}
	
	protected static void updateDesc()
	{
		desc=Action.getDescText(desc,Action.unregisteredMayUse(ActionSelectInTree.class));
	}
	
	
	public List<INode>	getListOfNodes()		{return listOfNodes;}
	
	public void	clearList()
	{
		listOfNodes.clear();
	}
	
	@Override public ModificatorConstants.ActionType type()	{return ModificatorConstants.ActionType.SELECT_IN_TREE;}
}
