/*
 * Collects new elements and attributes in one dialog. The upper half holds an attribute entry pane
 * above an element entry pane, each a PaneContents started with one panel, and the lower half
 * holds two text areas for bulk name/value lines. The dialog adds nothing itself: okPressed always
 * accepts, and the caller then pulls the entry panes through getPaneAttributes and getPaneElements
 * and the parsed text lines through getAttributesForText and getElementsForText. The constructor
 * builds the panes in init before initContent, because getContent places them.
 */
package xmleditor.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.Pair;
import com.obtavio.misc.Utils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import cp.util.FxBase;

import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.panes.PaneContents;
import xmleditor.panes.component.PaneContent;

/**
 * A dialog to add several elements, attributes and data.
 * <br/><br/>
 * In the upper part the elements and attributes for a new node can be entered. 
 * In the lower part some data can be entered easily:<br>
 * Desired attributes and the values can be inserted
 * comma separated with attribute name and attribute text per line, e.g.:<br/>
 * 'schema access,DBA'<br/>
 * For elements the element name is used, e.g.:<br/>
 * 'projectNr,01234'
 */
public class DialogQuickAdd extends DialogBase
{
  /**
   * The main split stacks the field area over the text area, the field split stacks attributes
   * over elements, and the text split puts the two text areas side by side.
   */
  private SplitPane splitPaneMain   = new SplitPane();
  private SplitPane splitPaneFields = new SplitPane();
  private SplitPane splitPaneTexts  = new SplitPane();

  private TextArea textsAttributes   = FxBase.createTextArea(null);
  private TextArea textsElements     = FxBase.createTextArea(null);
  private Label labelTextFormat        = FxBase.createLabel(L.get("ADD_INFOTEXT"));
  private Label labelFieldsAttributes  = FxBase.createLabel(L.get("QUICK_ADD_FIELDS_ATTRIBUTES"));
  private Label labelFieldsElements    = FxBase.createLabel(L.get("QUICK_ADD_FIELDS_ELEMENTS"));
  private Label labelTextsAttributes   = FxBase.createLabel(L.get("QUICK_ADD_TEXTS_ATTRIBUTES"));
  private Label labelTextsElements     = FxBase.createLabel(L.get("QUICK_ADD_TEXTS_ELEMENTS"));

  /**
   * These stay null until init builds them, and both getContent and the getters depend on init
   * having run.
   */
  private PaneContents paneAttributes = null;
  private PaneContents paneElements = null;
  private ObjectMaster om;
  
  /**
   * Creates a new instance of the dialog.
   * 
   * @param attributesSelected True, if attributes are chosen to be added first.
   */
  public DialogQuickAdd(Stage parent, ObjectMaster om, boolean attributesSelected)
  {
    super(parent);
    // om must be set before init, which hands it to both PaneContents.
    this.om = om;
    setAddScrollPane(false);
    init(attributesSelected);
    minWidthOnOpen = 650;
    minHeightOnOpen = 500;
    initContent();
    dialog.setTitle(L.get("ADD_ELEMENTS_ATTRIBUTES"));
  }

  /**
   * Initialize
   * @param attributesSelected True, if the attribute field gets the focus, otherwise the element field.
   */
  private void init(boolean attributesSelected)
  {
    // Both panes get the same om and size arguments and differ only in node type; addPanel gives
    // each a first panel, so the get(0) lookups below find it.
    paneAttributes = new PaneContents(om, XmlUtilsCommon.NODE_TYPE.ATTRIBUTE, false, false, null, 150d, 180d);
    paneAttributes.addPanel();
    paneElements = new PaneContents(om, XmlUtilsCommon.NODE_TYPE.ELEMENT, false, false, null, 150d, 180d);
    paneElements.addPanel();

    double width = dialog.getWidth();
    double fieldWidth = width / 2 - 50;
    
    // as enter the order is: attribute, element
    PaneContent paneElement = (PaneContent) paneElements.getPanels().get(0);
    PaneContent paneAttribute = (PaneContent) paneAttributes.getPanels().get(0);
    // The focus request is deferred with runLater so that it runs after the dialog content has
    // been built and placed, because a JavaFX node that is not yet in a scene cannot take focus.
    Platform.runLater(() -> {
      if (attributesSelected)
        paneAttribute.requestFocusName();
      else
        paneElement.requestFocusName();
    });
    textsAttributes.setPrefWidth(170);
    textsElements.setPrefWidth(170);
  }
  
