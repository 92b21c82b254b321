package xmleditor.panes.component;

import com.obtavio.misc.BooleanModel;
import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.StringUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;

import xml.LogHandler;

import xmleditor.controls.AutoCompleteTextField;
import xmleditor.controls.TextFieldWrapper;
import xmleditor.file.ObjectMaster;
import xmleditor.misc.HighLevelUtils;
import xmleditor.misc.InputChecks;
import xmleditor.misc.UtilsCopyPasteDelete;
import xmleditor.panes.PaneContents;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.FxUtil;
import xmleditor.util.XmlClipboardUtils;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlFindUtils;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlTextUtils;

/**
 * Handles one editing field for an element (name and value in one row) or for
 * an attribute.
 *
 */
public class PaneContent {

	/**
	 * Sets the size of the draggable strips between the fields (name, value etc)
	 */
	private static final String DRAG_SIZE = "-fx-min-width: 3px;";

	/**
	 * Idle CSS style for draggable strip
	 */
	private static final String IDLE_BUTTON_STYLE = DRAG_SIZE + "-fx-background-color: transparent;";

	/**
	 * Mouse over CSS style for draggable strip
	 */
	private static final String HOVERED_BUTTON_STYLE = DRAG_SIZE
			+ "-fx-background-color: -fx-shadow-highlight-color, -fx-outer-border, -fx-inner-border, -fx-body-color; -fx-cursor: w-resize;";

	/*
	 * Images
	 */
	private static final Image IMG_COPY = FxUtil.getIcon("_copy.png");
	private static final Image IMG_REMOVE = FxUtil.getIcon("_remove.gif");

	/**
	 * Containing panel that is managing this pane
	 */
	private PaneContents parent;

	/**
	 * Current content type (element or attribute)
	 */
	private XmlUtilsCommon.NODE_TYPE editType;

	/**
	 * Jdom Tree Node that this pane is editing for an element
	 */
	private FileTreeNode treeNode;

	/**
	 * Element parent node
	 */
	private FileTreeNode treeNodeParent;

	/**
	 * All tree nodes that have the same parent (needed to check for name
	 * duplicates)
	 */
	private List<FileTreeNode> allTreeNodes = new ArrayList<FileTreeNode>();

	/*
	 * If it is not null then this element is present
	 */
	private Element element = null;

	/**
	 * If not null then the attribute is being edited
	 */
	private Attribute attribute = null;

	/**
	 * Application reference
	 */
	private ObjectMaster om;

	/**
	 * Panel that holds the controls
	 */
	private HBox pane = new HBox();

	/**
	 * TextField holding the name of the element or the attribute
	 */
	private AutoCompleteTextField<String> fieldName;

	/**
	 * TextField holding the value
	 */
	private TextField fieldValue;

	/**
	 * Button to copy this panel content to the clipboard
	 */
	private Button buttonCopy;

	/**
	 * Button to remove this panel including the value it is holding
	 */
	private Button buttonRemove;

	/**
	 * Draggable not visible border between name field and value field to set
	 * the size of both fields
	 */
	private Pane paneDragSizeName;

	/**
	 * Draggable not visible border between value field and copy button to set
	 * the size of the field
	 */
	private Pane paneDragSizeValue;

	/**
	 * Key needed to remember the position of the last mouse click (screen
	 * position). Used to calculate the distance while dragging the draggable
	 * strips.
	 */
	private double mouseDownPos = -1;

	/**
	 * Key needed while dragging a draggable strip to calculate the size of the
	 * field
	 */
	private double mouseDownFieldSize = -1;

	/**
	 * Since using field listeners is also issued for programmatically setting
	 * values we need to prohibit this during the update of this field itself
	 */
	private boolean useFieldListeners = true;

	/**
	 * Is set to true if this is a content that is being edited as opposed to
	 * while creating new content or showing a popup or whatever in this case
	 * some controls shall not be added.
	 */
	private boolean isExistingContent = false;

	/**
	 * Creates an editor for a content
	 * 
	 * @param parent
	 *            The parent class that holds this pane
	 * @param isExistingContent
	 *            Whether the content is available in an xml file already or
	 *            whether this is some otherwise used function
	 */
	public PaneContent(PaneContents parent, boolean isExistingContent) {
		this.parent = parent;
		this.isExistingContent = isExistingContent;
		init();
	}

	/**
	 * Returns the container element that hold all controls. Use this please!
	 */
	public Node getContent() {
		return pane;
	}

