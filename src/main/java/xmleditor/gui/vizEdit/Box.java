/*
 * Displays one XML tree node as an editable box on the visual-edit canvas: a name/value header,
 * one row per valid attribute and one row per valid child node, each with a label and an edit
 * field. A Box is built once through the constructor (initComponents, setTreeNode, createContent)
 * and later brought up to date by calling createContent again. Rows are reused by index, so only
 * new rows are added to the BoxControl. After content changes, updateSize and updateContent lay
 * out and repaint the control. Expanded child boxes live in childrenBoxes and collapsed ones in
 * childrenBoxesHidden, so a collapsed child can be shown again without being rebuilt. Positions
 * are stored without zoom and scaled on every read.
 */
package xmleditor.gui.vizEdit;

import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.util.Rect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.jdom2.Attribute;
import org.jdom2.Content;

import xmleditor.file.ObjectMaster;
import xmleditor.gui.vizEdit.box.BoxControl;
import xmleditor.gui.vizEdit.box.BoxDimensions;
import xmleditor.gui.vizEdit.box.BoxFields;
import xmleditor.gui.vizEdit.box.BoxPosDefault;
import xmleditor.gui.vizEdit.box.BoxStyleDefault;
import xmleditor.gui.vizEdit.controls.FxPoint;
import xmleditor.gui.vizEdit.controls.Label;
import xmleditor.gui.vizEdit.controls.TextField;
import xmleditor.gui.vizEdit.factory.BoxFactory;
import xmleditor.gui.vizEdit.interaction.VizBoxMouseInteraction;
import xmleditor.gui.vizEdit.paint.ShapePainter;
import xmleditor.misc.Config;
import xmleditor.misc.HighLevelUtils;
import xmleditor.misc.UtilsEditor;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlAttributeUtils;
import xmleditor.xml.XmlGetUtils;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlPathUtils;
import xmleditor.xml.XmlTextUtils;
import xmleditor.xml.XmlTypeUtils;

/**
 * Edits typed into a field are written back through HighLevelUtils, and a click on a label moves
 * focus to the matching field after a full refresh.
 */
public class Box {

	/**
	 * Stored without zoom: setX/setY divide by the current zoom and getX/getY multiply by it, so
	 * read the position through the getters.
	 */
	public double x = 0;
	public double y = 0;

	/**
	 * Picks the anchor edge that getPos resolves when lines are drawn out of this box.
	 */
	public CanvasConstants.ModeLineOut modeLineOut = CanvasConstants.ModeLineOut.RIGHT;
	
	/**
	 * Index of this box's node among its parent's valid children; -1 means no parent row, which is
	 * the case for the root box. isChildExpanded and collapseChild match children by this value.
	 */
	public int indexInParent = -1;
	/**
	 * Holds the visible, expanded child boxes; created lazily in createContentCommon when null.
	 */
	public ArrayList<Box> childrenBoxes = null;

	// the css styleClass names of all the style elements
	private static final String CSS_ATTRIBUTE_NAME = "attr_name";
	private static final String CSS_ATTRIBUTE_VALUE = "attr_value";
	private static final String CSS_CONTENT_NAME = "content_name";
	private static final String CSS_CONTENT_VALUE = "content_value";
	public static final String CSS_CONTENT_CHILDREN = "content_children";


	/**
	 * Calculated in updateSize from the BoxDimensions, which updateZoom has already scaled, so
	 * unlike x and y these are already zoomed values.
	 */
	private transient double width = 0;
	private transient double height = 0;
	private transient FileTreeNode treeNode = null;
	private transient ObjectMaster om = null;
	/**
	 * Field that should receive keyboard focus on the next updateContent; it is cleared after the
	 * request so the field is not held any longer.
	 */
	private transient TextField gainFocus = null;
	/**
	 * Collapsed child boxes, kept so that getHiddenChild and showHiddenChild can bring them back
	 * unchanged.
	 */
	private transient List<Box> childrenBoxesHidden = null;
	/**
	 * Set whenever content changes and cleared at the end of updateContent.
	 */
	private transient boolean dirty = true;

	/*
	 * GUI
	 */
	transient JPopupMenu jPopupMenuTextField = null;
	transient JRadioButtonMenuItem jRadioButtonMenuItemNodeTypeElement = null;
	transient JRadioButtonMenuItem jRadioButtonMenuItemNodeTypeText = null;
	transient JRadioButtonMenuItem jRadioButtonMenuItemNodeTypeComment = null;
	transient JRadioButtonMenuItem jRadioButtonMenuItemNodeTypeCdata = null;
	transient JRadioButtonMenuItem jRadioButtonMenuItemNodeTypePi = null;

	/**
	 * Index into the valid children that the node-type menu listener in addContent uses; -1 until
	 * it is set.
	 */
	transient int childIndexRightClicked = -1;
	/**
	 * Set by the children-count label handler so that code reacting to the same click can tell
	 * that an expand or collapse happened.
	 */
	public boolean openChildClicked = false;


	/**
	 * Created in initComponents; every label and field of this box is added to it or removed from
	 * it.
	 */
	private BoxControl control; //contains the labels etc.

	public BoxStyleDefault style = new BoxStyleDefault();
	public BoxFields fields = new BoxFields();
	public BoxDimensions dimension = new BoxDimensions();
	public BoxPosDefault pos;
	public VizDesign design;

	

	/**
	 * Shared mouse-release handler for all labels; when it is non-null, createContentCommon has
	 * already run.
	 */
	private EventHandler<MouseEvent> selectWhenClicked;
	/**
	 * Stays false until the first createContent completes, so the name/value listeners ignore the
	 * text set while the box is being filled.
	 */
	private boolean readyForListeners = false;

