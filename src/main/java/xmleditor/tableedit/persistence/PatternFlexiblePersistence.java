/*
 * Loads and saves table patterns in three file formats. read(File) only sets the file and title.
 * readData then fills in the path and columns according to the file extension: a serialized
 * Pattern object, plain text, or XML. The first two are parsed into a PatternNew and turned into
 * default columns. The XML form is read column by column through ColumnConfigurationPersistence,
 * and getAsXml writes that same form.
 */
package xmleditor.tableedit.persistence;

import com.obtavio.misc.PathSteps;
import com.obtavio.misc.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.List;

import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;

import xml.LogHandler;

import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.output.CustomXmlWriter;
import xmleditor.tableedit.ColumnConfiguration;
import xmleditor.tableedit.ColumnConstants;
import xmleditor.tableedit.Pattern;
import xmleditor.tableedit.PatternFlexible;
import xmleditor.tableedit.PatternManager;
import xmleditor.tableedit.PatternNew;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlTextUtils;

public class PatternFlexiblePersistence {
	
	public static PatternFlexible read(File file) {
		PatternFlexible pattern = new PatternFlexible();
		pattern.file = file;
		// The title is the name up to its last dot, so "orders.v2.tabledef" gives "orders.v2"; a
		// name with no dot is used whole.
		int index = file.getName().lastIndexOf(".");
		if (index == -1) {
			pattern.title = file.getName();
		}
		else {
			pattern.title = file.getName().substring(0, index);
		}
		return pattern;
	}

