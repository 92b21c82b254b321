/*
 * Builds the search panel of an XML editor: a find field, match-case, full-match and new-list
 * options, Find and Replace buttons, and an extended section of checkboxes that chooses which
 * parts of the document are searched. The constructor registers the panel on the shared
 * ObjectMaster, then creates the controls, lays them out and wires their actions, in that order.
 * Each Find or Replace click reads every checkbox into a new SearchOptions and hands it to
 * om.fileView. Replace first asks for the replacement text, then runs the search and the replace
 * with the same options.
 */
package xmleditor.panes;

import com.obtavio.fx.util.FxLayoutUtils;

import cp.util.FxBase;

import java.util.HashSet;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import xmleditor.dialogs.MessageEditor;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.SearchOptions;
import xmleditor.util.FxUtil;

public class PaneSearch
{
 private ObjectMaster om;

 // containers
 private VBox boxInElement = new VBox();
 private VBox boxInAttribute = new VBox();
 private VBox boxNodeTypes = new VBox();
 private GridPane boxSearchOptions = new GridPane();
 private GridPane pane;
 /**
  * Added to `pane` at column 5, spanning rows 0 to 3, so it sits to the right of the basic
  * controls.
  */
 private GridPane paneNodeOptions;       // attached to `pane`
 
 // controls
 private Hyperlink linkExtended;

 private TextField fieldFind;

 private CheckBox checkboxMatchCase;
 private CheckBox checkboxFullMatch;
 private CheckBox checkboxNewList;
 private CheckBox checkBoxElementName;
 private CheckBox checkBoxElementValue;
 private CheckBox checkBoxNamespaces;
 private CheckBox checkBoxAttibuteName;
 private CheckBox checkBoxAttibuteValue;
 private CheckBox checkboxComment;
 private CheckBox checkboxCData;
 private CheckBox checkboxPi;               // processing instructions
 private CheckBox checkBoxNodeTypes;

 private Button buttonSearch;
 private Button buttonReplace;

 // labels
 private Label labelFind;
      
 private Label  labelInElements;
 private Label  labelInAttributes;
 private Label  labelNodeTypes;
  
 /**
  * Nodes shown and hidden by the extended link; as a set, a node added more than once is held
  * once, so each click flips it exactly once.
  */
 private Set<Node> controlsExtended = new HashSet<>();
     
  
   //--------------------------------------------------------------------------------
  //
 // construction
//
//------------------------------------------------------------------------------------
 public PaneSearch(ObjectMaster om)
 {
  this.om = om;
  // The init steps must keep this order: initBasic and initNodeOptions place controls that init
  // creates, and initActions hides nodes the layout steps have already filled.
  this.om.paneSearch = this;
  init();
  initBasic();
  initNodeOptions();
  initActions();
 } // PaneSearch()

 public Node getContent()
 {
  // The root grid, which also holds paneNodeOptions.
  return this.pane;
 } // getContent()

 public void requestFocus()
 {
  fieldFind.requestFocus();
 } // requestFocus()

