/*
 * Renders one tree node as a single grid row made of an icon, a spacer, the node's text and
 * optional show-value labels. refresh() reads the owning TreeCell's current item and decides
 * whether to re-render: it does so when the node is marked render-dirty or differs from the node
 * rendered last time. When it re-renders, it builds the grid children once, sets the icon, caches
 * the node's text part, fills the show values and clears the dirty flag. The background is
 * reapplied on every refresh from the cached text part's color and the manager's
 * show-modifications setting. destroy() tears down the last rendered node and the content creator
 * and drops every reference.
 */
package xmleditor.panes.tree.cell;

import com.obtavio.misc.EqualsUtil;
import com.obtavio.xml.misc.XPathUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.util.Rect;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TreeCell;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.jdom2.Content;
import org.jdom2.Element;

import xmleditor.appearance.tree.TreeIcons;
import xmleditor.appearance.tree.TreeIcons.TreeIconTarget;
import xmleditor.file.ObjectMaster;
import xmleditor.misc.App;
import xmleditor.tableedit.ShowValueConfig;
import xmleditor.tree.FileTreeNode;
import xmleditor.tree.TextPart;
import xmleditor.xml.EditorXmlUtils;

/**
 * Lays out one grid row: column 0 holds the icon box, 1 the spacer label, 2 the text content and 3
 * the show-value labels. The columns are added only once, by performInit on the first render.
 */
@SuppressWarnings("deprecation")
public class FileTreeCell extends GridPane {

    private ObjectMaster om;                        // main object
    private TreeCell<FileTreeNode> cell;            // owner of this item
    private TextPart rootTextPart;                  // text to display in cell (generated for element nodes, generated for all others)
    private CellContentCreator cellContent;         // text content of this cell
    private VBox iconContent = new VBox();          // icon content
    private HBox showValueContent = new HBox();     // optional content (show fields of selected element with values)
    private Label labelSpace = new Label();         // space between icon and text
    private ImageView iconImageView = new ImageView(); // icon of this cell   
    /**
     * Compared with the current item in refresh to catch a node swap that carries no dirty flag;
     * it is also destroyed in destroy.
     */
    private FileTreeNode mostRecentFileTreeNode;    // node rendered by the last refresh
    /**
     * A left padding of 20 separates show values from normal text; when normal text is hidden,
     * only the right padding of 8 remains.
     */
    private static Insets INSETS_WITH_CONTENT = new Insets(0, 8, 0, 20);
    private static Insets INSETS_NO_CONTENT = new Insets(0, 8, 0, 0);
    /**
     * Guards performInit so the children are added to the grid once; adding them again would place
     * duplicate nodes in the same columns.
     */
    private boolean initDone = false;               // false: init not done yet
    
    /**
     * Keeps the owning cell so each refresh can read its current item; no children are created
     * until the first render.
     */
    public FileTreeCell(ObjectMaster om, TreeCell<FileTreeNode> cell) {
        this.om = om;
        this.cell = cell;
        setPadding(new Insets(0));		 
    }
          
    /**
     * Apply drag over format to this cell
     */
    @Deprecated
    public void applyDragOver() {};

    /**
     * Apply drag below format to this cell
     */
    @Deprecated
    public void applyDragBelow() {};

    /**
     * Apply drag above format to this cell
     */
    @Deprecated
    public void applyDragAbove() {};

    /**
     * Reset applied drag over formatting
     */
    public void resetDragOver() {   
        // Clears any background, including a modification color; the next refresh reapplies that
        // color when it is still due.
        setCellBackground(Background.EMPTY);
        setCellBorder(null);
    }

    /**
     * Destroys the last rendered node and the content creator, then clears references; refresh
     * must not be called afterwards, because cell becomes null.
     */
    public void destroy() {
        if (mostRecentFileTreeNode != null) {
            mostRecentFileTreeNode.destroy();
        }
        
        om = null;
        cell = null;
        rootTextPart = null;
        if (cellContent != null) {
            cellContent.destroy();
        }
        cellContent = null;
        mostRecentFileTreeNode = null;
    }
    