	/**
	 * Endings are compared in lower case, in the order .pattern, .tabledef, then the new ending. A
	 * null file or an unmatched name leaves the pattern unchanged, and errors are logged, not
	 * thrown.
	 */
	public static void readData(File file, PatternFlexible pattern) {
		if (file == null) return;
		if (file.getName().toLowerCase().endsWith(".pattern")) {
			ObjectInputStream in = null;
				try {
					in = new ObjectInputStream(new FileInputStream(file)) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							if (!isAllowedPatternClass(desc.getName())) throw new InvalidClassException(desc.getName(), "class not allowed in pattern file");
							return super.resolveClass(desc);
						}
						@Override
						protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
							throw new InvalidClassException("proxy", "proxy classes not allowed in pattern file");
						}
					};
					Pattern patternObj = (Pattern)in.readObject();
					String patternText = patternObj.asString();
					// Only the object's text form is used, and it is parsed the same way as a
					// .tabledef file.
					read(new PatternNew(patternText), pattern);
				} catch (IOException ex) {
					LogHandler.error(ex);
				} catch (ClassNotFoundException ex) {
					LogHandler.error(ex);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException ex) {
							LogHandler.error(ex);
						}
					}
				}
		}
		else if (file.getName().toLowerCase().endsWith(".tabledef")) {
			StringBuilder sb = new StringBuilder();
			BufferedReader br = null;
			try {
				br = new BufferedReader(new FileReader(file));		
				// readLine drops line endings, so a newline is appended after each line.
				while (br.ready()) {
					sb.append(br.readLine()).append("\n");
				}
			} catch (FileNotFoundException ex) {
				LogHandler.error(ex);
			} catch (IOException ex) {
				LogHandler.error(ex);
			}
			finally {
				if (br != null) {
					try {
						br.close();
					} catch (Exception ex) {
						LogHandler.error(ex);
					}
				}
			}
			// This runs even after a read error, parsing whatever text was collected, which may be
			// none.
			read(new PatternNew(sb.toString()), pattern);

		}
		else if (file.getName().toLowerCase().endsWith(PatternManager.PATTERN_FILE_ENDING_NEW)) {
			Document doc = null;
			try {
				doc = EditorXmlUtils.openFile(file, "UTF-8").getDocument();
				read(doc, pattern);
			} catch (Exception e) {
				LogHandler.error(e);
			}
		}
	}
	
	
	/**
	 * Array markers are stripped so the element type is what gets checked: "[Ljava.lang.String;"
	 * becomes "java.lang.String" and passes. A primitive array such as "[I" leaves one letter and
	 * passes. The package must equal java.lang or java.util exactly, so java.util.concurrent
	 * fails, while the two prefixes admit any class beneath them.
	 */
	private static boolean isAllowedPatternClass(String name) {
		String n = name.replaceFirst("^\\[+L?", "").replaceFirst(";$", "");
		if (name.startsWith("[") && n.length() == 1) return true;
		int dot = n.lastIndexOf('.');
		String pkg = dot == -1 ? "" : n.substring(0, dot);
		return pkg.equals("java.lang") || pkg.equals("java.util") || n.startsWith("xmleditor.") || n.startsWith("com.obtavio.");
	}

	/**
	 * Root children are written as Title, Selector, Steps, Columns, with one Column element per
	 * configuration in list order.
	 */
	public static String getAsXml(PatternFlexible pattern) {
		Document doc = EditorXmlUtils.createEmptyDocument("TablePattern");
		Element steps = EditorXmlUtils.createEmptyElementNoNamespace("Steps", pattern.path.persistWithIndices(), L.get("NEW_LOWER"));
		Element columns = EditorXmlUtils.createEmptyElementNoNamespace("Columns", "", L.get("NEW_LOWER"));
		for (ColumnConfiguration curr : pattern.columnConfigurations) {
			EditorXmlUtils.addContent(columns, ColumnConfigurationPersistence.getAsXml(curr));
		}
		Element root = doc.getRootElement();
		EditorXmlUtils.addContent(root, EditorXmlUtils.createEmptyElementNoNamespace("Title", pattern.title, L.get("NEW_LOWER")));
		EditorXmlUtils.addContent(root, EditorXmlUtils.createEmptyElementNoNamespace("Selector", pattern.xpathSelector, L.get("NEW_LOWER")));
		EditorXmlUtils.addContent(root, steps);
		EditorXmlUtils.addContent(root, columns);
		CustomXmlWriter writer = new CustomXmlWriter(Config.newline);
		return writer.getDocumentAsString(doc, "UTF-8", true, true);
	}

	
	
	/**
	 * The selector is replaced only when a Selector child has a value; otherwise the current one
	 * stays. Columns are cleared and rebuilt, and non-element children such as whitespace text are
	 * skipped.
	 */
	private static void read(Document doc, PatternFlexible pattern) {
		Element root = doc.getRootElement();
		Element elementSelector = EditorXmlUtils.getChild(root, "Selector");
		String steps = XmlTextUtils.getNodeText(EditorXmlUtils.getChild(root, "Steps"), false);
		pattern.path = new PathSteps(steps);
		if (elementSelector != null) {
			String selectorRead = XmlTextUtils.getNodeText(elementSelector, false);
			if (StringUtils.isValue(selectorRead)) pattern.xpathSelector = selectorRead; 
		}
		pattern.columnConfigurations.clear();
		Element columns = EditorXmlUtils.getChild(root, "Columns");
		List<Content> contents = columns.getContent();
		for (Content child : contents) {
			if (!EditorXmlUtils.isElement(child)) continue;
			pattern.columnConfigurations.add(ColumnConfigurationPersistence.createFromXml((Element)child));
		}
	}


	/**
	 * Each element name becomes an element column: the path is that name at index 0, the count is
	 * 1, and there is no title. Attribute columns follow, each with a PathSteps that has no steps
	 * added.
	 */
	private static void read(PatternNew patternNew, PatternFlexible pattern) {
		pattern.path = patternNew.path;
		pattern.columnConfigurations.clear();
		for (String curr : patternNew.elements) {
			PathSteps steps = new PathSteps();
			steps.addStep(curr, 0);
			pattern.columnConfigurations.add(new ColumnConfiguration(ColumnConstants.ColumnTypeEnum.ELEMENT, steps, null, 1));
		}
		for (String curr : patternNew.attributes) {
			PathSteps steps = new PathSteps();
			ColumnConfiguration config = new ColumnConfiguration(steps, curr, null);
			pattern.columnConfigurations.add(config);
		}
		
	}

}