  //--------------------------------------------------------------------------------
 //
 // init
 //
//---------------------------------------------------------------------------------
 private void init()
 {
  pane = new GridPane();
  paneNodeOptions = new GridPane();

  // style
  FxUtil.setBackgroundGrey(pane);
  FxUtil.setBackgroundGrey(paneNodeOptions);

  pane.setPadding(new Insets(6.0, 3.0, 3.0, 3.0));
  paneNodeOptions.setPadding(new Insets(0.0, 0.0, 0.0, 8.0));

  FxLayoutUtils.setDefaultSpacing(pane);
  FxLayoutUtils.setDefaultSpacing(paneNodeOptions);

  // labels
  this.labelFind = new Label(L.colonSpace("SEARCH_FOR"));
  this.labelInAttributes = new Label(L.get("IN_ATTRIBUTES"));
  this.labelInElements = new Label(L.get("IN_ELEMENTS"));
  this.labelNodeTypes = new Label(L.get("IN_NODE_TYPES"));

  this.fieldFind = new TextField();
  fieldFind.setMinWidth(180.0);
  // Clicking this link toggles the extended section wired in initActions.
  linkExtended = FxBase.createHyperlink(L.get("SEARCH_EXTENDED") + " >", L.get("SEARCH_EXTENDED_TT"));
  linkExtended.setStyle("-fx-text-fill: #333; -fx-padding: 0;");

  // checkboxes
  this.checkBoxElementName = new CheckBox(L.get("NAME"));
  this.checkBoxElementValue = new CheckBox(L.get("TEXT_CONTENT"));
  this.checkBoxNamespaces = new CheckBox(L.get("NAME_SPACES"));

  this.checkBoxAttibuteName = new CheckBox(L.get("NAME"));
  this.checkBoxAttibuteValue = new CheckBox(L.get("TEXT_CONTENT"));

  this.checkboxComment = new CheckBox(L.get("COMMENT"));
  this.checkboxCData   = new CheckBox(L.get("CDATA"));
  this.checkboxPi      = new CheckBox(L.get("PROCESSING_INSTRUCTION"));

  this.checkboxMatchCase = new CheckBox(L.get("MATCH_CASE"));
  this.checkboxFullMatch = new CheckBox(L.get("FULL_MATCH"));
  this.checkboxNewList =   new CheckBox(L.get("SEARCH_ADD_NEW_LIST"));
  this.checkBoxNodeTypes = new CheckBox(L.get("FIND_NODES_TYPES")); // right bottom checkbox

  // buttons
  this.buttonSearch = new Button(L.get("FIND"));
  this.buttonReplace = new Button(L.dots("REPLACE_WITH_SHORT"));
  // Starts disabled because the find field starts empty; the text listener in initActions enables
  // it once text is typed.
  buttonReplace.setDisable(true);

  // additional configuration
  checkBoxElementName.setSelected(true);
  // Every location and node-type box starts selected, so a default search covers element names,
  // text, namespaces, attributes, comments, CDATA and processing instructions.
  checkBoxElementValue.setSelected(true);
  checkBoxNamespaces.setSelected(true);

  checkBoxAttibuteName.setSelected(true);
  checkBoxAttibuteValue.setSelected(true);

  checkboxComment.setSelected(true);
  checkboxCData.setSelected(true);
  checkboxPi.setSelected(true);

  FxUtil.setTooltip(checkboxFullMatch, L.get("FULL_MATCH_TT"));

  FxUtil.setTooltip(checkBoxNodeTypes, L.get("FIND_NODES_TYPES_TT"));

  // As the default button, pressing Enter in the panel triggers Find.
  buttonSearch.setDefaultButton(true);
  buttonSearch.setMinWidth(80.0);
  buttonReplace.setMinWidth(80.0);
 } // init()

 /** Initializes basic search controls */
 private void initBasic()
 {
  int x,y;

  x=0; y=0;
  Pane paneSpacer = new Pane();
  paneSpacer.setPrefWidth(26.0);

  this.boxSearchOptions.add(checkboxMatchCase, 0, 0);
  this.boxSearchOptions.add(checkboxFullMatch, 0, 1);
  this.boxSearchOptions.add(checkboxNewList,   0, 2);

  this.checkboxNewList.setPadding(new Insets(5.0, 0.0, 0.0, 0.0));

  // basic controllers: find label and find field
  x++; y=0;
  // With x=1 the layout is: row 0 has the label in column 1 and the field in column 2; row 1 has
  // the options in column 2, the spacer in column 3 and Find in column 4; row 2 has Replace in
  // column 4; row 3 has the link in column 2. Column 0 is left empty.
  this.pane.add(labelFind,     x  , y);
  this.pane.add(fieldFind,     x+1, y);

  // options
  y++;
  this.pane.add(boxSearchOptions, x+1, y);
  this.pane.add(paneSpacer,    x+2, y);
  this.pane.add(buttonSearch,  x+3, y);

  y++;
  this.pane.add(buttonReplace, x+3, y);

  // type of search
  y++;
  this.pane.add(linkExtended, x+1, y);

  // Spanning columns 2 to 4 lets the field reach over the spacer and the button column; the
  // options grid spans rows 1 and 2, beside both buttons.
  GridPane.setColumnSpan(fieldFind, 3);
  GridPane.setRowSpan(this.boxSearchOptions, 2);

  // alignement
  GridPane.setHalignment(buttonSearch,  HPos.RIGHT);
  GridPane.setHalignment(buttonReplace, HPos.RIGHT);
 } // initBasic()
 