    /**
     * Spans from the origin to the bottom-right corner of the show-value box, the last grid
     * column, shifted by this pane's own layout position. Example: box at x 120 with width 40 and
     * pane at x 10 gives maxX 170.
     */
    public Rect getContentBounds() {
        double maxX = showValueContent.getLayoutX() + showValueContent.getWidth();
        double maxY = showValueContent.getLayoutY() + showValueContent.getHeight();
        
        maxX += getLayoutX();
        maxY += getLayoutY();

        return Rect.get(0, 0, maxX, maxY);
    }
        
    private void setCellBackground(Background background) {
        setBackground(background);
    }
    
    @Deprecated
    private void setCellBorder(Border border) {};
    
    /**
     * Costly steps (init, icon, text part, show values) run only when a re-render is needed, but
     * the background is always reapplied so that toggling show modifications takes effect without
     * a dirty flag.
     */
    public void refresh() {
        FileTreeNode fileTreeNode = cell.getItem();
        
        if (fileTreeNode == null) {
            return;
        }
        
        boolean renderContent = false;
         
        if (fileTreeNode.getRenderDirty()) {
            renderContent = true;
        }
        
        // When nodes were inserted sometimes there is no dirty flag on tree items, however we need new rendering (e.g. position changes),
        // so, check if the underlying data changed or not
        if (!renderContent) {
            boolean isDifferent = EqualsUtil.isDifferent(fileTreeNode, mostRecentFileTreeNode);
            if (isDifferent) {
                renderContent = true;
            }
        }
                 
        if (renderContent) {
            // Must come before the text and show values are applied, because those write into the
            // cellContent created here.
            performInit();
        }
        
        if (renderContent) {
            applyIcon();
        }
          
        if (renderContent) {
            // The text part is cached, and later refreshes that skip rendering reuse it for the
            // background check.
            rootTextPart = fileTreeNode.getRootTextPart(false);
        }

        // Colors the cell only when the text part carries a color and show modifications is on; in
        // every other case the background is cleared.
        if ((rootTextPart.bgColor != null) && om.getFileTreeManager().getShowModifications()) {
            setCellBackground(new Background(new BackgroundFill(rootTextPart.bgColor, null, null)));
        } else {
            setCellBackground(Background.EMPTY);
        }
        
        if (renderContent) {
            showValues(fileTreeNode);
        } 

        if (renderContent) {
            // Clearing the flag only after all rendering steps keeps the next refresh cheap unless
            // the node changes again.
            fileTreeNode.setRenderDirty(false);
        }
             
        // Stored even when nothing was re-rendered, so the next comparison is against the item
        // currently shown.
        mostRecentFileTreeNode = fileTreeNode;
    }

    /**
     * Perform first time init, execute only for cells that are rendered
     */    
    private void performInit() {
        if (initDone) {
            return;
        }
                 
        cellContent = new CellContentCreator(om);
        iconContent.getChildren().add(iconImageView);
        add(iconContent, 0, 0);  
        add(labelSpace, 1, 0);
        add(cellContent.getTextContent(), 2, 0);
        add(showValueContent, 3, 0);
        initDone = true;
    }

    // optional: if selected node is of type ELEMENT then search for showValues-fields and display value names 
    private void showValues(FileTreeNode fileTreeNode) {        
        // Assignments stay null for a null node, which means normal content is shown and no
        // show-value labels are added.
        List<ShowValueConfig> assignments = null;
        if (fileTreeNode != null) {
            assignments = om.treeStateManager.getShowValueAssignments(fileTreeNode);
        }
        
        // A single assignment with hideNormalContent is enough to replace the normal text with
        // show values alone and drop their left padding.
        boolean showNormalContent = showNormalContent(assignments);
      
        if (showNormalContent) {
            cellContent.applyContent(rootTextPart, CellContentCreator.CellRenderMode.DISPLAY_FULL, null, true, false, false, false, false);
            showValueContent.setPadding(INSETS_WITH_CONTENT);
        } else {
            cellContent.resetContent();
            showValueContent.setPadding(INSETS_NO_CONTENT);
        }
                             
        applyShowValues(assignments);
    }