	/**
	 * Applies widths of fields to this field
	 */
	public void setFieldWidths(double fieldSizeName, double fieldSizeValue) {
		fieldName.setPrefWidth(fieldSizeName);
		fieldValue.setPrefWidth(fieldSizeValue);
	}

	/**
	 * Adds a focus listener to all controls that are to gain the focus of each
	 * content
	 */
	public void setFocus(ChangeListener<Boolean> focusGained) {
		fieldName.focusedProperty().addListener(focusGained);
		fieldValue.focusedProperty().addListener(focusGained);
	}

	/**
	 * Returns whether the content of this panel has the focus
	 */
	public boolean hasFocus() {
		return fieldName.isFocused() || fieldValue.isFocused();
	}

	private void init() {

		/*
		 * Autocompletion
		 */
		AutoCompleteTextField.IAutoCompleteListener autoCompleteListener = new AutoCompleteTextField.IAutoCompleteListener() {

			@Override
			public boolean openList() {
				if (!useFieldListeners) {
					return false;
				}
				return true;
			}

			@Override
			public void beforeShowList() {
				// fill the list depending on the type of content
				om.getFileTreeManager().completion.checkCompletionsListsFilled();
				if (editType.isAttribute()) {
					fieldName.setEntries(om.getFileTreeManager().completion.getSelectionListAttributeNames());
				} else if (editType.isElement()) {
					fieldName.setEntries(om.getFileTreeManager().completion.getSelectionListElementNames());
				}
			}
		};

		/*
		 * Buttons initial setup
		 */
		buttonCopy = new Button();
		buttonRemove = new Button();
		buttonCopy.setGraphic(new ImageView(IMG_COPY));
		buttonRemove.setGraphic(new ImageView(IMG_REMOVE));

		/*
		 * Fields initial setup
		 */
		fieldName = new AutoCompleteTextField<>(autoCompleteListener);
		fieldValue = new TextField();

		/*
		 * Draggable little strip controls. Empty transparent panels that will
		 * react on cursor movement and can be dragged around.
		 */
		paneDragSizeName = new Pane();
		paneDragSizeName.setStyle(IDLE_BUTTON_STYLE);
		paneDragSizeValue = new Pane();
		paneDragSizeValue.setStyle(IDLE_BUTTON_STYLE);

		/*
		 * Button to copy the content into the clipboard
		 */
		buttonCopy.setOnAction(e -> {

			/*
			 * Depending on type of content (either element or attribute) we
			 * move it to the clipboard
			 */
			if (editType.isElement()) {
				try {
					// copy plus subnodes of the selected node to the clipboard
					UtilsCopyPasteDelete.doCopyNodesXml(om, Arrays.asList(treeNode), false);
				} catch (IOException e1) {
					LogHandler.warn("Failed to copy element", e1);
				}
			}
			if (editType.isAttribute()) {
				XmlClipboardUtils.toClipboard(om, Arrays.asList(attribute), false);
			}
		});

		/*
		 * Remove this field including it's content.
		 */
		buttonRemove.setOnAction(e -> {

			/*
			 * Depending on type of content (either element or attribute) we
			 * delete it
			 */
			if (editType.isElement()) {
				parent.removePanel(this);
			}
			if (editType.isAttribute()) {
				parent.removePanel(this);
			}
		});

		/*
		 * Name field listener. If it is manually edited then the name will be
		 * applied.
		 */
		fieldName.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if (!useFieldListeners) {
					return;
				}

				/*
				 * Check name for valid node name
				 */
				boolean isAttribute = editType.isAttribute();
				// The name is re-read from the field rather than taken from newValue; the two are
				// the same here because the listener fires after the text property changes.
				String newName = fieldName.getText();
				// A null result from the check means the name is acceptable; any non-null result
				// counts as invalid.
				boolean valid = (InputChecks.verfiyNodeName(newName, isAttribute) == null);

				// Error styling is refreshed before the validity check so an invalid name still
				// gets marked even though nothing below runs for it.
				updateHasError();

				/*
				 * The rest below is only executed if the name is valid
				 */
				if (!valid) {
					return;
				}

				// Panels not bound to existing content only validate input; they never create,
				// rename or change anything in the document.
				if (!isExistingContent) {
					return;
				}

				if (isAttribute) {
					// A null attribute means this row was empty until now, so the first valid name
					// creates the attribute with whatever value is already typed.
					if (attribute == null) {
						String name = fieldName.getText();

						// no attribute present, lets create it
						try {
							// On failure attribute stays null, so the next valid keystroke tries
							// to create it again instead of renaming.
							attribute = om.getFileTreeManager().addAttribute(treeNodeParent, name, fieldValue.getText(),
									false, true, null);
						} catch (Exception e) {
							LogHandler.info("Cannot add attribute: " + name + ", message=" + e.getMessage());
						}

					} else {
						// attribute present, rename it
						try {
							om.getFileTreeManager().renameAttribute(treeNodeParent, attribute, newName, true);
						} catch (Exception e) {
							LogHandler.info("Cannot rename attribute: " + newName + ", message=" + e.getMessage());
						}
					}
				}
				if (editType.isElement()) {
					if (element == null) {
						try {
							// The neighbour decides the insert position so the new element lands
							// where this row sits among its siblings; with no neighbour it is
							// appended to the parent.
							Element neighbourElement = parent.findNeighbour(PaneContent.this);
							FileTreeNode neighbour = XmlFindUtils.findJTreeNode(
									om.getFileTreeManager().getRootTreeNode(), neighbourElement);
							Element newElement = new Element(newName);
							if (StringUtils.isValue(fieldValue.getText())) {
								newElement.setText(fieldValue.getText());
							}
							Content createdContent = null;
							if (neighbour == null) {
								createdContent = om.getFileTreeManager().addNode(treeNodeParent, newElement, true);
							} else {
								createdContent = om.getFileTreeManager().insertNode(treeNodeParent, neighbour,
										newElement, true, null);
							}
							FileTreeNode created = XmlFindUtils.findJTreeNode(
									om.getFileTreeManager().getRootTreeNode(), createdContent);
							// treeNode and element are set only after creation succeeded; from
							// here on further name edits rename instead of creating another
							// element.
							treeNode = created;
							element = newElement;

							// The parent is expanded so the newly created child is visible in the
							// tree.
							om.treeExpand.expand(Arrays.asList(treeNodeParent));

							// notify the parent that a new element was created
							parent.onElementCreated();

						} catch (Exception e) {
							LogHandler.info("Cannot create content: " + newName + ", message=" + e.getMessage());
						}
					} else {
						try {
							// Every keystroke that yields a valid name renames the element, so
							// typing a long name issues one rename per character.
							om.getFileTreeManager().renameNode(treeNode, newName, true);
						} catch (Exception e) {
							LogHandler.info("Cannot rename content: " + newName + ", message=" + e.getMessage());
						}
					}
				}
			}

		});

		/*
		 * Switch the focus between fields by keyboard
		 */
		fieldName.setOnKeyPressed(parent.getHandlerSwitchFocus());
		fieldValue.setOnKeyPressed(parent.getHandlerSwitchFocus());

		/*
		 * Listener for value field: Changes are applied on the fly
		 */
		fieldValue.textProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {

				if (!useFieldListeners) {
					return;
				}
				String value = fieldValue.getText();

				updateHasError();

				if (!isExistingContent) {
					return;
				}

				// Value edits are applied only once the attribute or element exists; a value typed
				// before a valid name is kept in the field and used when the content is created.
				if (editType.isAttribute() && attribute != null) {
					om.getFileTreeManager().changeAttributeValue(treeNodeParent, attribute, value, true);
				}
				if (editType.isElement() && element != null) {
					om.getFileTreeManager().changeNodeText(treeNode, value, true);
				}

			}
		});

		/*
		 * Some mouse management for the draggable strips between the controls
		 * for name, value and onward.
		 */
		paneDragSizeName.setOnMouseEntered(e -> {
			paneDragSizeName.setStyle(HOVERED_BUTTON_STYLE);
		});
		paneDragSizeName.setOnMouseExited(e -> {
			paneDragSizeName.setStyle(IDLE_BUTTON_STYLE);
		});
		paneDragSizeValue.setOnMouseEntered(e -> {
			paneDragSizeValue.setStyle(HOVERED_BUTTON_STYLE);
		});
		paneDragSizeValue.setOnMouseExited(e -> {
			paneDragSizeValue.setStyle(IDLE_BUTTON_STYLE);
		});

		//
		// actually dragging the borders...
		//
		paneDragSizeName.setOnMousePressed(e -> {
			// Width and pointer position are captured on press so each drag event computes size
			// from the start point, not from the previous drag step. Example: width 120, press at
			// x 400, drag to x 430 gives 150.
			mouseDownFieldSize = fieldName.getWidth();
			mouseDownPos = e.getScreenX();
		});
		paneDragSizeName.setOnMouseDragged(e -> {
			double pos = e.getScreenX();
			double distance = pos - mouseDownPos;
			double fieldSize = mouseDownFieldSize + distance;

			// The size goes to the parent so all rows share the same column width rather than only
			// this one changing.
			parent.applyFieldSizeName(fieldSize);
		});
		paneDragSizeValue.setOnMousePressed(e -> {
			mouseDownFieldSize = fieldValue.getWidth();
			mouseDownPos = e.getScreenX();
		});
		paneDragSizeValue.setOnMouseDragged(e -> {
			double pos = e.getScreenX();
			double distance = pos - mouseDownPos;
			double fieldSize = mouseDownFieldSize + distance;
			parent.applyFieldSizeValue(fieldSize);
		});

		// add components
		pane.getChildren().add(fieldName);
		pane.getChildren().add(paneDragSizeName);
		pane.getChildren().add(fieldValue);
		pane.getChildren().add(paneDragSizeValue);
		// The copy button is added only for existing content, since a row without a document node
		// has nothing to copy.
		if (isExistingContent) {
			pane.getChildren().add(buttonCopy);
		}
		pane.getChildren().add(buttonRemove);

	}

	/**
	 * Updates the panel as an element: This method reads out the element that
	 * is supplied and modifies this panel accordingly
	 * 
	 * @param om
	 *            Application reference
	 * @param treeNodeParent
	 *            Corresponding jtree node parent for element
	 * @param treeNode
	 *            Corresponding jtree node for element
	 */
	public void initPanelAsElement(ObjectMaster om, FileTreeNode treeNodeParent, FileTreeNode treeNode) {

		/*
		 * Copy values we received into local fields
		 */
		this.treeNodeParent = treeNodeParent;
		// treeNode may be null for an empty row; element is then set to null by initName, which
		// later triggers creation.
		this.treeNode = treeNode;
		this.om = om;
		editType = XmlUtilsCommon.NODE_TYPE.ELEMENT;
		// Element rows do not use the sibling list; it is cleared so a reused panel carries no
		// stale attribute siblings.
		allTreeNodes.clear();

		/*
		 * Set name and value of this panel now
		 */
		if (treeNode != null) {
			// The cast assumes a non-null treeNode always wraps an Element.
			initName((Element) treeNode.getNode());
			setValueInField(XmlTextUtils.getNodeText(treeNode, false));
		} else {
			initName((Element) null);
			setValueInField(null);
		}

		updateForApplyChanges();
	}

	/**
	 * Updates the panel as an attribute: This method reads out the attribute
	 * that is supplied and modifies this panel accordingly
	 * 
	 * @param om
	 *            Application reference
	 * @param treeNodes
	 *            Tree nodes used to validate the attribute name
	 * @param treeNodeParent
	 *            Corresponding jtree node parent
	 * @param attribute
	 *            Attribute described by this panel
	 */
	public void initPanelAsAttribute(ObjectMaster om, List<FileTreeNode> treeNodes, FileTreeNode treeNodeParent,
			Attribute attribute) {

		/*
		 * Set values we received into local fields
		 */
		this.treeNodeParent = treeNodeParent;
		// Attribute rows have no own tree node; treeNodeParent is the element that owns the
		// attribute.
		this.treeNode = null;
		allTreeNodes.clear();
		// The sibling nodes are kept so the attribute name can be checked against duplicates in
		// updateHasError.
		allTreeNodes.addAll(treeNodes);

		this.om = om;
		editType = XmlUtilsCommon.NODE_TYPE.ATTRIBUTE;
		this.attribute = attribute;

		/*
		 * Modify the GUI now by setting name and value of the attribute
		 */

		if (attribute != null) {
			String name = EditorXmlUtils.getNodeName(attribute);
			setNameInField(name);
		} else {
			setNameInField(null);
		}

		if (attribute != null) {
			setValueInField(EditorXmlUtils.getValue(attribute));
		} else {
			// an empty text: a JavaFX field keeps null, which a new attribute cannot take as value
			setValueInField("");
		}

		updateForApplyChanges();
	}

	/**
	 * Gives the focus to the text field that holds the name of the content of
	 * this panel
	 */
	public void requestFocusName() {
		fieldName.requestFocus();
	}

	/**
	 * Gives the focus to the text field that holds the value of the content of
	 * this panel
	 */
	public void requestFocusValue() {
		fieldValue.requestFocus();
	}

	/**
	 * Destroys this object
	 */
	public void destroy() {
		// Only the name field is released; calls that read fieldName after this throw a
		// NullPointerException.
		fieldName = null;
	}

	/**
	 * Returns the name entered in this panel
	 */
	public String getName() {
		return fieldName.getText();
	}

	/**
	 * Returns the value entered for this panel
	 */
	public String getValue() {
		return fieldValue.getText();
	}

	public boolean isFieldName(TextField field) {
		if (EqualsUtil.isEqual(field, fieldName)) {
			return true;
		}
		return false;
	}

	public boolean isFieldValue(TextField field) {
		if (EqualsUtil.isEqual(field, fieldValue)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the element corresponding to the content of this panel
	 */
	public Element getElement() {
		return element;
	}

	/**
	 * Sets the name into the name text field that is displayed
	 */
	private void setNameInField(String name) {
		// Listeners are muted while text is set from code so loading a panel never writes back to
		// the document. The flag is reset without try/finally, so an exception from setText would
		// leave listeners off.
		useFieldListeners = false;
		fieldName.setText(name);
		useFieldListeners = true;
	}

	/**
	 * Sets the value into the value text field that is displayed
	 */
	private void setValueInField(String value) {
		useFieldListeners = false;
		fieldValue.setText(value);
		useFieldListeners = true;
	}

	/**
	 * Writes the name of the element into the name-field of this panel
	 * 
	 * @param element
	 *            Element to read name from
	 */
	private void initName(Element element) {
		this.element = element;
		if (element != null) {
			// The name is set through setNameInField so reading an element does not trigger a
			// rename.
			String name = XmlNameUtils.getNodeName(element);
			setNameInField(name);
		} else {
			setNameInField(null);
		}
	}

	/**
	 * Recomputes the error mark of the name field from the name's validity and the name/value
	 * combination.
	 */
	private void updateHasError() {

		/*
		 * Name text field: Check if it is valid for this specific attribute or
		 * element(the name needs to be unique and not null)
		 */
		TextFieldWrapper wrapper = TextFieldWrapper.get(fieldName);

		boolean hasError = false;
		if (editType.isAttribute()) {
			hasError = HighLevelUtils.updateAttrTextField(allTreeNodes, attribute, wrapper);
		} else if (editType.isElement()) {
			hasError = !InputChecks.verifyNodeNameTextField(element, wrapper, false, new BooleanModel(), false);
		}

		/*
		 * A value without a name is also an error
		 */
		String name = fieldName.getText();
		String value = fieldValue.getText();
		// A filled value with an empty name cannot be stored, so it counts as an error.
		if (StringUtils.noValue(name) && StringUtils.isValue(value)) {
			hasError = true;
		}

		/*
		 * Update CSS for the name text field only!
		 */
		boolean setErrorCss = false;
		// An empty name is never highlighted, even when in error, so blank new rows do not show up
		// red.
		if (hasError && StringUtils.isValue(name)) {
			setErrorCss = true;
		}
		if (setErrorCss) {
			wrapper.setCss("field_with_error");
		} else {
			wrapper.removeCss("field_with_error");
		}
	}

	/**
	 * Clears any error styling and tooltip left over from the content previously shown in this
	 * reused panel.
	 */
	private void updateForApplyChanges() {
		TextFieldWrapper wrapper = TextFieldWrapper.get(fieldName);
		wrapper.removeCss("field_with_error");
		wrapper.setToolTipText(null);

		if (!isExistingContent)
			if (editType.isAttribute()) {
			}
	}

	/**
	 * Returns the node described by this content
	 */
	public FileTreeNode getTreeNode() {
		return treeNode;
	}

	/**
	 * Returns the parent of the node described by this content
	 */
	public FileTreeNode getTreeNodeParent() {
		return treeNodeParent;
	}

	/**
	 * Returns the attribute described by this content (will be null if no
	 * attribute is described by this object)
	 */
	public Attribute getAttribute() {
		return attribute;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PaneContent: ");
		builder.append(fieldName.getText());
		builder.append(" = ");
		builder.append(fieldValue.getText());
		return builder.toString();
	}

}