	/**
	 * Leaves om null, so the caller must call setTreeNode and initComponents before createContent,
	 * because nearly every method reads om.contentVizEdit.
	 */
	public Box(){}

	/**
	 * om must be set first because setX and setY read the zoom from it. Example: zoom 2 and x 100
	 * store 50.
	 */
	public Box(ObjectMaster om, int indexInParent, FileTreeNode treeNode, double x, double y){
		this.om = om;
		this.treeNode = treeNode;
		setX(x);
		setY(y);
		this.indexInParent = indexInParent;
		// initComponents must come before createContent, which adds the fields to the control.
		this.initComponents();
		this.setTreeNode(om, treeNode);
		this.createContent();
	}


	/**
	 * Builds a popup with five radio items, one per node type. The items are labelled from
	 * Config.nodeTypeTexts entries 0 to 4, in the order element, text, comment, CDATA, PI; the
	 * action listener is attached later in addContent.
	 */
	private void initPopupMenues(){
		this.jPopupMenuTextField = new JPopupMenu();
		this.jRadioButtonMenuItemNodeTypeElement = new JRadioButtonMenuItem();
		this.jRadioButtonMenuItemNodeTypeText = new JRadioButtonMenuItem();
		this.jRadioButtonMenuItemNodeTypeComment = new JRadioButtonMenuItem();
		this.jRadioButtonMenuItemNodeTypeCdata = new JRadioButtonMenuItem();
		this.jRadioButtonMenuItemNodeTypePi = new JRadioButtonMenuItem();

		this.jPopupMenuTextField.add(this.jRadioButtonMenuItemNodeTypeElement);
		this.jPopupMenuTextField.add(this.jRadioButtonMenuItemNodeTypeText);
		this.jPopupMenuTextField.add(this.jRadioButtonMenuItemNodeTypeComment);
		this.jPopupMenuTextField.add(this.jRadioButtonMenuItemNodeTypeCdata);
		this.jPopupMenuTextField.add(this.jRadioButtonMenuItemNodeTypePi);

		this.jRadioButtonMenuItemNodeTypeElement.setText(Config.nodeTypeTexts[ 0]);
		this.jRadioButtonMenuItemNodeTypeText   .setText(Config.nodeTypeTexts[ 1]);
		this.jRadioButtonMenuItemNodeTypeComment.setText(Config.nodeTypeTexts[ 2]);
		this.jRadioButtonMenuItemNodeTypeCdata  .setText(Config.nodeTypeTexts[ 3]);
		this.jRadioButtonMenuItemNodeTypePi     .setText(Config.nodeTypeTexts[ 4]);
	}

	/**
	 * Replaces the control and the popup menu, so any controls added to an earlier control are
	 * dropped with it.
	 */
	public void initComponents(){
		this.control = new BoxControl(this);

		this.dirty = true;

		this.initPopupMenues();
	}



	/**
	 * Pushes the canvas zoom into the dimensions that updateSize later uses.
	 */
	public void updateZoom(){
		double zoom = this.om.contentVizEdit.getZoom();
		this.dimension.updateZoom(zoom);
	}




	/**
	 * Only stores the references; createContent must be called to rebuild the rows.
	 */
	public void setTreeNode(ObjectMaster om, FileTreeNode treeNode){
		this.treeNode = treeNode;
		this.om = om;
	}


	/**
	 * Can be called repeatedly. The first call wires the control once, and later calls refresh the
	 * attribute and child rows in place, refill the header and recompute size and position.
	 */
	public void createContent(){
		this.createContentCommon();

		Label labelName = this.fields.labelName;
		Label labelText = this.fields.labelText;

		TextField fieldName = this.fields.fieldName;
		TextField fieldText = this.fields.fieldText;

		// The same zoom is applied to the header controls here and to the row controls inside
		// addAttributes and addContent, so all text is scaled alike.
		double zoom = this.om.contentVizEdit.getZoom();

		this.updateZoom();


		BoxFactory.applyZoom(this.fields.labelClose, zoom);
		BoxFactory.applyZoom(labelName, zoom);
		BoxFactory.applyZoom(labelText, zoom);
		BoxFactory.applyZoom(fieldName, zoom);
		BoxFactory.applyZoom(fieldText, zoom);


		// Attributes are filled before content. Both only touch their own lists in fields, so the
		// order between them does not change the rows.
		this.addAttributes(this.om, this.treeNode, this.selectWhenClicked);
		this.addContent(this.om, this.treeNode, this.om, this, this.selectWhenClicked);
		this.fillNameValue(this.treeNode, labelName, labelText, fieldName, fieldText);

		// something has been set once the content is new => repaint needed
		this.dirty = true;

		// The size has to be known before pos.update, which places the box.
		this.updateSize();
		this.pos.update();

		// From this point the header listeners write typed changes into the tree node.
		this.readyForListeners = true;
	}

