/*
 * Builds a JavaFX panel for defining show-value configurations. The user picks target tree nodes
 * either from the current tree selection or by an XPath run against the document root, picks a
 * value path, a color and a hide flag, then applies. Applying creates a ShowValueConfig, marks its
 * nodes dirty in om.treeUpdate, registers it with om.treeStateManager, renders, and rebuilds the
 * list of per-config panes through updateList. Changes to the radios, selector field and value
 * combo all go through updateForInputs, which keeps the enabled and visible states in step.
 * getContent must run before updateWidth or updateValueSelectorWidth, because both read
 * scrollPane, which is created there.
 */
package xmleditor.panes;

import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.misc.ListUtils;
import com.obtavio.misc.PathSteps;
import com.obtavio.misc.StringUtils;
import com.obtavio.xml.factory.PathStepsFactory;
import com.obtavio.xml.misc.XPathUtils;
import com.obtavio.xml.raw.NamespaceUtils;
import com.obtavio.xml.raw.TypeUtils;

import cp.util.FxBase;

import selbeza.DialogInfotext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

import xmleditor.file.ObjectMaster;
import xmleditor.interfaces.ITreeListener;
import xmleditor.lang.L;
import xmleditor.panes.component.VBoxListener;
import xmleditor.tableedit.ShowValueConfig;
import xmleditor.tableedit.ShowValueConfig.ShowValueSelectMode;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.FxUtil;
import xmleditor.util.PathStepsEntry;
import xmleditor.xml.XmlFindUtils;
import xmleditor.xml.XmlPathUtils;

public class PaneShowValues {

  /**
   * Shared object master; the constructor stores this pane in om.paneShowValues and subscribes to
   * its tree events.
   */
  private ObjectMaster om;
  /**
   * Outer scroll pane created in getContent; its width drives the sizing in updateWidth and
   * updateValueSelectorWidth.
   */
  private ScrollPane scrollPane;

  private GridPane pane = new GridPane();

  private Label labelNodesSelector;
  private TextField fieldNodesSelector;
  private Button buttonAdd;

  private Button buttonSelectNodes1;
  private Button buttonSelectNodesXPath;
  private Button buttonCalculateSelectedXPath;
  private Button buttonReadPaths;
  private RadioButton radioUseSelection;
  private RadioButton radioUseXPath;

  private Label labelSelector = new Label();

  /**
   * Count of manually selected nodes; updateForInputs shows it only in manual mode, and the XPath
   * count label below only in XPath mode.
   */
  private Label labelNodesTreeSelectedInfo = new Label();
  private Label labelNodesXPathSelectedInfo = new Label();

  private Label labelValueSelector;
  /**
   * Editable, so its editor text is the value selector whether typed or picked; stays disabled
   * until readPaths fills it.
   */
  private ComboBox<PathStepsEntry> comboValueSelector = new ComboBox<>();

  /**
   * Hidden until onTreeNodeSelected finds a namespace or default namespace on the selected node.
   */
  private Button buttonDefaultNamespaceInfo;

  private Label labelColor;
  private ColorPicker colorPicker = new ColorPicker();

  private CheckBox checkHideNormalContent;

  private Button buttonRefreshTree;

  /**
   * Set by edit and cleared by remove; fillFieldsFromConfig reads it.
   */
  private ShowValueConfig selectedConfig;
  /**
   * Kept in the same order as the children of parentConfigs; both are cleared and refilled
   * together in updateList.
   */
  private List<PaneShowValue> configPanes = new ArrayList<>();

  private ScrollPane scrollPaneConfigs;

  private VBoxListener parentConfigs = new VBoxListener();

  public PaneShowValues(ObjectMaster om) {
    this.om = om;
    this.om.paneShowValues = this;
    // Each tree selection change prefills the XPath field from the first selected node; data
    // changes are ignored here.
    om.addTreeListener(new ITreeListener() {

      @Override
      public void treeNodeSelectedChanged() {
        onTreeNodeSelected();

      }

      @Override
      public void treeDataChanged() {

      }
    });

    // Order matters: init creates the controls that initActions wires, and updateForInputs then
    // sets the first enabled and visible states.
    init();
    initActions();
    updateForInputs();
  }

