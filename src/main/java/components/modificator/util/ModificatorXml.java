/*
 * Static helpers for XML tree nodes: most delegate to XmlUtilsCommon, while the INode type checks
 * test the JDOM class of the content returned by getNode. LINE_SEPARATOR fixes the line break used
 * when node text is gathered.
 */
package components.modificator.util;

import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.adapt.INode;

import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.ProcessingInstruction;

public class ModificatorXml {

  private static final String LINE_SEPARATOR = "\n";
  
  public static String getNodeName(Content content) {
    return XmlUtilsCommon.getNameWithNamespace(content);
  }
  
  /**
   * The node of treeNode must be a JDOM Element; any other content type makes the cast throw a
   * ClassCastException.
   */
  public static Attribute getAttribute(INode treeNode, String fullName) {
    return XmlUtilsCommon.getAttribute((Element) treeNode.getNode(), fullName);
  }
  
  public static boolean isValidNodeName(String name) {
    return XmlUtilsCommon.isValidNodeName(name);
  }
  
  public static String getNodeText(INode start, boolean mayHaveRealNewlines) {
    // Passes mayHaveRealNewlines through, together with a fixed true and "\n" as separator, to
    // XmlUtilsCommon.
    return XmlUtilsCommon.getNodeText(start.getNode(), mayHaveRealNewlines, true, LINE_SEPARATOR);
  }

  public static String getName(Attribute attribute) {
    return XmlUtilsCommon.getName(attribute);
  }

  public static String getValue(Attribute attribute) {
    return XmlUtilsCommon.getValue(attribute);
  }
  
  public static boolean isElement(Content content) {
    return XmlUtilsCommon.isElement(content);
  }

  public static boolean isText(INode treeNode) {
    Content content = treeNode.getNode();
    return XmlUtilsCommon.isText(content);
  }
  
  public static boolean isElement(INode treeNode) {
    // Unlike isElement(Content), which delegates to XmlUtilsCommon, this overload checks
    // instanceof Element directly, so a null node yields false.
    return (treeNode.getNode() instanceof Element);
  }
  
  public static boolean isComment(INode treeNode) {
    return (treeNode.getNode() instanceof Comment);
  }
  
  public static boolean isCDATA(INode treeNode) {
    return (treeNode.getNode() instanceof CDATA);
  }
  
  public static boolean isPI(INode treeNode) {
    return (treeNode.getNode() instanceof ProcessingInstruction);
  }
  
  public static boolean isEntityRef(INode treeNode) {
    return (treeNode.getNode() instanceof EntityRef);
  }

}