	private void createContentCommon(){
		// Runs only once per Box: the handler assigned at the end doubles as the
		// already-initialised flag.
		if(this.selectWhenClicked != null)
			return;

		if(this.control == null)
			this.initComponents();


		// The same canvas handlers are shared by every box for click, press, release and drag.
		VizBoxMouseInteraction mouseInteraction = this.om.contentVizEdit.boxInteraction;

		this.control.setOnMouseClicked(mouseInteraction.mouseClicked);
		this.control.setOnMousePressed(mouseInteraction.mousePressed);
		this.control.setOnMouseReleased(mouseInteraction.mouseReleased);
		this.control.setOnMouseDragged(mouseInteraction.mouseDragged);


		this.design = this.om.contentVizEdit.getDesign();

		// BoxPosDefault is created here instead of in the field initialiser, so pos stays null
		// until the first createContent.
		this.pos = new BoxPosDefault(this);

		// The lists are kept if they already exist, so children that were attached earlier are not
		// lost.
		if(this.childrenBoxes == null)
			this.childrenBoxes = new ArrayList<Box>();

		if(this.childrenBoxesHidden == null)
			this.childrenBoxesHidden = new ArrayList<Box>();

		final Label labelName = this.fields.labelName;
		final Label labelText = this.fields.labelText;

		final TextField fieldName = this.fields.fieldName;
		final TextField fieldText = this.fields.fieldText;

		this.control.add(this.fields.labelClose);
		this.control.add(labelName);
		this.control.add(fieldName);
		this.control.add(labelText);
		this.control.add(fieldText);

		// Old listeners are removed first so that each header field ends up with exactly one
		// change listener.
		UtilsEditor.stripTextInputListener(fieldName);
		UtilsEditor.stripTextInputListener(fieldText);

		// The listener passes the tree node as a one-element list; HighLevelUtils applies the new
		// name to each node in that list.
		UtilsEditor.setTextInputListener(fieldName, new ChangeListener<String>(){
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if(!Box.this.readyForListeners)
					return;
				HighLevelUtils.changeNodeName(Box.this.om, fieldName, Arrays.asList(Box.this.treeNode));
			}
		});
		UtilsEditor.setTextInputListener(fieldText, new ChangeListener<String>(){
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if(!Box.this.readyForListeners)
					return;
				HighLevelUtils.changeNodesText(Box.this.om, fieldText, Arrays.asList(Box.this.treeNode));
			}
		});

		// now register the listeners at the labels in order to
		// enter edit-mode if the label is left-clicked
		final List<Label> labelsName = this.fields.labelsName;
		final List<Label> labelsText = this.fields.labelsText;
		final List<Label> labelsAttrName = this.fields.labelsAttrName;
		final List<Label> labelsAttrText = this.fields.labelsAttrText;

		final List<TextField> textFieldsName = this.fields.textFieldsName;
		final List<TextField> textFieldsText = this.fields.textFieldsText;
		final List<TextField> textFieldsAttrName = this.fields.textFieldsAttrName;
		final List<TextField> textFieldsAttrText = this.fields.textFieldsAttrText;

		// we need the same action for all components
		this.selectWhenClicked = new EventHandler<MouseEvent>(){

			@Override
			public void handle(MouseEvent e) {

				// A release at the end of a drag is not a click, so it must not enter edit mode.
				if(Box.this.om.contentVizEdit.getHasDragged())
					return;

				if(e.getButton() != MouseButton.PRIMARY)
					return;

				// The header labels map to the header fields. The row labels are then looked up by
				// position in their parallel lists: the label at index i in labelsAttrName, for
				// example, selects the field at index i in textFieldsAttrName.
				if(e.getSource().equals(labelName))
					Box.this.setGainFocus(fieldName);
				else if(e.getSource().equals(labelText))
					Box.this.setGainFocus(fieldText);

				// indexOf returns -1 when the source is not in this list, so at most one of these
				// lookups takes effect for a row label.
				int index = labelsName.indexOf(e.getSource());
				if(index != -1)
					Box.this.setGainFocus(textFieldsName.get(index));

				index = labelsText.indexOf(e.getSource());
				if(index != -1)
					Box.this.setGainFocus(textFieldsText.get(index));

				index = labelsAttrName.indexOf(e.getSource());
				if(index != -1)
					Box.this.setGainFocus(textFieldsAttrName.get(index));

				index = labelsAttrText.indexOf(e.getSource());
				if(index != -1)
					Box.this.setGainFocus(textFieldsAttrText.get(index));


				// to show an edit box in the edited box, we must
				// do a full refresh.
				// It runs after the click that follows the release, as
				// rebuilding the nodes now would send that click to the canvas.
				Platform.runLater(() -> Box.this.om.contentVizEdit.fullRefresh());

			}
		};

		// Only the header labels are registered here; the row labels get the handler each time
		// addAttributes and addContent run.
		labelName.addMouseReleased(this.selectWhenClicked);
		labelText.addMouseReleased(this.selectWhenClicked);
	}


	/**
	 * Writes the header: the label shows the indexed path from the parent (or the plain name for
	 * the root), and the name field always shows the plain name.
	 */
	private void fillNameValue(FileTreeNode treeNode, Label labelName, Label labelText, TextField fieldName, TextField fieldText){

		String nodeName = XmlNameUtils.getNodeName(treeNode.getNode());
		String nodeNameForLabel = nodeName;

		String nodeText = XmlTextUtils.getNodeText(treeNode, false);

		// An empty text becomes null, so the label and tooltip show nothing instead of an empty
		// string.
		if(nodeText.isEmpty())
			nodeText = null;

		// add the indexed path, if this element is non-root
		if(treeNode.getParent() != null)
			nodeNameForLabel = XmlPathUtils.getTreeNodePathStringWithIndices(treeNode, (FileTreeNode) treeNode.getParent());

		labelName.setText(nodeNameForLabel);
		labelName.setToolTipText(nodeNameForLabel);

		labelText.setText(nodeText);
		labelText.setToolTipText(nodeText);

		fieldName.setText(nodeName);
		// The text field is left alone while it has focus, so a refresh does not overwrite what
		// the user is typing.
		if(!fieldText.hasFocus())
			fieldText.setText(nodeText);
	}



	/**
	 * Makes the attribute rows match the valid attributes of the node, reusing existing controls
	 * by index. Only rows beyond the old count get new controls, which are then added to the
	 * BoxControl.
	 */
	private void addAttributes(final ObjectMaster om,
			final FileTreeNode treeNode, EventHandler<MouseEvent> selectWhenClicked) {

		double zoom = om.contentVizEdit.getZoom();


		List<TextField> textFieldsAttrName = this.fields.textFieldsAttrName;
		List<TextField> textFieldsAttrText = this.fields.textFieldsAttrText;

		List<Label> labelsAttrName = this.fields.labelsAttrName;
		List<Label> labelsAttrText = this.fields.labelsAttrText;

		// Whatever XmlAttributeUtils counts as valid decides which attributes get rows; the row
		// count follows this list.
		ArrayList<Attribute> attributes = XmlAttributeUtils.getValidAttributes(treeNode, om);


		// attributes removed?
		// delete excess TextFields/Labels instead of attribute,
		// so the names of the displayed attributes remain for newly changed/updated values
		while(textFieldsAttrName.size() > attributes.size()){
			// Trims from the end, removing the same index from all four lists so they stay
			// parallel. Example: 3 rows and 1 attribute removes index 2 and then index 1.
			int top = textFieldsAttrName.size() - 1;
			this.removeTextField(textFieldsAttrName, top);
			this.removeTextField(textFieldsAttrText, top);
			this.removeLabel(labelsAttrName, top);
			this.removeLabel(labelsAttrText, top);
		}


		// The check for an existing row at i is made before getValidTextField, because that call
		// grows the list when the row is new.
		for (int i = 0; i < attributes.size(); i++) {

			final Attribute attr = attributes.get(i);
			String attrName = EditorXmlUtils.getNameWithNamespace(attr);
			String attrValue = EditorXmlUtils.getValue(attr);

			// if the index is already in the corresponding list,
			// the attribute is in the list already, and therefore do
			// not add the to the paint-container-list (again)
			// or in other words, if it is contained in the list,
			// it will be re-painted
			boolean contains = textFieldsAttrName.size()-1 >= i;

			// fill attribute name
			TextField newFieldName = this.getValidTextField(textFieldsAttrName, i, null);
			// Focused fields are not overwritten, and equal text is not set again. The listeners
			// were stripped by getValidTextField, so setting the text here does not write back to
			// the tree.
			if(!newFieldName.getText().equals(attrName) && !newFieldName.hasFocus())
				newFieldName.setText(attrName);

			// fill attribute text
			TextField newFieldText = this.getValidTextField(textFieldsAttrText, i, null);
			if(!newFieldText.getText().equals(attrValue) && !newFieldText.hasFocus())
				newFieldText.setText(attrValue);

			// The label's old mouse listeners are removed before the current shared handler is
			// added, so repeated refreshes do not stack handlers.
			Label labelName = this.getValidLabel(labelsAttrName, i, CSS_ATTRIBUTE_NAME);
			UtilsEditor.stripMouseListeners(labelName);
			labelName.setText(attrName);
			labelName.setToolTipText(attrName);
			labelName.addMouseReleased(selectWhenClicked);


			Label labelText = this.getValidLabel(labelsAttrText, i, CSS_ATTRIBUTE_VALUE);
			UtilsEditor.stripMouseListeners(labelText);
			labelText.setText(attrValue);
			// A value made only of whitespace gets no tooltip.
			if(attrValue.trim().length() == 0)
				labelText.setToolTipText(null);
			else
				labelText.setToolTipText(attrValue);
				
			labelText.addMouseReleased(selectWhenClicked);

			// set font size to supported value
			BoxFactory.applyZoom(newFieldName, zoom);
			BoxFactory.applyZoom(newFieldText, zoom);
			BoxFactory.applyZoom(labelName, zoom);
			BoxFactory.applyZoom(labelText, zoom);

			// register change-listener, so changes in the field are applied
			// (this must always be done, when they are re-used (if an attribute is deleted))
			UtilsEditor.setTextInputListener(newFieldName, new ChangeListener<String>() {
				@Override
				public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					HighLevelUtils.changeAttrName(om, attr, newFieldName, treeNode);
				}
			});
			// The listeners capture this refresh's Attribute object, so they are registered again
			// on every refresh and a reused field edits the attribute now shown at its index.
			UtilsEditor.setTextInputListener(newFieldText, new ChangeListener<String>() {
				@Override
				public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					HighLevelUtils.changeAttrText(om, attr, newFieldText, treeNode);
				}
			});

			// add the controls to  the containerControl-lists
			// only if it has been created new
			if(!contains){
				// Existing rows are already in the control; adding them again is skipped.
				this.control.addEditControl(newFieldName);
				this.control.addEditControl(newFieldText);
				this.control.add(labelName);
				this.control.add(labelText);
			}

		}
	}



	/**
	 * Makes the child rows match the valid children of the node, in the same reuse-by-index way as
	 * addAttributes. Each row has a name field, a text field, a name label, a text label and a
	 * label with the child count, which expands or collapses that child's box.
	 */
	private void addContent(final ObjectMaster om, final FileTreeNode treeNode, final ObjectMaster omFinal, final Box thisObj, EventHandler<MouseEvent> selectWhenClicked){

		final List<TextField> textFieldsName = this.fields.textFieldsName;
		final List<TextField> textFieldsText = this.fields.textFieldsText;

		final List<Label> labelsName = this.fields.labelsName;
		final List<Label> labelsText = this.fields.labelsText;
		final List<Label> labelsChildren = this.fields.labelsChildren;

		double zoom = om.contentVizEdit.getZoom();


		// The node-type menu listener captures this list, so childIndexRightClicked refers to a
		// position in it.
		final List<FileTreeNode> validChildren = XmlGetUtils.getValidChildren(treeNode, om);


		// content removed?
		// delete excess TextFields/Labels instead of content, so the names of the displayed content remain for newly changed/updated values
		while(textFieldsName.size() > validChildren.size()){
			// Removes the same top index from all five parallel lists so the rows stay aligned.
			int top = textFieldsName.size() - 1;
			this.removeTextField(textFieldsName, top);
			this.removeTextField(textFieldsText, top);
			this.removeLabel(labelsName, top);
			this.removeLabel(labelsText, top);
			this.removeLabel(labelsChildren, top);
		}

		ActionListener alNodeType = new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Looks up the child by the stored index and converts it to the node type of the
				// chosen menu item.
				FileTreeNode child = validChildren.get(Box.this.childIndexRightClicked);
				if(e.getSource().equals(Box.this.jRadioButtonMenuItemNodeTypeCdata)){
					omFinal.getFileTreeManager().changeNodeType(child, XmlUtilsCommon.NODE_TYPE.CDATA, false, true);
				}else if(e.getSource().equals(Box.this.jRadioButtonMenuItemNodeTypeComment)){
					omFinal.getFileTreeManager().changeNodeType(child, XmlUtilsCommon.NODE_TYPE.COMMENT, false, true);
				}else if(e.getSource().equals(Box.this.jRadioButtonMenuItemNodeTypeElement)){
					omFinal.getFileTreeManager().changeNodeType(child, XmlUtilsCommon.NODE_TYPE.ELEMENT, false, true);
				}else if(e.getSource().equals(Box.this.jRadioButtonMenuItemNodeTypePi)){
					omFinal.getFileTreeManager().changeNodeType(child, XmlUtilsCommon.NODE_TYPE.PI, false, true);
				}else if(e.getSource().equals(Box.this.jRadioButtonMenuItemNodeTypeText)){
					omFinal.getFileTreeManager().changeNodeType(child, XmlUtilsCommon.NODE_TYPE.TEXT, false, true);
				}
			}
		};
		// Removing the old listeners first leaves each menu item with one listener, which reads
		// the children list from the latest refresh.
		UtilsEditor.stripActionListeners(this.jRadioButtonMenuItemNodeTypeCdata);
		UtilsEditor.stripActionListeners(this.jRadioButtonMenuItemNodeTypeComment);
		UtilsEditor.stripActionListeners(this.jRadioButtonMenuItemNodeTypeElement);
		UtilsEditor.stripActionListeners(this.jRadioButtonMenuItemNodeTypePi);
		UtilsEditor.stripActionListeners(this.jRadioButtonMenuItemNodeTypeText);
		this.jRadioButtonMenuItemNodeTypeCdata.addActionListener(alNodeType);
		this.jRadioButtonMenuItemNodeTypeComment.addActionListener(alNodeType);
		this.jRadioButtonMenuItemNodeTypeElement.addActionListener(alNodeType);
		this.jRadioButtonMenuItemNodeTypePi.addActionListener(alNodeType);
		this.jRadioButtonMenuItemNodeTypeText.addActionListener(alNodeType);

		for (int i = 0; i < validChildren.size(); i++) {

			final FileTreeNode child = validChildren.get(i);

			String nodeName = XmlNameUtils.getNodeName(child.getNode());
			String nodeText = XmlTextUtils.getNodeText(child, false);
			Content node = child.getNode();

			// if the index is already in the corresponding list,
			// the content is in the list already, and therefore do
			// not add the to the paint-container-list (again)
			// or in other words, if it is contained in the list,
			// it will be re-painted
			boolean contains = textFieldsName.size()-1 >= i;

			// The grandchildren are fetched only to show their number on the count label.
			List<FileTreeNode> children = XmlGetUtils.getValidChildren(child, om);

			final ArrayList<FileTreeNode> treeNodesFinal = new ArrayList<FileTreeNode>();
			treeNodesFinal.add(child);

			// fill node-name
			TextField newFieldName = this.getValidTextField(textFieldsName, i, node);
			if(!newFieldName.getText().equals(nodeName) && !newFieldName.hasFocus())
				newFieldName.setText(nodeName);
			// The name field is disabled for nodes without a name, as EditorXmlUtils.hasName
			// decides.
			newFieldName.setEnabled(EditorXmlUtils.hasName(child.getNode()));

			// fill node-text
			TextField newFieldText = this.getValidTextField(textFieldsText, i, node);
			if(!newFieldText.getText().equals(nodeText) && !newFieldText.hasFocus())
				newFieldText.setText(XmlTextUtils.getNodeText(child, false));


			Label labelName = this.getValidLabel(labelsName, i, CSS_CONTENT_NAME);
			UtilsEditor.stripMouseListeners(labelName);
			labelName.setText(nodeName);
			labelName.setToolTipText(nodeName);
			labelName.addMouseReleased(selectWhenClicked);


			Label labelText = this.getValidLabel(labelsText, i, CSS_CONTENT_VALUE);
			UtilsEditor.stripMouseListeners(labelText);
			labelText.setText(nodeText);
			if(nodeText.trim().length() == 0)
				labelText.setToolTipText(null);
			else
				labelText.setToolTipText(nodeText);

			labelText.addMouseReleased(selectWhenClicked);


			Label labelChildren = this.getValidLabel(labelsChildren, i, CSS_CONTENT_CHILDREN);
			UtilsEditor.stripMouseListeners(labelChildren);
			// Shows the number of valid children, for example "[3]" for three.
			labelChildren.setText("["+children.size()+"]");
			labelChildren.setToolTipText("["+children.size()+"]");
			// 0 is the value of SwingConstants.CENTER, so the count is centred.
			labelChildren.setHorizontalAlignment(0);

			final Label labelChildrenFinal = labelChildren;
			final int indexFinal = i;
			// set the label onMousePressed
			// in order to open the children below the this box or hide them
			labelChildren.setOnMousePressed(e -> {
				// no event containing the label, if zoom is too low
				if(!omFinal.contentVizEdit.zoomHighEnoughForEdit()){
					return;
				}

				// Toggles the child: a box already in childrenBoxes is moved to the hidden list
				// and the canvas is fully refreshed; otherwise the canvas is asked to expand this
				// box at the label's index.
				if(this.isChildExpanded(indexFinal)){
					// collapse
					this.collapseChild(indexFinal);

					// reset the containing and adjacent file-contents
					omFinal.contentVizEdit.fullRefresh();
				}else{
					// extend
					omFinal.contentVizEdit.expandIndex(thisObj, labelsChildren.indexOf(labelChildrenFinal), true);
				}

				// Set after either branch, so the flag is raised for collapse as well as expand.
				this.openChildClicked = true;
			});


			// set font size of controls to supported value
			BoxFactory.applyZoom(newFieldName, zoom);
			BoxFactory.applyZoom(newFieldText, zoom);
			BoxFactory.applyZoom(labelName, zoom);
			BoxFactory.applyZoom(labelText, zoom);
			BoxFactory.applyZoom(labelChildren, zoom);

			// register change-listener, so changes in the field are applied
			// (this must always be done, when they are re-used (if an content is deleted))
			UtilsEditor.setTextInputListener(newFieldName, new ChangeListener<String>() {
				@Override
				public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					HighLevelUtils.changeNodeName(omFinal, newFieldName, treeNodesFinal);
				}
			});

			UtilsEditor.setTextInputListener(newFieldText, new ChangeListener<String>() {
				@Override
				public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
					HighLevelUtils.changeNodesText(omFinal, newFieldText, treeNodesFinal);
				}
			});


			// add the controls to  the containerControl-lists
			// only if it has been created new
			if(!contains){
				this.control.addEditControl(newFieldName);
				this.control.addEditControl(newFieldText);

				this.control.add(labelName);
				this.control.add(labelText);
				this.control.add(labelChildren);
			}

			// The count label is shown only for element children; other node types have no
			// children to open, so the label is removed from the control.
			if(XmlTypeUtils.isElement(child))
				this.control.add(labelChildren);
			else
				this.control.remove(labelChildren);

		}
	}



	// internal method, only for removing all the controls
	private void removeLabel(List<Label> labels, int index){
		// Takes the control out of both the list and the BoxControl, so the list and what is shown
		// stay in step.
		Label label = labels.get(index);
		labels.remove(index);
		this.control.remove(label);
	}
	private void removeTextField(List<TextField> fields, int index){
		TextField textField = fields.get(index);
		fields.remove(index);
		this.control.remove(textField);
	}


	// checks if the child index is expanded, ie. on the box array list
	public boolean isChildExpanded(int index){
		// for all boxes in list
		for (Box currBox : this.childrenBoxes)
			if(currBox.getIndexInParent() == index)
				return true;
		return false;
	}
	/**
	 * Hides the first visible child whose indexInParent matches and returns it; returns null when
	 * that index is not expanded.
	 */
	public Box collapseChild(int index){
		// for all boxes in list
		for (Box currBox : this.childrenBoxes){
			if(currBox.getIndexInParent() == index){
				this.hideChild(currBox);
				return currBox;
			}
		}
		return null;
	}

	/**
	 * Finds a collapsed child box by its tree node, or returns null, so the box can be shown again
	 * without being rebuilt.
	 */
	public Box getHiddenChild(FileTreeNode treeNode){
		for (Box currBox : this.childrenBoxesHidden)
			if(currBox.getTreeNode().equals(treeNode))
				return currBox;
		return null;
	}
	/**
	 * Moves the box from the hidden list back to the visible one.
	 */
	public void showHiddenChild(Box child){
		this.childrenBoxesHidden.remove(child);
		this.childrenBoxes.add(child);

		child.showHideBoxControls(true);
	}
	public void addChild(Box box){

		this.childrenBoxes.add(box);

		box.showHideBoxControls(true);
	}
	/**
	 * The box is kept in childrenBoxesHidden, not dropped, so getHiddenChild can find it later.
	 */
	public void hideChild(Box box){

		this.childrenBoxesHidden.add(box);
		this.childrenBoxes.remove(box);

		box.showHideBoxControls(false);
	}
	/**
	 * The body is empty, so the show and hide calls in the methods above only move the box between
	 * lists.
	 */
	@Deprecated // has no effect
	private void showHideBoxControls(boolean show){
	}
	/**
	 * Adds or removes every label of a list on the control; show uses add and hide uses remove.
	 */
	private void hideShowLabels(List<Label> labels, boolean show){
		for (Label label : labels) {
			if(show)
				this.control.add(label);
			else
				this.control.remove(label);
		}
	}
	/**
	 * Fields are added with addEditControl, as the row code does, rather than with add.
	 */
	private void hideShowFields(List<TextField> fields, boolean show){
		for (TextField field : fields) {
			if(show)
				this.control.addEditControl(field);
			else
				this.control.remove(field);
		}
	}

	/**
	 * Removes the box from the visible list only; a hidden copy stays in childrenBoxesHidden.
	 */
	public void removeChild(Box box){
		this.childrenBoxes.remove(box);
	}



	/**
	 * The height depends on how many fields there are and the width comes from the dimensions; min
	 * and preferred size are set to the same values so the control keeps this size.
	 */
	public void updateSize(){

		this.height = this.dimension.calculateHeight(this.fields.getFieldsCount());
		this.width = this.dimension.calculateWidth();


		this.control.setMinSize(this.width, this.height);
		this.control.setPrefWidth(this.width);
		this.control.setPrefHeight(this.height);
	}



	/**
	 * Repaints the whole box: it clears the control, draws the border and the attribute and child
	 * sections, places every control, and then applies the edit or view controls. The edited and
	 * selected states decide how the border, sections and controls are drawn.
	 */
	public void updateContent(){

		VizDesign design = this.om.contentVizEdit.getDesign();
		final ShapePainter painter = new ShapePainter(this.control);

		boolean isEdited = VizUtils.isEdited(this.om, this);
		boolean isSelected = VizUtils.isSelected(this.om, this);
		boolean isRootNode = this.treeNode.equals(this.om.getFileTreeManager().getRootTreeNode());


		// Everything is removed first; painting and applyControls then put back only what the
		// current state needs.
		this.control.getChildren().clear();

		/*
		 * paint the structure
		 * (the nested shape around the corresponding fields)
		 */
		this.style.clearLines(this);
		this.style.paintBorder(this, painter, design, isSelected);
		// The root node has no close label, since it cannot be closed in the box view.
		this.fields.labelClose.setVisible(!isRootNode);


		this.style.paintAttrSection(this, design, painter, isEdited);
		this.style.paintChildrenSection(this.om, this.treeNode, this, design, painter, isEdited);


		/*
		 * place the controls (fields, labels, etc.) inside the rectangles
		 */
		this.style.relocateNameValue(this, isEdited);
		this.style.relocateClose(this, isEdited);
		this.style.relocateAttrFields(this, design, isEdited);
		this.style.relocateContentFields(this.om, this.treeNode, this, design, isEdited);


		// This runs after relocating, so the controls that applyControls adds are already in
		// place.
		this.control.applyControls(isEdited);


		// Focus is requested later on the FX thread, once the rebuilt controls are in the scene.
		Platform.runLater(() ->{
			if(this.gainFocus != null){
				this.gainFocus.requestFocus();

				// reset the pointer, so there is no object stored in there
				// which prevents the object from GC.
				this.gainFocus = null;
			}});


		this.fields.labelName.setForeground(design.textColorName);

		// Cleared last, after painting has finished.
		this.dirty = false;
	}

	/**
	 * Uses the zoomed position and the stored size.
	 */
	public Rect getRectangle(){
		return Rect.get(this.getX(), this.getY(), this.getWidth(), this.getHeight());
	}

	/**
	 * Returns the index of the first attribute row whose delete icon contains the click, or -1
	 * when none does.
	 */
	public int getDeleteTreeNodeClickedAttr(double xClicked, double yClicked){
		for (int i = 0; i < this.fields.textFieldsAttrName.size(); i++) {
			boolean inRect = VizUtils.isInRect(xClicked,yClicked, this.style.getDeleteIconRectAttr(this, i));
			if(inRect)
				return i;
		}
		return -1;
	}

	public int getDeleteTreeNodeClickedChild(double xClicked, double yClicked){
		for (int i = 0; i < this.fields.textFieldsName.size(); i++) {
			boolean inRect = VizUtils.isInRect(xClicked,yClicked, this.style.getDeleteIconRectChild(this, i));
			if(inRect)
				return i;
		}
		return -1;
	}

	public boolean getAddClickedAttr(double xClicked, double yClicked){
		boolean inRect = VizUtils.isInRect(xClicked,yClicked, this.style.getAddIconRectAttr(this));
		return inRect;
	}

	/**
	 * The loop starts at -1, so -1 is a valid hit (presumably the slot before the first child);
	 * -99 means no add icon was hit.
	 */
	public int getAddClickedNeighbour(double xClicked, double yClicked){
		for(int i = -1; i < this.fields.textFieldsName.size(); i++){
			boolean inRect = VizUtils.isInRect(xClicked,yClicked, this.style.getAddIconRectNeighbour(this, i));
			if(inRect)
				return i;
		}
		return -99;
	}

	/**
	 * Returns the index of the first child row whose add-child icon contains the click, or -1.
	 */
	public int getAddClickedChild(double xClicked, double yClicked){

		for(int i = 0; i < this.fields.textFieldsName.size(); i++){
			boolean inRect = VizUtils.isInRect(xClicked,yClicked, this.style.getAddIconRectChild(this, i));
			if(inRect)
				return i;
		}
		return -1;
	}


	/**
	 * Both coordinates are taken as zoomed values and stored divided by the current zoom.
	 */
	public void setPos(double x, double y){
		this.setX(x);
		this.setY(y);
	}


	public FileTreeNode getTreeNode(){
		return this.treeNode;
	}





	/**
	 * The left edge at half the height, for example (x, y + 20) when the height is 40.
	 */
	public FxPoint getPosLeftCenter(){
		return new FxPoint(this.getX(), this.getY() + (this.height/2));
	}

	/**
	 * Top, bottom and center use the box middle. Right and left use the row given by index, and
	 * index -1 means half the height. Returns null for any other mode.
	 */
	public FxPoint getPos(CanvasConstants.ModeLineOut mode, int index){
		if(mode.isTop())
			return new FxPoint(this.getX() + this.width/2, this.getY());
		else if(mode.isRight())
			return this.getPosLineEnd(index);
		else if(mode.isBottom())
			return new FxPoint(this.getX() + this.width/2, this.getY() + this.height);
		else if(mode.isLeft())
			return this.getPosLineStart(index);
		else if(mode.isCenter())
			return new FxPoint(this.getX() + this.width/2, this.getY() + this.height/2);
		else
			return null;
	}
	/**
	 * Example: a box at (10, 20) that is 100 by 40 gives (110, 40) for index -1.
	 */
	private FxPoint getPosLineEnd(int lineIndex){

		if(lineIndex == -1)
			return new FxPoint(this.getX() + this.width, this.getY() + this.height/2);

		return new FxPoint(this.getX() + this.width, this.getY() + this.style.getLinePosYCenter(this, lineIndex));
	}
	private FxPoint getPosLineStart(int lineIndex){

		if(lineIndex == -1)
			return new FxPoint(this.getX(), this.getY() + this.height/2);

		return new FxPoint(this.getX(), this.getY() + this.style.getLinePosYCenter(this, lineIndex));
	}


	public ArrayList<Box> getChildrenBoxes(){
		return this.childrenBoxes;
	}




	public int getIndexInParent() {
		return this.indexInParent;
	}
	public CanvasConstants.ModeLineOut getModeLineOut() {
		return this.modeLineOut;
	}
	public void setModeLineOut(CanvasConstants.ModeLineOut posLineOut) {
		this.modeLineOut = posLineOut;
	}

	/**
	 * Example: stored x 50 at zoom 2 reads as 100, and at zoom 1 it reads as 50, so a zoom change
	 * moves the box without a write.
	 */
	public double getX() {
		return this.x * this.om.contentVizEdit.getZoom();
	}
	/**
	 * Example: x 100 at zoom 2 stores 50.
	 */
	public void setX(double x) {
		double zoomInv = 1/this.om.contentVizEdit.getZoom();
		this.x = x * zoomInv;
	}

	public double getY() {
		return this.y * this.om.contentVizEdit.getZoom();
	}
	public void setY(double y) {
		double zoomInv = 1/this.om.contentVizEdit.getZoom();
		this.y = y * zoomInv;
	}





	public double getWidth() {
		return this.width;
	}
	public double getHeight() {
		return this.height;
	}


	@Override
	public String toString(){
		return "BOX: " + this.getRectangle();
	}

	public void setGainFocus(TextField gainFocus) {
		this.gainFocus = gainFocus;
	}

	/**
	 * Reuses the field at index or creates one at the end. The caller must ask for indices in
	 * ascending order so a new field lands at index. A reused field loses its text listeners, so
	 * the caller can set text without writing back until it registers new ones.
	 */
	private TextField getValidTextField(List<TextField> fields, int index, Content content){
		TextField field;

		// is there already and element in the list?
		if(fields.size()-1 >= index){
			// yes: use the element!
			field = fields.get(index);
			// strip the textInputListeners - this way they won't be triggered whilst
			// including the new content - perhaps this is new data
			UtilsEditor.stripTextInputListener(field);
		}else{
			// no: create a new element from scratch and add it in the same index as it appeared within the fields
			// in the fields
			field = BoxFactory.createEntryField(this.om);
			// The list is appended to, which equals index only when the list size was index.
			fields.add(field);
		}

		//set the content, in order to allow others to know its origin without knowing explicitely its surrounding Box object
		field.setFieldContent(content);

		return field;
	}

	/**
	 * Same reuse rule as getValidTextField, but removes mouse listeners; the CSS class is added
	 * only to new labels.
	 */
	private Label getValidLabel(List<Label> labels, int index, String cssClassName){
		Label label;

		// is there already and element in the list?
		if(labels.size()-1 >= index){
			// yes: use the element!
			label = labels.get(index);
			// strip the mouseListeners - this way they won't be triggered whilst
			// setting the new content - perhaps this is new data
			UtilsEditor.stripMouseListeners(label);
		}else{
			// no: create a new element from scratch and add it in the same index as in the vector
			label = new Label();
			labels.add(label);
			// A reused label keeps the class it was created with.
			label.getStyleClass().add(cssClassName);
		}
		return label;
	}

	public void setIndexInParent(int indexInParent){
		this.indexInParent = indexInParent;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}




	/**
	 * Same as getX() plus width: the stored x is scaled and the width is already zoomed.
	 */
	public double getXRight(){
		double xZoomed = this.x * this.getZoom();
		return xZoomed + this.width;
	}
	public double getYBottom(){
		double yZoomed = this.y * this.getZoom();
		return yZoomed + this.height;
	}

	public BoxControl getControl(){
		return this.control;
	}


	/*
	 * Internal
	 */
	public VizDesign getDesign(){
		VizDesign design = this.om.contentVizEdit.getDesign();
		return design;
	}

	/**
	 * Read from the canvas on each call rather than cached, so it always matches the current zoom.
	 */
	public double getZoom(){
		double zoom = this.om.contentVizEdit.getZoom();
		return zoom;
	}

	/**
	 * The close icon's position is decided by the style.
	 */
	public Rect getCloseIconRect(){
		return this.style.getCloseIconRect(this);
	}

}
