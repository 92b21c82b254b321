/*
 * Replaces the text of a node with a value computed in XPath or normal mode. It writes the value
 * through the tree access and reports success whenever it gets that far.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.xml.misc.XPathUtils;

import components.modificator.interfaces.ICounterProvider;
import components.modificator.util.ErrorCollector;
import components.modificator.util.ModificatorConstants;
import components.modificator.util.ModificatorXml;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;

import org.jdom2.Element;

public class ActionSetValue extends Action
{
	public static String VALUE1_DESC=LCommon.get("TEXT_CONTENT_MODIFICATOR");
	public static String desc=LCommon.get("ACTION_SET_VALUE");

	public String value=null;
	
	
	public ModificatorConstants.SetValueMode		setValueMode;
	
	public ActionSetValue(String value)
	{
		this.value=value;
	}
	
	
	@Override public boolean execute(ITreeAccess om,INode treeNode,ICounterProvider counterProvider, ErrorCollector errorCollector)
	{
		String valueNew=null;
		
		// XPath mode needs an element to evaluate against, so only that branch rejects other node
		// types; normal mode accepts any node.
		if (setValueMode.isXPath())
		{
			if (ModificatorXml.isElement(treeNode)==false)	return false;
			
			Element element=(Element)treeNode.getNode();
			
			valueNew=XPathUtils.getXPathValue(element,value);
		}
		else if (setValueMode.isNormal())
		{
			valueNew=applyReplacements(treeNode,value,counterProvider);
		}
		
		
		// Runs even when neither mode matched, in which case the text is set to null.
		om.changeNodeText(treeNode,valueNew,false);
		
		return true;
	}
	
	
	protected static void updateDesc()
	{
		desc=Action.getDescText(desc,Action.unregisteredMayUse(ActionSetValue.class));
	}

	
	@Override public ModificatorConstants.ActionType type()	{return ModificatorConstants.ActionType.SET_VALUE;}
}