  /**
   * Manual mode recounts the tree selection on every call, but the XPath count is only evaluated
   * when forceCalculate is true, so typing in the selector does not re-run the query against the
   * whole document.
   */
  private void updateSelectedInfo(boolean forceCalculate) {
    ShowValueSelectMode selectMode = getSelectMode();
    if (selectMode.isManual()) {
      List<FileTreeNode> selectedInTree = om.getSelectedTreeNodes();
      labelNodesTreeSelectedInfo.setText(L.get("SHOW_VALUE_SELECTION", ""
          + selectedInTree.size()));
    } else {
      if (selectMode.isXPath() && forceCalculate) {
        List<FileTreeNode> nodesSelected = getTargetTreeNodes();
        labelNodesXPathSelectedInfo.setText(L.get("SHOW_VALUE_SELECTED_XPATH",
            "" + nodesSelected.size()));
      }
    }
  }

  private void init() {
    labelNodesSelector = FxBase.createLabel(L.colon("SHOW_VALUE_SELECT_MODE"));
    fieldNodesSelector = FxBase.createText();

    labelSelector = FxBase.createLabel(L.colon("SHOW_VALUE_NODES_SELECTOR"));

    labelValueSelector = FxBase
        .createLabel(L.colon("SHOW_VALUE_INPUT_SELECTOR"));

    buttonAdd = FxBase.createButton(L.get("SHOW_VALUE_INPUT_APPLY"));

    buttonRefreshTree = FxBase.createButton(
        L.get("SHOW_VALUES_REFRESH"), L.get("SHOW_VALUES_REFRESH_TT"));

    radioUseSelection = FxBase.createRadio(L.get("SHOW_VALUE_SELECT_MANUAL"));
    radioUseXPath = FxBase.createRadio(L.get("SHOW_VALUE_SELECT_XPATH"));

    buttonSelectNodes1 = FxBase.createButton(null,
        L.get("ACTION_SELECT_IN_TREE"));
    buttonSelectNodesXPath = FxBase.createButton(null,
        L.get("ACTION_SELECT_IN_TREE"));
    buttonCalculateSelectedXPath = FxBase.createButton(null,
        L.get("SHOW_VALUE_CALCULATE_XPATH_SELECT"));
    buttonReadPaths = FxBase.createButton(null,
        L.get("SHOW_VALUE_READ_PATHS"));
    buttonDefaultNamespaceInfo = FxBase.createButton(null,
        L.get("DEFAULT_NS_INFO_TITLE"));
    buttonDefaultNamespaceInfo.setVisible(false);

    labelColor = FxBase.createLabel(L.colon("SHOW_VALUE_COLOR"));

    checkHideNormalContent = FxBase.createCheckBox(L
        .get("SHOW_VALUE_HIDE_NORMAL_CONTENT"));
    FxUtil.setTooltip(checkHideNormalContent,
        L.get("SHOW_VALUE_HIDE_NORMAL_CONTENT_TT"));

    FxUtil.setIcon(buttonSelectNodes1, "img/select_in_tree.png");
    FxUtil.setIcon(buttonSelectNodesXPath, "img/select_in_tree.png");
    FxUtil.setIcon(buttonReadPaths, "img/arrow_refresh.png");
    FxUtil.setIcon(buttonCalculateSelectedXPath, "cog_go.png");
    FxUtil.setIcon(buttonDefaultNamespaceInfo, "img/lightbulb.png");

    parentConfigs.setSpacing(12);

    comboValueSelector.setEditable(true);
    comboValueSelector.setDisable(true);

    FxBase.setToggleGroup(radioUseSelection, radioUseXPath);
    // XPath is the initial mode, so getSelectMode returns XPATH before the user touches the
    // radios.
    radioUseXPath.setSelected(true);

    // Default highlight color is a dark grey, RGB 64, 64, 64.
    colorPicker.setValue(Color.rgb(64, 64, 64));

    onActivatedChanged();
  }