    public TreeCell<FileTreeNode> getCell() {
        return cell;
    }

    /**
     * Apply icon if set
     */
    private void applyIcon() {
        // The icon depends on the item's child and expansion state, so it is recomputed on every
        // render.
        FileTreeNode treeNode = cell.getItem();
        TreeIconTarget target = getIconTarget(treeNode);

        if (target != null) {
            labelSpace.setPadding(new Insets(0, 0, 0, 3));
            iconImageView.setImage(TreeIcons.getIcon(target));
        } else {
            labelSpace.setPadding(new Insets(0, 0, 0, 0));
            iconImageView.setImage(null);
        }
    }

    private boolean showNormalContent(List<ShowValueConfig> assignments) {
        if (assignments == null) {
            return true;
        }
        
        for (ShowValueConfig config: assignments) {
            if (config.hideNormalContent) {
                return false;
            }
        }
        
        return true;
    }
                  
    private TreeIconTarget getIconTarget(FileTreeNode treeNode) {
        // With icons turned off, null is returned, and applyIcon then clears the image and the
        // spacer padding.
        if (!TreeIcons.showIcons) {
            return null;
        }

        TreeIconTarget target = null;

        if (treeNode != null) {        
            // Element nodes choose an icon by whether they have children and are expanded; other
            // nodes choose by XML node type, and any type not listed leaves the target null.
            if (treeNode.isElementNode()) {
                if (treeNode.isLeaf()) {
                    target = TreeIconTarget.NO_CHILDREN;
                } else {
                    if (treeNode.isExpanded()) {
                        target = TreeIconTarget.HAS_CHILDREN_EXPANDED;
                    } else {
                        target = TreeIconTarget.HAS_CHILDREN_COLLAPSED;
                    }
                }
            } else {
                Content nodeContent = treeNode.getNode();

                XmlUtilsCommon.NODE_TYPE nodeType = EditorXmlUtils.getNodeType(nodeContent);

                switch (nodeType) {
                    case COMMENT: {
                        target = TreeIconTarget.COMMENT;
                        break;
                    }
                    case TEXT: {
                        target = TreeIconTarget.TEXT;
                        break;
                    }
                    case CDATA: {
                        target = TreeIconTarget.CDATA;
                        break;
                    }
                    case PI: {
                        target = TreeIconTarget.PI;
                        break;
                    }
                }
            }
        }

        return target;
    }
    
    private void applyShowValues(List<ShowValueConfig> assignments) {
        ObservableList<Node> children = showValueContent.getChildren();
        
        // Labels are rebuilt from scratch on each render, so assignments that were removed leave
        // no stale labels.
        children.clear();
     
        if (assignments == null) {
            return;
        }
        
        FileTreeNode fileTreeNode = cell.getItem();
        Element element = null;
        
        // Only element nodes give an XPath context; for any other node the selector is evaluated
        // with a null element.
        if (fileTreeNode.isElementNode()) {
            element = (Element) fileTreeNode.getNode();
        }
        
        int i = 0;
        
        for (ShowValueConfig assignment: assignments) {
            String xPathValue = XPathUtils.getXPathValue(element, assignment.valueSelector);
              
            String text = null;
            
            // Values after the first get a leading space to separate them. A null value still adds
            // an empty label and advances i, so the value after it gets the space.
            if (xPathValue != null) {
                if (i > 0) {
                    text = " " + xPathValue;
                } else {
                    text = xPathValue;
                }
            }
            
            Label label = new Label(text);
            
            if (App.isMac) {
                label.setStyle("-fx-font-family: Tahoma");
            }
            
            // Each label takes the color configured for its own assignment.
            label.setTextFill(assignment.color);
            children.add(label);
            ++i;
        }
    }

    public TextPart getRootTextPart() {
        return rootTextPart;
    }
}
