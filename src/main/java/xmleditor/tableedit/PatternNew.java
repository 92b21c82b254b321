/*
 * Holds a table pattern: a title, a path of steps whose first value is a node name and second an
 * index, and the element and attribute names chosen as columns. It can be built from a line-based
 * text form and written back to that form by exportAsString. It can also be written as XML in the
 * layout shown below. The setters keep the column lists free of repeated names.
 */
package xmleditor.tableedit;

import com.obtavio.misc.PathSteps;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.ArrayList;

import org.jdom2.Document;
import org.jdom2.Element;

import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.UtilsEditor;
import xmleditor.output.CustomXmlWriter;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.EditorXmlUtils;

@Deprecated
public class PatternNew {

	/**
	 * Each entry's getFirst() is cast to String as the node name, and getSecond() is printed as
	 * the index.
	 */
	public PathSteps path = null;
	public ArrayList<String> attributes = new ArrayList<String>();
	public ArrayList<String> elements = new ArrayList<String>();
	public String title = null;
	public FileTreeNode refTreeNode = null;

	/*
		xml:
				<TablePattern>
					<Steps>
						<Step nodeName="..." index="..."/>
					</Steps>
					<Elements>
						<Element>...</Element>
					</Elements>
					<Attributes>
						<Attribute>...</Attribute>
					</Attributes>
				</TablePattern>
	*/

	public PatternNew() {
	}

	@Deprecated
	public PatternNew(String data) {
		String[] lines = data.split("\n");

		title = lines[0];
		
		String[] pathArr = lines[1].split("/");
		
		path = new PathSteps(pathArr);
		path.reverse();

		if (lines.length > 2) {
			// Example: "A,B" gives elements [A, B]; String.split drops trailing empty parts, so
			// "A,B," gives the same, while "A,,B" keeps an empty name.
			String[] elem = lines[2].split(",");
			for (String e : elem) {
				elements.add(e);
			}
		}

		if (lines.length > 3) {
			String[] attr = lines[3].split(",");
			for (String a : attr) {
				attributes.add(a);
			}
		}
	}

	public void setPath(PathSteps path) {
		this.path = path;
	}

	public void clearAttributesIncluded() {
		this.attributes.clear();
	}

	public void clearElementsIncluded() {
		this.elements.clear();
	}

	/**
	 * Adding skips a name already present, so elements holds no duplicates through this method;
	 * removing takes out the first equal entry and changes nothing if the name is absent.
	 */
	public void setColumnIncluded(String columnName, boolean included) {
		if (included) {
			if (!this.elements.contains(columnName)) {
				this.elements.add(columnName);
			}
		}
		else {
			this.elements.remove(columnName);
		}
	}

	public void setAttributeIncluded(String attrName, boolean included) {
		if (included) {
			if (!this.attributes.contains(attrName)) {
				this.attributes.add(attrName);
			}
		}
		else {
			this.attributes.remove(attrName);
		}
	}

	/**
	 * Keeps only the node names, in path order, and drops the indices.
	 */
	public ArrayList<String> getPathNamesOnly() {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < path.size(); i++) {
			names.add((String)path.get(i).getFirst());
		}
		return names;
	}

	/**
	 * Formats the steps as name[index] joined by "/", then the attributes, then the elements, each
	 * block set off by three spaces.
	 */
	@Override
	public String toString() {
		String string = "";
		for (int i = 0; i < path.size(); i++) {
			if (i != 0) {
				string += "/";
			}
			string += (String)path.get(i).getFirst() + "[" + path.get(i).getSecond() + "]";
		}
		string += "   " + UtilsEditor.getSeparated(attributes, ",");
		string += "   " + UtilsEditor.getSeparated(elements, ",");
		return string;
	}

	/**
	 * Writes the title, the steps as name[index] joined by "/", the elements, then the attributes,
	 * each on its own line ending in a newline; this is the same line order the String constructor
	 * reads.
	 */
	public String exportAsString() {
		String ret = title + "\n";
		String steps = "";
		for (int i = 0; i < path.size(); i++) {
			if (i != 0) {
				steps += "/";
			}
			steps += (String)path.get(i).getFirst() + "[" + path.get(i).getSecond() + "]";
		}
		ret += steps + "\n";
		ret += UtilsEditor.getSeparated(elements, ",") + "\n";
		ret += UtilsEditor.getSeparated(attributes, ",") + "\n";
		return ret;
	}

	/**
	 * Builds the TablePattern document with one Step per path entry carrying nodeName and index
	 * attributes, and one Element or Attribute child per stored name. It returns the result as a
	 * string from CustomXmlWriter with encoding UTF-8 and Config.newline.
	 */
	public String getXml() {
		Document doc = EditorXmlUtils.createEmptyDocument("TablePattern");

		Element steps = EditorXmlUtils.createEmptyElementNoNamespace("Steps", "", L.get("NEW_LOWER"));
		for (int i = 0; i < this.path.size(); i++) {
			Element step = (Element)EditorXmlUtils.createEmptyNodeNoNamespace(XmlUtilsCommon.NODE_TYPE.ELEMENT, "Step", "", L.get("NEW_LOWER"));
			step.setAttribute("nodeName", (String)this.path.get(i).getFirst());
			step.setAttribute("index", "" + this.path.get(i).getSecond());
			EditorXmlUtils.addContent(steps, step);
		}

		Element elemNode = (Element)EditorXmlUtils.createEmptyNodeNoNamespace(XmlUtilsCommon.NODE_TYPE.ELEMENT, "Elements", "", L.get("NEW_LOWER"));
		for (String curr : this.elements) {
			Element elem = (Element)EditorXmlUtils.createEmptyNodeNoNamespace(XmlUtilsCommon.NODE_TYPE.ELEMENT, "Element", curr, L.get("NEW_LOWER"));
			EditorXmlUtils.addContent(elemNode, elem);
		}

		Element attrNode = (Element)EditorXmlUtils.createEmptyNodeNoNamespace(XmlUtilsCommon.NODE_TYPE.ELEMENT, "Attributes", "", L.get("NEW_LOWER"));
		for (String curr : this.attributes) {
			Element attr = (Element)EditorXmlUtils.createEmptyNodeNoNamespace(XmlUtilsCommon.NODE_TYPE.ELEMENT, "Attribute", curr, L.get("NEW_LOWER"));
			EditorXmlUtils.addContent(attrNode, attr);
		}

		Element root = doc.getRootElement();
		EditorXmlUtils.addContent(root, steps);
		EditorXmlUtils.addContent(root, elemNode);
		EditorXmlUtils.addContent(root, attrNode);

		CustomXmlWriter writer = new CustomXmlWriter(Config.newline);
		String docAsString = writer.getDocumentAsString(doc, "UTF-8", true, true);

		return docAsString;
	}

}
