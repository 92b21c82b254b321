package xmleditor.dialogs.options;

import javafx.collections.ObservableList;
import javafx.scene.Node;

import xmleditor.constant.EditorConstants;
import xmleditor.dialogs.options.misc.OptionsBase;
import xmleditor.dialogs.util.CheckBoxExt;
import xmleditor.lang.L;
import xmleditor.misc.Config;

/**
 * Options of preferences dialog
 */
@SuppressWarnings("serial")
public class OptionsOutput extends OptionsBase {

  // Fields 
  public CheckBoxExt jCheckBoxCloseAnyElement = new CheckBoxExt();
  public CheckBoxExt checkBoxSpaceOnCloseEmptyElement = new CheckBoxExt();

  /**
   * Constructor
   */
  public OptionsOutput() {
    initLang();
    initValues();
  }

  /**
   * Init gui for language
   */
  private void initLang() {

    jCheckBoxCloseAnyElement.setText(L.get("ELEMENTS_CLOSE_ANY_ELEMENT"));
    checkBoxSpaceOnCloseEmptyElement.setText(L.get("ELEMENTS_SPACE_ON_CLOSE_EMPTY_ELEMENTS"));
  }

  /**
   * Init gui for initial values
   */
  private void initValues() {

  }

  /**
   * Builds this panel from the content of the indent, entities and attributes panels as well as
   * its own checkboxes.
   */
  public void fill(OptionsAttributes optionsAttributes, OptionsIndent optionsIndent, OptionsEntities optionsEntities) {
    
    // Children are appended in order: indent, entities, the output title and checkboxes, then
    // attributes.
    ObservableList<Node> children = getContentBox().getChildren();
    
    // Special: OutputPanel gets the content from other option panels
    // For this it takes the fields of the other option panels
    children.addAll(optionsIndent.getContentBox().getChildrenUnmodifiable());
    // Adding these nodes here moves them out of the other panels' content boxes, since a JavaFX
    // node has only one parent.
    children.addAll(optionsEntities.getContentBox().getChildrenUnmodifiable());
    
    // Title
    addTitle("ELEMENTS_OUTPUT_TITLE");

    // add checkbox fields
    add(jCheckBoxCloseAnyElement);
    add(checkBoxSpaceOnCloseEmptyElement);
    
    // other box from option panels:
    children.addAll(optionsAttributes.getContentBox().getChildrenUnmodifiable());
  }

  @Override
  public void setSettings() {
    // checkViews
    jCheckBoxCloseAnyElement.setSelected(Config.getBooleanProperty(EditorConstants.OUTPUT_CLOSE_ANY_ELEMENT, false));
    // A space before the slash of empty elements is on by default, closing any element is off.
    checkBoxSpaceOnCloseEmptyElement
        .setSelected(Config.getBooleanProperty(EditorConstants.OUTPUT_SPACE_ON_CLOSE_EMPTY_ELEMENT, true));
  }
}