  /** Initializes node options (Advanced section) */
 private void initNodeOptions()
 {
  int x,y;       // pane positions

  x=0; y=0;

  this.boxInElement.getChildren().add(labelInElements);
  this.boxInElement.getChildren().add(checkBoxElementName);
  this.boxInElement.getChildren().add(checkBoxElementValue);
  this.boxInElement.getChildren().add(checkBoxNamespaces);

  this.boxInAttribute.getChildren().add(labelInAttributes);
  this.boxInAttribute.getChildren().add(checkBoxAttibuteName);
  this.boxInAttribute.getChildren().add(checkBoxAttibuteValue);

  this.boxNodeTypes.getChildren().add(labelNodeTypes);
  this.boxNodeTypes.getChildren().add(checkboxComment);
  this.boxNodeTypes.getChildren().add(checkboxCData);
  this.boxNodeTypes.getChildren().add(checkboxPi);

  // search options
  this.paneNodeOptions.add(boxInElement,    x  , y);
  this.paneNodeOptions.add(boxInAttribute,  x+1, y);
  this.paneNodeOptions.add(boxNodeTypes,    x+2, y);

  y++;
  x=0;
  // The node-types checkbox goes in row 1, under the element and attribute boxes, which its
  // two-column span covers.
  this.paneNodeOptions.add(checkBoxNodeTypes, x, y);
  GridPane.setColumnSpan(checkBoxNodeTypes, 2);

  // x was reset to 0, so this places the extended grid at column 5, past the button column 4.
  this.pane.add(paneNodeOptions, x+5, 0);
  GridPane.setRowSpan(paneNodeOptions, 4);
 } // initNodeOptions()

 /**
  * Thie method configures initial state (enable/disable) and action events
  * for search controls.
  */
 private void initActions()
 {
  // configure controllers
  this.controlsExtended.add(this.boxInElement);
  this.controlsExtended.add(this.boxInAttribute);
  this.controlsExtended.add(this.boxInElement);
  this.controlsExtended.add(this.boxNodeTypes);
  this.controlsExtended.add(this.checkBoxNodeTypes);

  // The extended section starts hidden; only these children are hidden, while paneNodeOptions
  // itself stays visible.
  for (Node node : controlsExtended) node.setVisible(false);

  // Each node's visibility is flipped on its own, so all of them stay in step only because they
  // start in the same state.
  linkExtended.setOnAction(e ->
  {
   for (Node node : controlsExtended)
   {
    if (node.isVisible()) node.setVisible(false);
    else                  node.setVisible(true);
   } // for all controls
  });

  buttonSearch.setOnAction(e ->
  {
   SearchOptions options = readSearchOptions();
   // The options are read at click time, so later checkbox changes do not affect a search that is
   // already running.
   om.fileView.performSearch(options);
  });

  // replace button
  buttonReplace.setOnAction(e ->
  {
   SearchOptions options = readSearchOptions();
   // The dialog is prefilled with the current find text; a null result skips both the search and
   // the replace.
   String text = MessageEditor.showInputDialog(L.get("REPLACE"), null, L.get("REPLACE_WITH"), fieldFind.getText());
   if (text != null)
   {
    // The search runs first with the same options, and performReplace is called right after it
    // with the entered text.
    om.fileView.performSearch(options);
    om.fileView.performReplace(options, text);
   }
  });

  // handle "Replace With" button state
  fieldFind.textProperty().addListener(new ChangeListener<String>()
  {
   @Override public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
   {
    // Replace is enabled only while the find field holds at least one character.
    buttonReplace.setDisable(newValue.isEmpty());
   }
  });

  // disable options on node search
  checkBoxNodeTypes.setOnAction(e ->
  {
   // In node-type mode, text matching does not apply, so the find field, Replace and both
   // text-match options are disabled; clearing the box enables them again.
   boolean findNodeTypes = checkBoxNodeTypes.isSelected();

   fieldFind.setDisable(findNodeTypes);
   buttonReplace.setDisable(findNodeTypes);
   checkboxMatchCase.setDisable(findNodeTypes);
   checkboxFullMatch.setDisable(findNodeTypes);
  });
 } // initActions()

  //--------------------------------------------------------------------------------
 //
 // private
 //
//---------------------------------------------------------------------------------
 private SearchOptions readSearchOptions()
 {
  // The text is read even when the field is disabled in node-type mode.
  SearchOptions options = new SearchOptions(fieldFind.getText());

  options.fullMatch        = checkboxFullMatch.isSelected();
  options.matchCase        = checkboxMatchCase.isSelected();
  options.newList          = checkboxNewList.isSelected();

  // where to search
  options.findElementName   = checkBoxElementName.isSelected();
  options.findElementText   = checkBoxElementValue.isSelected();
  options.findNamespaces    = checkBoxNamespaces.isSelected();

  options.findAttributeName = checkBoxAttibuteName.isSelected();
  options.findAttributeText = checkBoxAttibuteValue.isSelected();

  options.findComment       = checkboxComment.isSelected();
  options.findCData         = checkboxCData.isSelected();
  options.findPI            = checkboxPi.isSelected();

  // to search by node types
  options.ifPresent          = checkBoxNodeTypes.isSelected();

  // A new SearchOptions is built on each call, filled with plain boolean snapshots of the
  // checkboxes.
  return options;
 } // readSearchOptions()

} // class PaneSearch