  private void initActions() {
    // Manual mode snapshots the current tree selection into the config, while XPath mode lets the
    // config resolve its own nodes through om.
    buttonAdd.setOnAction(e -> {
      String nodesSelector = getNodesSelector();
      String valueSelector = getValueSelector();
      Color color = colorPicker.getValue();
      boolean hideNormalContent = checkHideNormalContent.isSelected();
      ShowValueSelectMode selectMode = getSelectMode();

      ShowValueConfig config = new ShowValueConfig(nodesSelector,
          valueSelector, selectMode, color, hideNormalContent);
      if (selectMode.isManual()) {
        List<FileTreeNode> treeNodes = getTargetTreeNodes();
        config.setNodes(treeNodes);
      } else {
        if (selectMode.isXPath()) {
          config.updateTreeNodes(om);
        }
      }

      // Nodes are marked dirty before registering and rendering so the renderer redraws exactly
      // the affected nodes; updateList then adds a pane for the new config.
      om.treeUpdate.setDirty(config.getTreeNodes());

      om.treeStateManager.addShowValueNameAssigment(config);

      om.treeUpdate.performRender();
      updateList();
    });
    // Both select buttons act the same; updateForInputs shows only the one for the active mode,
    // and an empty target list leaves the tree selection unchanged.
    buttonSelectNodes1.setOnAction(e -> {
      List<FileTreeNode> targetTreeNodes = getTargetTreeNodes();
      if (!targetTreeNodes.isEmpty()) {
        om.treeSelect.selectTreeNodes(targetTreeNodes, true);
      }
    });
    buttonSelectNodesXPath.setOnAction(e -> {
      List<FileTreeNode> targetTreeNodes = getTargetTreeNodes();
      if (!targetTreeNodes.isEmpty()) {
        om.treeSelect.selectTreeNodes(targetTreeNodes, true);
      }
    });
    // The only caller that forces the XPath count to be evaluated.
    buttonCalculateSelectedXPath.setOnAction(e -> updateSelectedInfo(true));
    buttonReadPaths.setOnAction(e -> readPaths());
    // Re-resolves every listed config's nodes before refreshing the tree so the display reflects
    // the current document.
    buttonRefreshTree.setOnAction(e -> {
      for (PaneShowValue paneValue : configPanes) {
        paneValue.updateTreeNodes();
      }
      om.paneTree.refresh();
    });
    buttonDefaultNamespaceInfo.setOnAction(e -> {
      DialogInfotext infotext = new DialogInfotext(AppWindowFx.getStage(), L.get("DEFAULT_NS_INFO_TITLE"), L.get("DEFAULT_NS_INFO"), -1, -1);
      infotext.open();
    });

    radioUseSelection.selectedProperty().addListener(
        new ChangeListener<Boolean>() {
          @Override
          public void changed(ObservableValue<? extends Boolean> observable,
              Boolean oldValue, Boolean newValue) {
            updateForInputs();
          }
        });

    radioUseXPath.selectedProperty().addListener(new ChangeListener<Boolean>() {
      @Override
      public void changed(ObservableValue<? extends Boolean> observable,
          Boolean oldValue, Boolean newValue) {
        updateForInputs();
      }
    });

    fieldNodesSelector.textProperty().addListener(
        new ChangeListener<String>() {
          @Override
          public void changed(ObservableValue<? extends String> observable,
              String oldValue, String newValue) {
            updateForInputs();
          }
        });

    // Two listeners are needed: picking a list entry changes the selected index, and typing
    // changes only the editor text.
    comboValueSelector.getSelectionModel().selectedIndexProperty()
        .addListener((InvalidationListener) l -> updateForInputs());
    comboValueSelector.getEditor().textProperty()
        .addListener((InvalidationListener) e -> updateForInputs());

    updateForInputs();
  }

  private void onActivatedChanged() {
  }

