/*
 * Adds a new child element to an element node, with its name and text built from patterns. The
 * name always goes through placeholder replacement, while the value is either evaluated as an
 * XPath against the element or replaced like the name, depending on setValueMode. The child is
 * placed at the end or before the first existing child, as insertMode selects.
 */
package components.modificator.perform;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.xml.misc.XPathUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import components.modificator.interfaces.ICounterProvider;
import components.modificator.util.ErrorCollector;
import components.modificator.util.ModificatorConstants;
import components.modificator.util.ModificatorXml;

import cp.adapt.INode;
import cp.adapt.ITreeAccess;

import org.jdom2.Content;
import org.jdom2.Element;

/**
 * add
 */
public class ActionAddChild extends Action {

	public static String VALUE1_DESC = LCommon.get("ELEMENT_NAME") + ":";
	public static String VALUE2_DESC = LCommon.get("ELEMENT_VALUE") + ":";
	public static String desc = LCommon.get("ACTION_ADD_ELEMENT");
	public String name = null;
	public String value = null;
	public boolean checkValue = false;
	/**
	 * Must be set before execute, which dereferences it; a mode that is neither XPath nor normal
	 * leaves the new child without a value.
	 */
	public ModificatorConstants.SetValueMode setValueMode;
	public int insertMode = MODE_APPEND;

	public ActionAddChild(String name) {
		this.name = name;
	}

	@Override
	public boolean execute(ITreeAccess om, INode treeNode, ICounterProvider counterProvider, ErrorCollector errorCollector) {
		if (!ModificatorXml.isElement(treeNode)) {
			return false;
		}

		String nameNew = applyReplacements(treeNode, name, counterProvider);

		String valueNew = null;
		if (setValueMode.isXPath()) {
			Element element = (Element) treeNode.getNode();
			// In this mode value holds an XPath expression evaluated relative to this element,
			// with no placeholder replacement.
			valueNew = XPathUtils.getXPathValue(element, value);

		} else if (setValueMode.isNormal()) {
			valueNew = applyReplacements(treeNode, value, counterProvider);
		}

		if (insertMode == MODE_AT_FRONT) {
			INode first = treeNode.getFirstChildSafe();
			// An element with no children has nothing to insert in front of, so it falls through
			// to the append below.
			if (first != null) {
				Content inserted = om.insertNode(treeNode, first, XmlUtilsCommon.NODE_TYPE.ELEMENT, nameNew, valueNew, false, errorCollector);

				return inserted != null;
			}
		}

		Content added = om.addNode(treeNode, nameNew, valueNew, null, false, errorCollector);
		return added != null;
	}

	protected static void updateDesc() {
		desc = Action.getDescText(desc, Action.unregisteredMayUse(ActionAddChild.class));
	}

	@Override
	public ModificatorConstants.ActionType type() {
		return ModificatorConstants.ActionType.ADD_CHILD;
	}

}
