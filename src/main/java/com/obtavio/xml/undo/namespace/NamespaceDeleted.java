/*
 * Undo record for removing a namespace declaration from an element. A namespace with an empty
 * prefix is treated as the default namespace and is cleared or restored through
 * setNewDefaultNamespace. A prefixed namespace is removed either from the element alone or
 * recursively. In the recursive case, the elements whose names used the prefix are collected so
 * that undo can put the prefix back on them.
 */
package com.obtavio.xml.undo.namespace;

import com.obtavio.consumer.Global;
import com.obtavio.xml.misc.XmlUtilsCommon;
import com.obtavio.xml.raw.content.ChangeContentUtils;
import com.obtavio.xml.undo.ActionPerformed;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.Namespace;

public class NamespaceDeleted extends NamespaceAction {

	private boolean removeRecursive;
	/**
	 * Filled during a recursive redo and read by undo. It is cleared at the start of each
	 * recursive redo so that repeated redos do not collect duplicates.
	 */
	private List<Element> childrenNsFromNameRemoved = new ArrayList<>();

	public NamespaceDeleted(Element element, Namespace namespace, boolean removeRecursive) {
		super(element, namespace);
		this.removeRecursive = removeRecursive;
	}

	@Override
	public boolean add(ActionPerformed otherAction) {
		return false;
	}

	@Override
	public String getNewValueLabel() {
		return "-";
	}

	@Override
	public String getOldValueLabel() {
		return namespace.toString();
	}

	@Override
	public String getValue1() {
		throw new RuntimeException("not supported");
	}

	@Override
	public String getValue2() {
		throw new RuntimeException("not supported");
	}

	@Override
	public boolean redo() {
		String prefix = namespace.getPrefix();
		if (prefix.length() == 0) {
			XmlUtilsCommon.setNewDefaultNamespace(element, null, namespace.getURI());
		} else {
			if (removeRecursive) {
				childrenNsFromNameRemoved.clear();
				XmlUtilsCommon.removeNamespaceDecRecursive(element, namespace.getPrefix(), childrenNsFromNameRemoved);
			} else {
				XmlUtilsCommon.removeNamespaceDeclaration(element, namespace);
			}
		}
		return true;
	}

	@Override
	public boolean undo() {
		String prefix = namespace.getPrefix();
		if (prefix.length() == 0) {
			// Restores the deleted default namespace, passing an empty old URI.
			XmlUtilsCommon.setNewDefaultNamespace(element, namespace, "");
		} else {
			XmlUtilsCommon.addNamespaceDeclaration(element, namespace);
			// add for all children again, where "namespace" was used in name
			if (removeRecursive) {
				for (Element element : childrenNsFromNameRemoved) {
					String name = XmlUtilsCommon.getNameWithoutNamespace(element);
					// Inside this loop, element is the child from the list, not the field. For
					// prefix "a" and name "item", the new name becomes "a:item".
					String newName = prefix + ":" + name;
					ChangeContentUtils.setContentNameAndNamespace(element, newName);
				}
			}
		}
		return true;
	}

	@Override
	public String getTypeString() {
		return Global.appSpecific.getLangString("NAMESPACE_DELETED");
	}

	public List<Element> getChildrenNsFromNameRemoved() {
		return childrenNsFromNameRemoved;
	}
}