  /**
   * Fills the XPath field with the path from the root to the first selected node, with indices
   * stripped, so the expression targets every node on that element path rather than only the
   * clicked one; with no selection the field keeps its text.
   */
  private void onTreeNodeSelected() {
    FileTreeNode firstTargetNode = om.getSelectedTreeNodeFirst();
    if (firstTargetNode != null) {
      Element root = (Element) om.getFileTreeManager().getRootTreeNode()
          .getNode();
      Content nodeContent = firstTargetNode.getNode();
      boolean hasDefaultNamespace = NamespaceUtils.hasDefaultNamespace(root,
          nodeContent);
      // Only an element whose namespace URI has a value counts as namespaced; other content types
      // leave this false.
      boolean hasNamespace = false;
      if (TypeUtils.isElement(nodeContent)) {
        Element elementSelected = (Element) nodeContent;
        Namespace namespace = elementSelected.getNamespace();
        if (namespace != null && StringUtils.isValue(namespace.getURI())) {
          hasNamespace = true;
        }
      }

      PathSteps steps = PathStepsFactory.getPathSteps(nodeContent, root,
          hasDefaultNamespace, true);
      fieldNodesSelector.setText(steps.getPathStringWithoutIndices());
      boolean needsInfo = hasNamespace || hasDefaultNamespace;
      buttonDefaultNamespaceInfo.setVisible(needsInfo);
    }
    updateForInputs();
  }

  /**
   * Replaces the combo entries with the unique paths found under the first selected node. The
   * combo is enabled even when nothing is selected, in which case it is left empty.
   */
  private void readPaths() {
    List<FileTreeNode> selectedInTree = om.getSelectedTreeNodes();
    comboValueSelector.setDisable(false);
    comboValueSelector.getItems().clear();
    FileTreeNode firstTargetNode = ListUtils.getFirst(selectedInTree);
    if (firstTargetNode != null) {
      Element root = (Element) om.getFileTreeManager().getRootTreeNode()
          .getNode();
      Content content = firstTargetNode.getNode();
      // Unlike onTreeNodeSelected, the default namespace is checked here only for element content.
      boolean hasDefaultNamespace = false;
      if (TypeUtils.isElement(content)) {
        hasDefaultNamespace = NamespaceUtils.hasDefaultNamespace(root,
            firstTargetNode.getNode());
      }
      // The boolean flags other than the namespace flag are passed through to XmlPathUtils
      // unchanged.
      List<PathSteps> uniquePathes = XmlPathUtils.getAllUniquePathes(om,
          Arrays.asList(firstTargetNode), true, true, hasDefaultNamespace);
      for (PathSteps step : uniquePathes) {
        comboValueSelector.getItems().add(new PathStepsEntry(step));
      }
    }
    // Widths are recomputed after the items change so the combo and field still fit beside their
    // labels.
    updateValueSelectorWidth();
  }

  private String getValueSelector() {
    String value = comboValueSelector.getEditor().getText();
    return value;
  }

  /**
   * An empty field yields ".", the context node; for example clearing the field and applying
   * stores "." as the nodes selector.
   */
  private String getNodesSelector() {
    String value = fieldNodesSelector.getText();
    if (value.isEmpty()) {
      value = ".";
    }
    return value;
  }

  /**
   * Central refresh: the XPath field is editable only in XPath mode, Apply needs a non-empty value
   * selector, and Refresh needs at least one registered assignment.
   */
  private void updateForInputs() {
    ShowValueSelectMode selectMode = getSelectMode();
    boolean isXPath = selectMode.isXPath();

    labelNodesSelector.setDisable(!isXPath);
    fieldNodesSelector.setDisable(!isXPath);

    String valueSelector = getValueSelector();
    buttonAdd.setDisable(StringUtils.noValue(valueSelector));
    buttonRefreshTree.setDisable(!om.treeStateManager.hasChildNameAssignments());
    labelNodesTreeSelectedInfo.setVisible(!isXPath);
    labelNodesXPathSelectedInfo.setVisible(isXPath);
    buttonSelectNodes1.setVisible(!isXPath);
    buttonSelectNodesXPath.setVisible(isXPath);
    buttonCalculateSelectedXPath.setVisible(isXPath);

    // Passes false so this frequent refresh never evaluates the XPath count.
    updateSelectedInfo(false);
  }

  /**
   * Manual mode returns om's current selection; XPath mode evaluates the nodes selector against
   * the root element and maps the matching elements back to their tree nodes, returning an empty
   * list when the selector has no value.
   */
  private List<FileTreeNode> getTargetTreeNodes() {
    ShowValueSelectMode selectMode = getSelectMode();
    String nodesSelector = getNodesSelector();
    if (selectMode.isManual()) {
      List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
      return treeNodes;
    } else {
      if (StringUtils.noValue(nodesSelector)) {
        return new ArrayList<>();
      }
      FileTreeNode rootTreeNode = om.getFileTreeManager().getRootTreeNode();
      List<Element> selectContents = XPathUtils
          .selectElements((Element) rootTreeNode.getNode(), nodesSelector);
      List<FileTreeNode> treeNodes = XmlFindUtils.getTreeNodes(om, rootTreeNode,
          selectContents);
      return treeNodes;
    }
  }

