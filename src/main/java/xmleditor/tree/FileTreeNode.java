/*
 * Wraps one JDOM Content node in a JavaFX TreeItem whose value is the item itself, so a tree view
 * and the INode interface work on the same object. Child navigation and editing go straight to the
 * TreeItem children list, except getFirstChild, which searches the children chosen by XmlGetUtils
 * for the ObjectMaster. Per-node view flags live here; selected and mark are passed to
 * FileTreeNodeRenderUtil whenever the root TextPart is built. destroy leaves the ObjectMaster and
 * every visited node's content null.
 */
package xmleditor.tree;

import com.obtavio.misc.Pair;

import cp.adapt.INode;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

import xmleditor.file.ObjectMaster;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlAttributeUtils;
import xmleditor.xml.XmlGetUtils;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlTypeUtils;

// TreeNode for JavaFX! 
public class FileTreeNode extends TreeItem<FileTreeNode>  implements INode
{
  /**
   * Shared by all instances; stays null until updatePairComparator runs.
   */
  public static Pair.PairComparator attributesComparator = null;
  
  private ObjectMaster om = null;
  
  private Content node = null;
  private boolean selected = false;
  private boolean dragOver = false;
  private boolean mark = false;
  
  private boolean isRootOfSimplePreview = false;

  /**
   * Holds the last TextPart built by getRootTextPart; destroyRec drops it.
   */
  private TextPart rootTextPartCached = null;

  /**
   * Starts true, so a new node counts as needing a render until someone clears the flag.
   */
  private boolean renderDirty = true;

  private ObservableList<TreeItem<FileTreeNode>> childrenOverride;
  
  public FileTreeNode(Content node, ObjectMaster om)
  {
    super();
    this.om = om;
    this.setNode(node);
    
    // Making the item its own value is what lets getPath, destroyRec and the ancestor checks read
    // a FileTreeNode back through getValue.
    setValue(this);
  }
    
  public static void updatePairComparator()
  {
    attributesComparator = XmlAttributeUtils.createAttributesPairComparator();
  }

  public boolean isElementNode()
  {
    if (!EditorXmlUtils.isElement(getNode())) return false;

    return true;
  }
  
  /**
   * Only this node's own child list is cleared; descendants are emptied of value and content by
   * destroyRec but keep their child lists.
   */
  public void destroy()
  {
    om = null;    
    
    destroyRec();
    
    getChildren().clear();
  }
  
  public void destroyRec()
  {
    ObservableList<TreeItem<FileTreeNode>> children = getChildren();
    for (TreeItem<FileTreeNode> child : children)
    {
      FileTreeNode value = (FileTreeNode) child.getValue();
      // A child whose value is already null is skipped, and its subtree is not visited.
      if (value == null) continue;
      value.destroyRec();
    }

    // After this, walks that read getValue, such as getPath or the ancestor checks, see null for
    // this node.
    setValue(null);
    rootTextPartCached = null;
    node = null;
  }
  
  @Override
  public FileTreeNode getFirstChild(String name)
  {
    // Searches the list returned for this node and the ObjectMaster, not getChildren. Non-element
    // entries are skipped, the first name match in list order wins, and null means no match.
    List<FileTreeNode> treeNodes = XmlGetUtils.getValidChildren(this, om);
    
    for (FileTreeNode treeNode : treeNodes)
    {
      if (!XmlTypeUtils.isElement(treeNode)) continue;
      
      String found = XmlNameUtils.getNodeName(treeNode.getNode());
      if ((found != null) && found.equals(name)) return treeNode; 
    }
       
    return null;
  }

  @Override
  public FileTreeNode getFirstChildSafe()
  {
    ObservableList<TreeItem<FileTreeNode>> children = getChildren();
    if (children.isEmpty()) return null;
    
    // Returns the first TreeItem whatever its content type, unlike getFirstChild.
    return (FileTreeNode) children.get(0);
  }
  