  @Override
  protected boolean okPressed()
  {
    // Accepts without any validation; the entered data is read through the getters after the
    // dialog closes.
    return true;
  }
  
  public List<Pair<String, String>> getAttributesForText()
  {
    // Each line of the attribute text area becomes a name/value pair through Utils.readLines, for
    // example 'schema access,DBA' in the format the class doc describes.
    return Utils.readLines(textsAttributes.getText());
  }

  public List<Pair<String, String>> getElementsForText()
  {
    return Utils.readLines(textsElements.getText());
  }

  @Override
  protected Pane getContent()
  {
    BorderPane pane = new BorderPane();
    GridPane paneFieldsAttributes = new GridPane();
    GridPane paneFieldsElements = new GridPane();
    GridPane paneTextsAttributes = new GridPane();
    GridPane paneTextsElements = new GridPane();
    // Insets are top, right, bottom, left: the element fields and the attribute texts get a
    // 2-pixel top gap, and the element texts also get 5 pixels on the left to keep them off the
    // divider.
    paneFieldsElements.setPadding(new Insets(2, 0, 0, 0));
    paneTextsAttributes.setPadding(new Insets(2, 0, 0, 0));
    paneTextsElements.setPadding(new Insets(2, 0, 0, 5));
    FxLayoutUtils.setSpacingSmaller(paneTextsAttributes);
    FxLayoutUtils.setSpacingSmaller(paneTextsElements);
    
    // Each PaneContents node is fetched once, so the same node is added to its grid and then given
    // its fill settings below.
    Node attributesContent = paneAttributes.getContent();
    Node elementsContent = paneElements.getContent();
    
    paneFieldsAttributes.add(labelFieldsAttributes, 0, 0);
    paneFieldsAttributes.add(attributesContent, 0, 1);
    paneFieldsElements.add(labelFieldsElements, 0, 0);
    paneFieldsElements.add(elementsContent, 0, 1);
    paneTextsAttributes.add(labelTextsAttributes, 0, 0);
    paneTextsAttributes.add(textsAttributes, 0, 1);
    paneTextsElements.add(labelTextsElements, 0, 0);
    paneTextsElements.add(textsElements, 0, 1);
    splitPaneFields.getItems().add(paneFieldsAttributes);
    splitPaneFields.getItems().add(paneFieldsElements);
    splitPaneTexts.getItems().add(paneTextsAttributes);
    splitPaneTexts.getItems().add(paneTextsElements);
    splitPaneMain.setOrientation(Orientation.VERTICAL);
    splitPaneFields.setOrientation(Orientation.VERTICAL);
    splitPaneTexts.setOrientation(Orientation.HORIZONTAL);
    splitPaneMain.getItems().add(splitPaneFields);
    splitPaneMain.getItems().add(splitPaneTexts);
    pane.setCenter(splitPaneMain);
    // The format hint sits below the whole split, outside the resizable areas.
    pane.setBottom(labelTextFormat);
    FxLayoutUtils.setFill(textsAttributes);
    FxLayoutUtils.setFill(textsElements);
    FxLayoutUtils.setFill(attributesContent);
    FxLayoutUtils.setFill(elementsContent);
    
    // With one divider at 0.6, the fields take the upper 60 percent of the main split's height and
    // the text areas the lower 40 percent.
    splitPaneMain.setDividerPositions(new double [] {0.6});
    FxBase.setBorderDisabled(splitPaneMain);
    FxBase.setBorderDisabled(splitPaneFields);
    FxBase.setBorderDisabled(splitPaneTexts);
    return pane;
  }
  
  public PaneContents getPaneAttributes()
  {
    return paneAttributes;
  }
  
  public PaneContents getPaneElements()
  {
    return paneElements;
  }
}