  /**
   * Rebuilds the pane list from om.treeStateManager's assignments, so it always mirrors the
   * registered configs in their stored order.
   */
  public void updateList() {
    parentConfigs.getChildren().clear();
    configPanes.clear();

    List<ShowValueConfig> configs = om.treeStateManager
        .getChildNameAssignments();
    for (ShowValueConfig config : configs) {
      PaneShowValue pane = new PaneShowValue(om, config);
      Pane valuePane = pane.getContent();

      parentConfigs.getChildren().add(valuePane);

      configPanes.add(pane);
    }

    updateWidth();
    updateForInputs();
  }

  /**
   * Gives each config pane a minimum width 20 less than the outer scroll pane, e.g. 500 becomes
   * 480; each child is cast to GridPane, so config pane contents must be grid panes.
   */
  private void updateWidth() {
    double scrollPaneWidth = scrollPane.getWidth();

    ObservableList<Node> children = parentConfigs.getChildren();
    double targetWidth = scrollPaneWidth - 20;

    for (Node child : children) {
      GridPane pane = (GridPane) child;
      pane.setMinWidth(targetWidth);
    }
  }

  /**
   * Only the nodes selector and the select mode are copied back into the form; color, value
   * selector and hide flag keep their current values.
   */
  public void edit(ShowValueConfig config) {
    selectedConfig = config;
    fillFieldsFromConfig();
  }

  /**
   * Loads the config into the form and selects its nodes in the tree; passing null clears
   * selectedConfig and selects nothing.
   */
  public void select(ShowValueConfig config) {
    edit(config);
    boolean hasSelection = selectedConfig != null;
    if (hasSelection) {
      List<FileTreeNode> treeNodes = selectedConfig.getTreeNodes();
      om.treeSelect.selectTreeNodes(treeNodes, true);
    }
  }

  /**
   * Nodes are marked dirty before the assignment is removed so the render clears their shown
   * values, then the list is rebuilt without the config.
   */
  public void remove(ShowValueConfig config) {
    om.treeUpdate.setDirty(config.getTreeNodes());

    om.treeStateManager.removeShowValueAssigments(config);
    selectedConfig = null;

    om.treeUpdate.performRender();

    updateList();
  }

  private void fillFieldsFromConfig() {
    // Setting the text fires the field listener, which calls updateForInputs.
    fieldNodesSelector.setText(selectedConfig.nodesSelector);
    ShowValueSelectMode selectMode = selectedConfig.getSelectMode();
    if (selectMode.isManual()) {
      radioUseSelection.setSelected(true);
    } else {
      if (selectMode.isXPath()) {
        radioUseXPath.setSelected(true);
      }
    }
  }

