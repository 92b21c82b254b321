/*
 * Sets one attribute on an element node during a modification run. The attribute name is expanded
 * through applyReplacements with the counter provider, and the value is produced according to
 * setValueMode. The tree access performs the write, and its returned attribute decides the success
 * result.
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

import org.jdom2.Attribute;
import org.jdom2.Element;

public class ActionSetAttribute extends Action
{
	public static String VALUE1_DESC=LCommon.get("ATTRIBUTE_NAME")+":";
	public static String VALUE2_DESC=LCommon.get("ATTRIBUTE_VALUE")+":";
	public static String desc=LCommon.get("ACTION_SET_ATTRIBUTE");

	
	
	public String							name=null;
	public String							value=null;
	public boolean							checkValue=false;
	
	
	/**
	 * Must be assigned before execute runs, because execute dereferences it without a null check.
	 */
	public ModificatorConstants.SetValueMode		setValueMode;
	
	public ActionSetAttribute(String name)
	{
		this.name=name;
	}
	
	
	@SuppressWarnings("unused")
	@Override public boolean execute(ITreeAccess om,INode treeNode,ICounterProvider counterProvider, ErrorCollector errorCollector)
	{
		// Non-element nodes cannot carry attributes, so the action reports no change for them.
		if (!ModificatorXml.isElement(treeNode))	return false;
		
		String orgValue="";
		{
			Attribute att=ModificatorXml.getAttribute(treeNode,name);
			if (att!=null)	orgValue=ModificatorXml.getValue(att);
		}
		
		String newName=applyReplacements(treeNode,name,counterProvider);
		String valueNew=null;
		
		
		
		// In XPath mode the value field is an expression evaluated against the element itself, so
		// its result, not the literal text, becomes the attribute value.
		if (setValueMode.isXPath())
		{
			Element element=(Element)treeNode.getNode();
			
			valueNew=XPathUtils.getXPathValue(element,value);

		}
		else
		{
			// In normal mode placeholders in the value are expanded. In any other mode valueNew
			// stays null and is passed to setAttribute as null.
			if (setValueMode.isNormal())
				valueNew=applyReplacements(treeNode,value,counterProvider);
		}
		
		Attribute changed=om.setAttribute(treeNode,newName,valueNew,false,errorCollector);
		return changed!=null;
	}
	
	
	
	protected static void updateDesc()
	{
		desc=Action.getDescText(desc,Action.unregisteredMayUse(ActionSetAttribute.class));
	}

	
	@Override public ModificatorConstants.ActionType type()	{return ModificatorConstants.ActionType.SET_ATTR;}
}