  public int getChildCount()
  {
    ObservableList<TreeItem<FileTreeNode>> children = getChildren();
    return children.size();
  }
  
  public int getIndex(FileTreeNode child)
  {
    ObservableList<TreeItem<FileTreeNode>> children = getChildren();
    return children.indexOf(child);
  }
  
  public FileTreeNode getParentInst()
  {
    return (FileTreeNode) parentProperty().get();
  }

  public TreeItem<FileTreeNode> getParentItem()
  {
    return parentProperty().get();
  }

  /**
   * On a root item the parent is null, so this throws NullPointerException; callers must know a
   * parent exists.
   */
  public FileTreeNode getParentValue()
  {
    return parentProperty().get().getValue();
  }

  public FileTreeNode getChildAt(int index)
  {
    ObservableList<TreeItem<FileTreeNode>> children = getChildren();
    // An empty list gives null, but an out-of-range index on a non-empty list still throws
    // IndexOutOfBoundsException.
    if (children.isEmpty()) return null;
    return (FileTreeNode) children.get(index);
  }

  public List<FileTreeNode> getPath()
  {
    // Order runs from this node up to the root: for C under B under root A the result is [C, B,
    // A].
    List<FileTreeNode> path = new ArrayList<>();
    
    path.add(this);
    
    TreeItem<FileTreeNode> parent = getParent();
    while (parent != null)
    {
      path.add(parent.getValue());
      parent = parent.getParent();
    }
    
    return path;
  }  
  
  @Deprecated
  public FileTreeNode getNextSibling()
  {
    FileTreeNode parent = getParentInst();
    if (parent == null) return null;
    
    int index = parent.getIndex(this);       

    ObservableList<TreeItem<FileTreeNode>> parentChildren = parent.getChildren();
    if (parentChildren.isEmpty()) return null;
    
    // Returns null when this node is the parent's last child.
    if (index + 1 >= parentChildren.size()) return null;
    
    return (FileTreeNode) parentChildren.get(index + 1);
  }
 
  @Deprecated
  public FileTreeNode getPreviousSibling()
  {
    FileTreeNode parent = getParentInst();
    if (parent == null) return null;
    
    int index = parent.getIndex(this);
    // Returns null when this node is the parent's first child.
    if (index == 0) return null;

    ObservableList<TreeItem<FileTreeNode>> parentChildren = parent.getChildren();
    if (parentChildren.isEmpty()) return null;
    
    return (FileTreeNode) parentChildren.get(index - 1);
  }  
 
  public void add(FileTreeNode fileTreeNode)
  {
    ObservableList<TreeItem<FileTreeNode>> children = getChildren();
    children.add(fileTreeNode);
  }
  
  public void insert(FileTreeNode fileTreeNode, int index)
  {
    ObservableList<TreeItem<FileTreeNode>> children = getChildren();
    children.add(index, fileTreeNode);
  }

  public void remove(FileTreeNode fileTreeNode)
  {
    ObservableList<TreeItem<FileTreeNode>> children = getChildren();
    if (children.isEmpty()) return;
    children.remove(fileTreeNode);        
  }
  
  public void remove(int index)
  {
    ObservableList<TreeItem<FileTreeNode>> children = getChildren();
    if (children.isEmpty()) return;
    // Uses the half-open range form of ObservableList.remove, so exactly one child goes: index 2
    // removes only child 2.
    children.remove(index, index + 1);    
  }
  
  public void remove(int fromIndex, int toIndex)
  {
    ObservableList<TreeItem<FileTreeNode>> children = getChildren();
    if (children.isEmpty()) return;
    // toIndex is exclusive: remove(1, 3) removes children 1 and 2.
    children.remove(fromIndex, toIndex);    
  }
  