  /**
   * Assembles the form grid inside the outer scroll pane and returns that scroll pane. Rows start
   * at 1 because y is incremented before each add, leaving row 0 empty.
   */
  public Node getContent() {
    FxLayoutUtils.setDefaultSpacing(pane);
    FxUtil.setBackgroundGrey(pane);
    pane.setPadding(new Insets(6));

    HBox boxOptions = new HBox();
    boxOptions.getChildren().add(colorPicker);
    boxOptions.getChildren().add(checkHideNormalContent);

    HBox boxValueSelector = new HBox();
    boxValueSelector.getChildren().add(comboValueSelector);
    boxValueSelector.getChildren().add(buttonReadPaths);

    HBox boxCurrentConfig = new HBox();
    boxCurrentConfig.getChildren().add(buttonAdd);
    boxCurrentConfig.getChildren().add(buttonRefreshTree);

    FxLayoutUtils.setDefaultSpacing(boxOptions);

    FxLayoutUtils.setDefaultSpacing(boxValueSelector);
    FxLayoutUtils.setDefaultSpacing(boxCurrentConfig);

    int x = 0;
    int y = 0;

    // The config list spans both grid columns and is set to fill, so it takes the remaining space
    // below the form rows.
    scrollPaneConfigs = new ScrollPane(parentConfigs);
    FxBase.setBorderDisabled(scrollPaneConfigs);

    y++;
    pane.add(labelNodesSelector, x, y);
    pane.add(getGridSelect(), x + 1, y);

    y++;
    pane.add(labelValueSelector, x, y);
    pane.add(boxValueSelector, x + 1, y);

    y++;
    pane.add(labelColor, x, y);
    pane.add(boxOptions, x + 1, y);

    y++;
    pane.add(boxCurrentConfig, x + 1, y);

    y++;
    pane.add(scrollPaneConfigs, x, y);

    FxLayoutUtils.ensureFullWidth(labelValueSelector);
    FxLayoutUtils.ensureFullWidth(labelNodesSelector);
    GridPane.setColumnSpan(scrollPaneConfigs, 2);
    FxLayoutUtils.setFill(scrollPaneConfigs);

    GridPane.setValignment(labelNodesSelector, VPos.TOP);
    GridPane.setValignment(labelValueSelector, VPos.TOP);
    GridPane.setHalignment(buttonRefreshTree, HPos.LEFT);

    scrollPane = new ScrollPane(pane);
    FxLayoutUtils.setFillWidth(fieldNodesSelector);
    // Width changes of the outer scroll pane resize both the value inputs and the listed config
    // panes.
    scrollPane.widthProperty().addListener((InvalidationListener) e -> {
      updateValueSelectorWidth();
      updateWidth();
    });
    FxBase.setBorderDisabled(scrollPane);
    return scrollPane;
  }

  /**
   * Builds the nodes-selector block: a grid with one row per mode radio, holding its count label
   * and buttons, above a row with the XPath field and the namespace info button.
   */
  private Node getGridSelect() {
    GridPane gridSelect = new GridPane();
    FxLayoutUtils.setDefaultSpacing(gridSelect);

    int x = 0;
    int y = 0;
    GridPane boxRadios = new GridPane();
    boxRadios.add(radioUseSelection, x, y);
    boxRadios.add(labelNodesTreeSelectedInfo, x + 1, y);
    boxRadios.add(buttonSelectNodes1, x + 2, y);

    y++;
    boxRadios.add(radioUseXPath, x, y);
    boxRadios.add(labelNodesXPathSelectedInfo, x + 1, y);
    boxRadios.add(buttonSelectNodesXPath, x + 2, y);
    boxRadios.add(buttonCalculateSelectedXPath, x + 3, y);

    y = 0;
    GridPane boxPath = new GridPane();
    boxPath.add(labelSelector, x, y);
    boxPath.add(fieldNodesSelector, x + 1, y);
    boxPath.add(buttonDefaultNamespaceInfo, x + 2, y);

    FxLayoutUtils.setDefaultColumnSpacing(boxRadios);
    FxLayoutUtils.setDefaultSpacing(boxPath);

    y = 0;

    gridSelect.add(boxRadios, x, y);
    y++;
    gridSelect.add(boxPath, x, y);

    FxLayoutUtils.ensureFullWidth(labelSelector);
    FxLayoutUtils.setFillWidth(boxRadios);
    FxLayoutUtils.setFillWidth(boxPath);

    return gridSelect;
  }

  /**
   * Fits the combo beside its label and read button with a margin of 35; e.g. a width of 600 with
   * a 120 label and a 30 button gives 415, and the XPath field gets 415 minus its own label width.
   */
  private void updateValueSelectorWidth() {
    double widthCombo = scrollPane.getWidth() - labelValueSelector.getWidth()
        - buttonReadPaths.getWidth() - 35;
    comboValueSelector.setMaxWidth(widthCombo);
    fieldNodesSelector.setMaxWidth(widthCombo - labelSelector.getWidth());
  }

  /**
   * Maps the toggle group state to a mode; it returns null only if neither radio is selected,
   * which init prevents by selecting the XPath radio.
   */
  private ShowValueSelectMode getSelectMode() {
    if (radioUseSelection.isSelected()) {
      return ShowValueSelectMode.MANUAL;
    } else {
      if (radioUseXPath.isSelected()) {
        return ShowValueSelectMode.XPATH;
      }
    }
    return null;
  }

}
