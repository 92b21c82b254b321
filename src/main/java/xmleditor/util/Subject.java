/*
 * A mutable holder that pairs a JDOM content node with an optional attribute and a flag returned
 * by isEditName. get builds an instance, and isEditAttribute is true whenever an attribute is set.
 * LabelExt.destroy nulls both references in place.
 */
package xmleditor.util;

import org.jdom2.Attribute;
import org.jdom2.Content;

public class Subject {
	public Attribute attribute;
	public Content content;
	public boolean nameOrValue;

	public boolean isEditName() {
		return nameOrValue;
	}

	public boolean isEditAttribute() {
		return attribute != null;
	}

	public static Subject get(Attribute attribute, Content content, boolean nameOrValue) {
		Subject inst = new Subject();
		inst.attribute = attribute;
		inst.content = content;
		inst.nameOrValue = nameOrValue;
		return inst;
	}

	@Override
	public String toString() {
		return "Subject [attribute=" + attribute + ", content=" + content + ", nameOrValue=" + nameOrValue + "]";
	}
}