  /**
   * True when other is a proper ancestor of this node; the node itself does not count. Matching
   * uses equals, which this class does not override.
   */
  public boolean isNodeAncestor(FileTreeNode other)
  {
    TreeItem<FileTreeNode> parent = getParent();
    while (parent != null)
    {
      FileTreeNode parentNode = parent.getValue();
      if (parentNode.equals(other)) return true;
      
      parent = parent.getParent();
    }
    
    return false;
  }

  /**
   * The mirror check: walks other's parents and is true when this node is a proper ancestor of
   * other.
   */
  public boolean isNodeDescendant(FileTreeNode other)
  {
    TreeItem<FileTreeNode> parent = other.getParent();
    while (parent != null)
    {
      FileTreeNode parentNode = parent.getValue();
      if (parentNode.equals(this)) return true;
      
      parent = parent.getParent();
    }
    
    return false;
  }  
  
  public boolean getIsRootOfSimplePreview()
  {
    return isRootOfSimplePreview;
  }
  
  public void setIsRootOfSimplePreview(boolean isRootOfSimplePreview)
  {
    this.isRootOfSimplePreview = isRootOfSimplePreview;
  }
    
  public void setMark(boolean mark)
  {
    this.mark = mark;
  }

  @Override
  public Content getNode()
  {
    return node;
  }

  @Override
  public Element getNodeParent()
  {
    // JDOM gives null when the parent is a Document or the node is detached; after destroyRec node
    // is null and this throws.
    return node.getParentElement();
  }
  
  public TextPart getRootTextPart(boolean suppressShowModifications)
  {
    // Rebuilt on every call from the current selected and mark flags; the cached value is
    // overwritten rather than reused.
    rootTextPartCached = FileTreeNodeRenderUtil.createRootTextPart(om, this, node, selected, mark, suppressShowModifications);

    return rootTextPartCached;
  }

  public boolean getDragOver()
  {
    return dragOver;
  }
  
  public void setDragOver(boolean dragOver)
  {
    this.dragOver = dragOver;
  }
  
  public void setNode(Content node)
  {
    this.node = node;
  }
  
  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public void setRenderDirty(boolean renderDirty)
  {
    this.renderDirty = renderDirty;
  }
  
  public boolean getRenderDirty()
  {
    return renderDirty;
  }
 
  // Intentionally does nothing.
  public void setIgnoreSelected(boolean ignoreSelected)
  {
  }

  @Override
  public String toString()
  {
    // Elements show the name, then the trimmed text after ": " if any, then each attribute as
    // name="value" with no escaping: <item id="3">abc</item> gives item: abc id="3".
    if (node instanceof Element)
    {
      Element element = (Element) node;

      String name = element.getName();
      String text = element.getTextTrim();

      StringBuilder sb = new StringBuilder();
      sb.append(name);
      
      if ((text != null) && !text.isEmpty())
      {
       sb.append(": ");
       sb.append(text); 
      }
       
      List<Attribute> attributes = element.getAttributes();
      for (Attribute attribute : attributes)
      {
        sb.append(" ");
        sb.append(attribute.getName());
        sb.append("=\"");
        sb.append(attribute.getValue());
        sb.append("\"");
      }  
      
      return sb.toString();
    }
    else
    {
      // A node cleared by destroyRec falls through to this placeholder.
      if (node == null) return "FileTreeNode";
      
      String content = node.getValue();      
      // Shows the JDOM content type before the value, for example a Text node holding hello gives
      // Text: hello.
      return node.getCType() + ": " + content;
    }
  }
  
  /**
   * Plain holder with public fields: content, attribute and namespace start null and nameValue
   * starts true.
   */
  public static class ClickInfo
  {
    public Content content = null;    
    public Attribute attribute = null;
    public Namespace namespace = null;
    public boolean nameValue = true;
    
    public ClickInfo()
    {
      
    }

    @Override
    public String toString()
    {
      return "content=" + content + ", attribute=" + attribute + ", namespace=" + namespace + ", nameValue=" + nameValue;
    }
  }
  
}
