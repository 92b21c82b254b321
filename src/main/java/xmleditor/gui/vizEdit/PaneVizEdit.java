/*
 * Builds the visual XML editor panel: a toolbar row on top for layout choice, save, reset, delete,
 * undo/redo, zoom and design, a column of align, distribute and line-mode buttons on the left, and
 * a scroll pane that holds the drawing pane ContentVizEdit paints into. The constructor registers
 * the panel on the shared ObjectMaster and creates the ContentVizEdit. It then runs
 * initComponents, initIcons, initValues and initListeners in that order, since later steps use
 * controls made by initComponents. Button handlers forward work to ContentVizEdit, the file tree
 * manager or LayoutManager. currentLayout names the loaded layout and drives the layout button's
 * text and the delete button's state.
 */
package xmleditor.gui.vizEdit;

import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.misc.DoubleUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import components.print.dialog.DialogPrintPreview;
import components.print.intf.IPrintSettingsListener;

import cp.dialog.MessageBase;
import cp.icon.IIconFactory;
import cp.tooltip.ITooltipFactory;
import cp.util.FxBase;
import cp.util.FxControlUtils;
import cp.util.Rect;

import java.io.File;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.print.PageLayout;
import javafx.print.PrintResolution;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Control;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.jdom2.Content;

import xmleditor.config.LayoutPersistence;
import xmleditor.dialogs.MessageEditor;
import xmleditor.file.ObjectMaster;
import xmleditor.gui.vizEdit.controls.TextField;
import xmleditor.gui.vizEdit.persistence.LayoutManager;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.UtilsEditor;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.ApplyCssEditor;
import xmleditor.util.FxUtil;
import xmleditor.xml.XmlFindUtils;

public class PaneVizEdit {
	
	/**
	 * The design listener compares the selected item against these localized strings, so the
	 * choice box items and these constants must be the same values.
	 */
	private static String DESIGN_DEFAULT = L.get("LAYOUT_DEFAULT");
	private static String DESIGN_GRAY = L.get("LAYOUT_GRAY");
	
	/**
	 * Suffix that turns a layout name into its file name in the layouts directory; saveLayout and
	 * doDelete both build the name this way, so a layout named "A" is stored as "A.xml".
	 */
	private static String ENDING_XML = ".xml";
	/**
	 * COLOR_BG and COLOR_BG_CSS describe the same color, one for Background fills and one for the
	 * scroll pane's inline style; change both together or the viewport and pane will differ.
	 */
	private static Color COLOR_BG = Color.rgb(253,253,253);
	private static String COLOR_BG_CSS = "rgb(253, 253, 253)";
	
	/**
	 * Shared editor state; the constructor stores this panel in it and destroy sets it to null, so
	 * handlers that reach om must not run after destroy.
	 */
	private ObjectMaster om;
	
	/**
	 * Drawing surface wrapped by scrollPane; both are handed to ContentVizEdit, and the listener
	 * in getContent keeps the pane's minimum size tied to the scroll pane's size.
	 */
	private Pane pane = new Pane();
	private ScrollPane scrollPane;
	
	private ContentVizEdit content;
	
	private GridPane main = new GridPane();
	private GridPane top = new GridPane();
	private VBox buttonsLeft = new VBox();
	private HBox buttonsTopLeft = new HBox(); 
	private HBox buttonsTopRight = new HBox();
	
	private Button buttonPrint;
	private Button buttonAlignLeft;
	private Button buttonAlignRight;
	private Button buttonAlignTop;
	private Button buttonAlignBottom;
	private Button buttonDistributeVert;
	private Button buttonDistributeHorz;
	private Button buttonModeLeft;
	private Button buttonModeRight;
	private Button buttonModeTop;
	private Button buttonModeBottom;
	private Button buttonModeCenter;
	private Button buttonUndo;
	private Button buttonRedo;
	private Button buttonReset;
	private Button buttonDeleteLayout;
	private Button buttonSaveLayout;
	private Button buttonSaveOptions;
	private Button buttonChangeType;
	
	private Button buttonZoomPlus;
	private Button buttonZoomMinus;
	
	private Label  labelLayout;
	private Label  labelZoom;
	private Label  labelDesign;
	private Button buttonLayouts;
	private ComboBox<String> choiceZoom;
	private ChoiceBox<String> choiceDesigns;
	private Button buttonZoom100; 

	private ContextMenu contextMenuSaveOptions = new ContextMenu();
	private ContextMenu contextMenuLayouts = new ContextMenu();
	private ContextMenu contextMenuNodeTypes = new ContextMenu();
	
	private MenuItem itemElement = new MenuItem();
	private MenuItem itemComment = new MenuItem();
	private MenuItem itemText = new MenuItem();
	private MenuItem itemCData = new MenuItem();
	private MenuItem itemPi = new MenuItem();

	/**
	 * Name of the loaded layout, or null when none is loaded; null disables the delete button and
	 * shows the "no layout" text on buttonLayouts.
	 */
	private String currentLayout = null;

	public ChangeListener<Boolean> focusedListener;
	/**
	 * Last custom text control seen with focus; it is not cleared when focus leaves, and the
	 * node-type menu items are disabled only while it is still null.
	 */
	private TextField fieldFocused = null;
	
	private Dialog dialog = null;
	
	public PaneVizEdit(ObjectMaster om) {
		this.om = om;
		this.om.paneVizEdit = this;
		
		scrollPane = new ScrollPane(pane);
		FxBase.setBorderDisabled(scrollPane);
		
		scrollPane.setBackground(new Background(new BackgroundFill(COLOR_BG, null, null)));
		scrollPane.setStyle("-fx-background-color:transparent; -fx-background: " + COLOR_BG_CSS +";");
		
		pane.setBackground(new Background(new BackgroundFill(COLOR_BG, null, null)));
		main.setBackground(new Background(new BackgroundFill(COLOR_BG, null, null)));
		
		focusedListener = new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// Checks for null before comparing the Boolean, and reacts only to gaining focus,
				// so losing focus leaves fieldFocused unchanged.
				if(newValue != null && newValue == true) {
					getFieldFocused();
				}
			}
		};
		
		// The panel creates its ContentVizEdit here, while other methods reach the content through
		// om.contentVizEdit.
		content = new ContentVizEdit(om, pane, scrollPane); 
		App.initImages();
		initComponents();
		initIcons();
		initValues();
		initListeners();
		// These two run last because they set the enabled state of buttons that initComponents
		// creates: undo/redo from the undo manager, and the box actions from the current
		// selection.
		updateUndoButtons();
		updateActionButtons();
	}
	
	// returns the GUI content
	public Pane getContent() { 
		ObservableList<Node> left = buttonsLeft.getChildren();
		ObservableList<Node> topLeft = buttonsTopLeft.getChildren();
		ObservableList<Node> topRight = buttonsTopRight.getChildren();
		
		// Groups the save button with its drop-down arrow so they sit next to each other in the
		// top row.
		HBox boxSave = new HBox();
		boxSave.getChildren().add(buttonSaveLayout); 
		boxSave.getChildren().add(buttonSaveOptions);
		
		FxLayoutUtils.setDefaultSpacing(buttonsTopRight); 
		FxLayoutUtils.ensureFullWidth(labelLayout);
		
		buttonsTopLeft.setAlignment(Pos.CENTER);
		buttonsTopRight.setAlignment(Pos.CENTER); 
		
		buttonsLeft.setSpacing(4);
		buttonsTopLeft.setSpacing(0);
		buttonsTopRight.setSpacing(8);
		
		// A 14-pixel gap that separates the layout controls from undo and redo.
		Pane paneSpace = new Pane();
		paneSpace.setMinWidth(14);
		
		left.add(buttonPrint);
		left.add(buttonAlignLeft);
		left.add(buttonAlignRight);
		left.add(buttonAlignTop);
		left.add(buttonAlignBottom);
		left.add(buttonDistributeVert);
		left.add(buttonDistributeHorz);
		left.add(buttonModeLeft);
		left.add(buttonModeRight);
		left.add(buttonModeTop);
		left.add(buttonModeBottom);
		left.add(buttonModeCenter); 
		// A 1x16 spacer that sets the change-type button apart from the alignment and line-mode
		// buttons.
		left.add(FxLayoutUtils.getEmptyPane(1, 16));
		left.add(buttonChangeType);
		
		topLeft.add(labelLayout); 
		topLeft.add(buttonLayouts);
		topLeft.add(buttonReset); 
		
		topLeft.add(boxSave);
		topLeft.add(buttonDeleteLayout);
		topLeft.add(paneSpace);
		topLeft.add(buttonUndo);
		topLeft.add(buttonRedo);
		
		topRight.add(labelZoom);
		topRight.add(buttonZoomMinus);
		topRight.add(choiceZoom);
		topRight.add(buttonZoomPlus);
		topRight.add(buttonZoom100);
		topRight.add(FxLayoutUtils.getEmptyPane(8,1));
		topRight.add(labelDesign);
		topRight.add(choiceDesigns);
		
		// Grid: row 0 is the toolbar spanning both columns; in row 1, column 0 holds the left
		// buttons and column 1 holds the scroll pane.
		top.add(buttonsTopLeft, 0, 0);
		top.add(buttonsTopRight, 1, 0);
		// The right toolbar box takes all remaining width, and with its CENTER alignment the zoom
		// and design controls are centered in that space.
		GridPane.setHgrow(buttonsTopRight, Priority.ALWAYS); 
		top.setPadding(new Insets(2,0,4,2));
		
		main.add(top, 0, 0);
		main.add(buttonsLeft, 0, 1);
		GridPane.setColumnSpan(top, 2);
		FxUtil.setBackgroundGrey(top);
		FxUtil.setBackgroundGrey(main);
		
		main.add(scrollPane, 1, 1); 
		main.setPadding(new Insets(6,0,0,0));
		
		GridPane.setVgrow(scrollPane, Priority.ALWAYS);
		GridPane.setHgrow(scrollPane, Priority.ALWAYS);
		GridPane.setFillWidth(scrollPane, true);
		GridPane.setFillHeight(scrollPane, true);
		
		// Registered each time getContent() is called, so calling it more than once adds duplicate
		// listeners and adds the same children again.
		// The scroll pane's own bounds: main's change before the scroll pane has its new size.
		scrollPane.layoutBoundsProperty().addListener(new ChangeListener<Bounds>() {
			@Override
			public void changed(ObservableValue<? extends Bounds> observable, Bounds oldBounds, Bounds newBounds) {
				// Keeps the pane 10 pixels smaller than the viewport in each direction, e.g. an
				// 800x600 scroll pane gives a minimum of 790x590, so the canvas fills the visible
				// area; a width of zero or less returns early.
				double width = scrollPane.getWidth()-10;
				double height = scrollPane.getHeight()-10;
				if(width <= 0) return;
				pane.setMinWidth(width);
				pane.setMinHeight(height);
			}
		});
		
		return main;
	}
	
	// remembers the custom text control that currently has the focus in fieldFocused
	private void getFieldFocused() {
		// Scans every control without stopping, so if several report focus the last one wins; if
		// none does, the previous value is kept.
		for(TextField field : om.vizEditControls) { 
			boolean focus = field.isFocused();
			if(focus) fieldFocused = field;
		}		
	}
	
	/**
	 * Width of the whole panel, including the left button column, not just the drawing area.
	 */
	public double getContentWidth() {
		return main.getWidth();
	}
	
	private void initComponents() {
		buttonAlignBottom = new Button();
		buttonAlignLeft = new Button();
		buttonAlignRight = new Button();
		buttonAlignTop = new Button();
		buttonDeleteLayout = new Button();
		buttonDistributeHorz = new Button();
		buttonDistributeVert = new Button();
		buttonModeBottom = new Button();
		buttonModeCenter = new Button();
		buttonModeLeft = new Button();
		buttonModeRight = new Button();
		buttonModeTop = new Button();
		buttonPrint = new Button();
		buttonRedo = new Button();
		buttonReset = new Button();
		buttonSaveLayout = new Button();
		buttonSaveOptions = new Button();
		buttonChangeType = new Button();
		buttonUndo = new Button();
		// Its handler selects the "100%" entry of the zoom list, which the zoom listener then
		// applies.
		buttonZoom100 = new Button("[100%]");
		labelDesign = new Label(L.colon("DESIGN"));
		labelLayout = new Label(L.colon("LAYOUT")); 
		labelZoom = new Label(L.colon("ZOOM"));
		
		choiceDesigns = new ChoiceBox<String>(); 
		buttonLayouts = new Button();
		choiceZoom = new ComboBox<String>();
		buttonZoomMinus = new Button("-");
		buttonZoomPlus = new Button("+");
		// Editable so the user can type a zoom; readZoomValue parses the typed text and adds the
		// percent sign back.
		choiceZoom.setEditable(true);
		choiceZoom.setMaxWidth(110);
		
		buttonLayouts.setTextAlignment(TextAlignment.LEFT);
		buttonLayouts.setMinWidth(140);
		
		itemElement.setText(L.get("ELEMENT"));
		itemComment.setText(L.get("COMMENT"));
		itemCData.setText(L.get("CDATA"));
		itemText.setText(L.get("TEXT"));
		itemPi.setText(L.get("PROCESSING_INSTRUCTION"));
		contextMenuNodeTypes.getItems().add(itemElement);
		contextMenuNodeTypes.getItems().add(itemComment);
		contextMenuNodeTypes.getItems().add(itemCData);
		contextMenuNodeTypes.getItems().add(itemText);
		contextMenuNodeTypes.getItems().add(itemPi);
		
		FxBase.setTooltip(buttonAlignBottom, L.get("ALIGN_BOTTOM_TT"));
		FxBase.setTooltip(buttonAlignLeft, L.get("ALIGN_LEFT_TT"));
		FxBase.setTooltip(buttonAlignRight, L.get("ALIGN_RIGHT_TT"));
		FxBase.setTooltip(buttonAlignTop, L.get("ALIGN_TOP_TT"));
		FxBase.setTooltip(buttonDeleteLayout, L.get("DELETE_LAYOUT"));
		FxBase.setTooltip(buttonDistributeHorz, L.get("DISTRIBUTE_HORZ_TT"));
		FxBase.setTooltip(buttonDistributeVert, L.get("DISTRIBUTE_VERT_TT"));
		FxBase.setTooltip(buttonModeBottom, L.get("LINE_MODE_BOTTOM"));
		FxBase.setTooltip(buttonModeCenter, L.get("LINE_MODE_CENTER"));
		FxBase.setTooltip(buttonModeLeft, L.get("LINE_MODE_LEFT"));
		FxBase.setTooltip(buttonModeRight, L.get("LINE_MODE_RIGHT"));
		FxBase.setTooltip(buttonModeTop, L.get("LINE_MODE_TOP"));
		FxBase.setTooltip(buttonPrint, L.get("PRINT"));
		FxBase.setTooltip(buttonUndo, L.get("UNDO")); 
		FxBase.setTooltip(buttonRedo, L.get("REDO"));
		FxBase.setTooltip(buttonReset, L.get("RESET_LAYOUT"));
		FxBase.setTooltip(buttonSaveLayout, L.get("SAVE_LAYOUT"));
		FxBase.setTooltip(buttonSaveOptions, L.get("SAVE_AS"));
		FxBase.setTooltip(buttonChangeType, L.get("MENU_NODE_TYPE"));
		
		// Line-mode buttons act on the selected boxes; updateActionButtons enables them only when
		// at least one box is selected.
		buttonModeLeft.setOnAction((e) -> { content.setModeSelectedBoxes(CanvasConstants.ModeLineOut.LEFT); });
		buttonModeRight.setOnAction((e) -> { content.setModeSelectedBoxes(CanvasConstants.ModeLineOut.RIGHT); });
		buttonModeTop.setOnAction((e) -> { content.setModeSelectedBoxes(CanvasConstants.ModeLineOut.TOP); });
		buttonModeBottom.setOnAction((e) -> { content.setModeSelectedBoxes(CanvasConstants.ModeLineOut.BOTTOM); });
		buttonModeCenter.setOnAction((e) -> { content.setModeSelectedBoxes(CanvasConstants.ModeLineOut.CENTER); });
		
		// Align and distribute need at least two selected boxes; updateActionButtons disables them
		// otherwise.
		buttonAlignLeft.setOnAction((e) -> { content.performAlign(CanvasConstants.CanvasAlign.LEFT); });
		buttonAlignRight.setOnAction((e) -> { content.performAlign(CanvasConstants.CanvasAlign.RIGHT); });
		buttonAlignTop.setOnAction((e) -> { content.performAlign(CanvasConstants.CanvasAlign.TOP); });
		buttonAlignBottom.setOnAction((e) -> { content.performAlign(CanvasConstants.CanvasAlign.BOTTOM); });
		
		// performDistribute takes true for vertical and false for horizontal distribution.
		buttonDistributeHorz.setOnAction((e) -> { content.performDistribute(false); });
		buttonDistributeVert.setOnAction((e) -> { content.performDistribute(true); });
		
		buttonPrint.setOnAction((e) -> { 
			printPreview();
		});
		
		// The minus button passes false and the plus button passes true to selectNearest; the
		// resulting value change reaches readZoomValue through the listener added in
		// initListeners.
		buttonZoomMinus.setOnAction((e) -> {
			String value = choiceZoom.getValue();
			FxControlUtils.selectNearest(choiceZoom, value, false);
		});
		
		buttonZoomPlus.setOnAction((e) -> {
			String value = choiceZoom.getValue();
			FxControlUtils.selectNearest(choiceZoom, value, true);
		}); 
		
		buttonZoom100.setOnAction((e) -> { choiceZoom.getSelectionModel().select("100%"); });
		
		// Undo and redo are delegated to the file tree manager; updateUndoButtons is public so
		// their enabled state can be refreshed from outside.
		buttonUndo.setOnAction((e) -> { om.getFileTreeManager().undo();	});
		buttonRedo.setOnAction((e) -> { om.getFileTreeManager().redo();	});
		buttonSaveLayout.setOnAction((e) -> { doSave(); });
		
		buttonSaveOptions.setOnAction((e) -> { 
			FxBase.showContextMenu(contextMenuSaveOptions, buttonSaveOptions);
		});
		
		buttonReset.setOnAction((e) -> { doReset(); });
		buttonDeleteLayout.setOnAction((e) -> { doDelete(); });
		
		// The menu is always shown, but its five items are all disabled until some text control
		// has had focus, because setNodeType needs fieldFocused.
		buttonChangeType.setOnAction((e) -> { 
			boolean changeDisabled = false;
			
			if(fieldFocused == null) changeDisabled = true;
			itemElement.setDisable(changeDisabled);
			itemComment.setDisable(changeDisabled);
			itemCData.setDisable(changeDisabled);
			itemText.setDisable(changeDisabled);
			itemPi.setDisable(changeDisabled);
			
			FxBase.showContextMenu(contextMenuNodeTypes, buttonChangeType);
		});
		
		itemElement.setOnAction((e) -> { setNodeType(XmlUtilsCommon.NODE_TYPE.ELEMENT); });
		itemComment.setOnAction((e) -> { setNodeType(XmlUtilsCommon.NODE_TYPE.COMMENT); });
		itemCData.setOnAction((e) -> { setNodeType(XmlUtilsCommon.NODE_TYPE.CDATA); });
		itemText.setOnAction((e) -> { setNodeType(XmlUtilsCommon.NODE_TYPE.TEXT); });
		itemPi.setOnAction((e) -> { setNodeType(XmlUtilsCommon.NODE_TYPE.PI); });
		
		// The save-options menu has a single Save As entry, which always asks for a new name
		// through createLayout.
		MenuItem menuItemSaveAs = new MenuItem(L.get("SAVE_AS"));
		contextMenuSaveOptions.getItems().add(menuItemSaveAs);
		
		menuItemSaveAs.setOnAction((e) -> {
			doSaveAs(); 
		});
	}
	
	/**
	 * Finds the tree node for the remembered control by searching from the root for the JDOM
	 * Content it edits, then asks the tree manager to change that node's type, passing false and
	 * true as its two flags.
	 */
	private void setNodeType(XmlUtilsCommon.NODE_TYPE type) {
		if(fieldFocused == null) return;
		Content content = fieldFocused.getFieldContent();
		FileTreeNode root = om.getFileTreeManager().getRootTreeNode();
		FileTreeNode treeNode = XmlFindUtils.findJTreeNode(root, content); 
		om.getFileTreeManager().changeNodeType(treeNode, type, false, true);
	}
	
	private void initIcons() {
		FxUtil.setIcon(buttonAlignBottom, "img/alignbottom.png");
		FxUtil.setIcon(buttonAlignLeft, "img/alignleft.png");
		FxUtil.setIcon(buttonAlignRight, "img/alignright.png");
		FxUtil.setIcon(buttonAlignTop, "img/aligntop.png");
		FxUtil.setIcon(buttonDeleteLayout, "_trash.gif");
		FxUtil.setIcon(buttonDistributeHorz, "img/distributeHorz.png");
		FxUtil.setIcon(buttonDistributeVert, "img/distributeVert.png");
		FxUtil.setIcon(buttonModeBottom, "img/mode_bottom.png");
		FxUtil.setIcon(buttonModeCenter, "img/mode_center.png");
		FxUtil.setIcon(buttonModeLeft, "img/mode_left.png");
		FxUtil.setIcon(buttonModeRight, "img/mode_right.png");
		FxUtil.setIcon(buttonModeTop, "img/mode_top.png");
		FxUtil.setIcon(buttonPrint, "img/printer.png");
		
		FxUtil.setIcon(buttonUndo, "img/undo_edit.gif");
		FxUtil.setIcon(buttonRedo, "img/redo_edit.gif");
		
		FxUtil.setIcon(buttonReset, "_neu.gif");
		FxUtil.setIcon(buttonSaveLayout, "_save.png");
		FxUtil.setIcon(buttonSaveOptions, "img/arrowdown.png");
		
		FxUtil.setIcon(buttonLayouts, "img/arrowdown.png");
		FxUtil.setIcon(buttonChangeType, "_node_type.gif");
	}
	
	private void initValues() {
		ObservableList<String> zoomItems = choiceZoom.getItems();
		
		// Builds 42 zoom steps, finer at small sizes: 5-120% in steps of 5 (24), 130-200% in steps
		// of 10 (8), 250-500% in steps of 50 (6), and 600-900% in steps of 100 (4).
		for(int i=5; i<=120; i+=5) {
			zoomItems.add(i + "%");
		}
		for(int i=130; i<=200; i+=10) {
			zoomItems.add(i + "%");
		}
		for(int i=250; i<=500; i+=50) {
			zoomItems.add(i + "%");
		}
		for(int i=600; i<=900; i+=100) {
			zoomItems.add(i + "%");
		}
		// These selections happen before initListeners, so the starting zoom and design do not
		// trigger readZoomValue or a full refresh.
		choiceZoom.getSelectionModel().select("100%");
		ObservableList<String> designItems = choiceDesigns.getItems();
		
		designItems.add(DESIGN_DEFAULT);
		designItems.add(DESIGN_GRAY);
		choiceDesigns.getSelectionModel().select(DESIGN_DEFAULT);
		
		// currentLayout is still null here, so the layout button shows the "no layout" text and
		// delete starts disabled.
		updateButtonsForLayout();
		fillMenuLayouts();
	}
	
	private void initListeners() {
		// Fires on every value change, including typed text and readZoomValue's own setValue;
		// typing "150" sets zoom 1.5 and writes "150%", which runs again with the same result and
		// then stops because the value no longer changes.
		choiceZoom.valueProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				readZoomValue();
			}
		});
		
		// A selection matching neither name leaves the design unchanged but still forces a full
		// refresh.
		choiceDesigns.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				if(DESIGN_DEFAULT.equals(newValue)) {
					content.setDesign(VizDesign.DESIGN_STANDARD);
				}
				if(DESIGN_GRAY.equals(newValue)) {
					content.setDesign(VizDesign.DESIGN_GRAY);
				}
				content.fullRefresh(); 
			}
		});
		
		// The menu is rebuilt each time it opens, so layouts saved or deleted since the last
		// opening are listed correctly.
		buttonLayouts.setOnAction((e) -> {
			fillMenuLayouts();
			
			FxBase.showContextMenu(contextMenuLayouts, buttonLayouts);
		});
	}
	
	private void readZoomValue() {
		// Strips the percent sign and divides by 100, e.g. "75%" becomes "75" and then a zoom of
		// 0.75; writing the value back adds "%" to typed input that lacked it.
		String intStr = choiceZoom.getValue().replace("%", "");
		Double zoomDouble = DoubleUtils.parse(intStr, 1.0) / 100.0;
		content.setZoom(zoomDouble, true);
		choiceZoom.setValue(intStr + "%");
	}
	
	private void fillMenuLayouts() {
		// The first entry always clears the layout after a reset confirmation; it is followed by
		// one entry per stored layout, in the order LayoutManager returns them, and each handler
		// keeps its own layout.
		contextMenuLayouts.getItems().clear();
		
		MenuItem itemReset = new MenuItem("<" + L.get("NO_LAYOUT") + ">");
		itemReset.setOnAction((e) -> { resetVizEdit(); });
		contextMenuLayouts.getItems().add(itemReset);
		
		List<Layout> layouts = LayoutManager.getLayouts();
		
		for(Layout layout : layouts) {
			MenuItem itemSelect = new MenuItem(layout.name);
			itemSelect.setOnAction((e) -> { applyLayoutSelection(layout, true); });
			contextMenuLayouts.getItems().add(itemSelect);
		}
	}
	
	/**
	 * With null, only the name is cleared and the boxes stay as they are; callers reset or keep
	 * the content themselves. The button text and delete state are refreshed in every case, even
	 * when the user declines.
	 */
	private void applyLayoutSelection(Layout layout, boolean confirmLoading) {
		if(layout == null) {
			currentLayout = null;
		} else {
			Boolean ok;
			ok = true;
			
			if(confirmLoading) {
				ok = MessageBase.showConfirmDialogYesNo(getWindow(), L.get("CONFIRM_LOAD_LAYOUT"), null, L.get("CONFIRM_LOAD"));
				// A null answer from the dialog counts as a refusal, so the layout is loaded only
				// on an explicit yes.
				if(ok == null) ok = false;
			}
			
			if(ok) {
				// Reloads from disk and looks the layout up again by name, so the root box applied
				// is the stored version rather than the object held by the menu entry.
				LayoutManager.loadLayouts();
				layout = LayoutManager.getLayout(layout.name);
				om.contentVizEdit.setRootBox(layout.rootBox);
				om.contentVizEdit.reInit();
				currentLayout = layout.name;
			}
		}
		
		updateButtonsForLayout();
	}

	public void applyMouseScroll(Stage stage) {
		
		// intercept scroll events before they arrive at the controls
		stage.addEventFilter(ScrollEvent.SCROLL, new EventHandler<ScrollEvent>() {
			@Override
			public void handle(ScrollEvent event) {
				// Only plain Ctrl+wheel zooms; adding Alt or Shift lets the event pass on. A
				// positive delta passes true, as the plus button does, and the event is consumed
				// so the scroll pane does not also scroll.
				if(!event.isControlDown()) return;
				if(event.isAltDown() || event.isShiftDown()) return;
				
				double delta = event.getDeltaY();
				boolean down = delta > 0;
				FxControlUtils.selectNearest(choiceZoom, choiceZoom.getValue(), down);
				
				event.consume();
			}
		});
	}
	
	
	public void updateUndoButtons() {
		buttonUndo.setDisable(!om.getFileTreeManager().getUndoManager().canUndo());
		buttonRedo.setDisable(!om.getFileTreeManager().getUndoManager().canRedo());
	}
	
	public void updateActionButtons() {
		// Example: with one selected box the line-mode buttons are enabled and align and
		// distribute stay disabled; with two or more, all are enabled.
		List<Box> selectedBoxes = om.contentVizEdit.getSelectedBoxes();
		boolean hasSelection = selectedBoxes.size() > 0;
		boolean multipleSelection = selectedBoxes.size() > 1;
		
		buttonAlignLeft.setDisable(!multipleSelection);
		buttonAlignRight.setDisable(!multipleSelection);
		buttonAlignTop.setDisable(!multipleSelection);
		buttonAlignBottom.setDisable(!multipleSelection);
		
		buttonDistributeHorz.setDisable(!multipleSelection);
		buttonDistributeVert.setDisable(!multipleSelection);

		buttonModeBottom.setDisable(!hasSelection);
		buttonModeTop.setDisable(!hasSelection);
		buttonModeLeft.setDisable(!hasSelection);
		buttonModeRight.setDisable(!hasSelection);
		buttonModeCenter.setDisable(!hasSelection);
	}
	
	private void updateButtonsForLayout() {
		buttonDeleteLayout.setDisable(currentLayout == null);
		
		if(currentLayout == null) {
			buttonLayouts.setText("<" + L.get("NO_LAYOUT") + ">");
		} else {
			buttonLayouts.setText(currentLayout);
		}
	}
	
	private void resetVizEdit() {
		// Only an explicit YES continues; the content is reset first, then the layout name is
		// cleared without asking a second time.
		ButtonType button = MessageBase.showConfirmYesNo(getWindow(), L.get("CONFIRM_RESET_LAYOUT"), 
				null, L.get("CONFIRM"));
		
		if(button != ButtonType.YES) return;
		
		om.contentVizEdit.resetVizEdit();
		applyLayoutSelection(null, false);
	}
	
	private Layout createLayout() {
		String newName = null;
		
		// The name starts as null, so the first pass always opens the input dialog. A name that
		// cannot be used as a file name reopens the dialog filled with the rejected text, and a
		// null result ends the loop and returns null.
		do {
			if(newName == null || !UtilsEditor.isUsableAsFileName(newName)) {
				newName = MessageEditor.showInputDialog(getWindow(), L.get("CREATE_LAYOUT_TITLE"), 
						L.get("CREATE_LAYOUT"), L.get("LAYOUT"), newName);
			} else {
				Layout layout = new Layout();
				layout.name = newName;
				// The new layout shares the current root box object instead of a snapshot of it.
				layout.rootBox = om.contentVizEdit.getRootBox();

				Layout existing = LayoutManager.getLayout(newName);
				// Overwriting an existing layout needs an explicit YES; any other answer returns
				// null, which cancels the whole save.
				if(existing != null) {
					ButtonType button = MessageBase.showConfirmYesNo(getWindow(), 
							L.get("LAYOUT_EXISTS"), null, L.get("LAYOUT_EXISTS_TITLE"));
					if(button != ButtonType.YES) {
						return null;
					}
				}
				
				return layout;
			}
		} while(newName != null);
		
		return null;
	}
	
	private void saveLayout(Layout layout) {
		// Writes the layout to layoutsDir/name.xml, reloads all layouts, and selects the saved one
		// without confirmation, so currentLayout becomes its name.
		String filename = layout.name + ENDING_XML;
		File file = new File(App.getLayoutsDir(), filename);
		
		LayoutPersistence.save(file, layout);

		LayoutManager.loadLayouts();
		Layout layoutSaved = LayoutManager.getLayout(layout.name);
		applyLayoutSelection(layoutSaved, false);
	}
	
	private void doSaveAs() {
		// Always prompts for a name, even when a layout is already loaded, so a copy can be saved
		// under a new name.
		Layout created = createLayout();
		if(created == null) return;
		saveLayout(created);
	}
	
	private void doSave() {
		Layout curr;
		
		// With no layout loaded, saving behaves like Save As; otherwise the cached layout gets the
		// current root box and its file is overwritten without a prompt.
		if(currentLayout == null) {
			Layout created = createLayout();
			if(created == null) return;
			curr = created;
		} else {
			curr = LayoutManager.getLayout(currentLayout);
			curr.rootBox = om.contentVizEdit.getRootBox();
		}
		
		saveLayout(curr);
	}
	
	private void doReset() {
		resetVizEdit();
	}
	
	private void doDelete() {
		ButtonType button = MessageBase.showConfirmYesNo(getWindow(), L.get("CONFIRM_DELETE_LAYOUT"), 
				null, L.get("CONFIRM_DELETE"));

		if(button == ButtonType.YES) {
			// Reachable only while a layout is loaded, because updateButtonsForLayout disables the
			// delete button when currentLayout is null.
			Layout toDelete = LayoutManager.getLayout(currentLayout);
			File layoutFile = new File(App.getLayoutsDir().getPath(), toDelete.name + ENDING_XML);
			layoutFile.delete();
			LayoutManager.loadLayouts();
			// After the file is removed, the list is reloaded and the selection cleared without
			// another prompt; the boxes on screen are left as they were.
			applyLayoutSelection(null, false);
		}
	}
	
	private void printPreview() {
		Region printRegion = pane;
		// The print area is the filled extent of the content with 10 and 10 added, so content at
		// the edge is not clipped.
		Rect rect = content.getFilledDimension();
		rect.add(10,  10);
		
		// The preview reports its scale into om.printScaleVizEdit; zoom changes from the preview
		// are ignored and getZoom reports 0.
		IPrintSettingsListener listener = new IPrintSettingsListener() {
			@Override public void setScale(double scale) { om.printScaleVizEdit = scale;	}
			@Override public void setZoom(double zoom, boolean changeContent) {}
			@Override public double getZoom() { return 0; }
		};
		
		// These factories let the preview dialog set its icons and tooltips through this editor's
		// FxUtil.
		IIconFactory iconFactory = new IIconFactory() {
			@Override
			public void setIcon(Button button, String filename) {
				FxUtil.setIcon(button, filename);
			}
		};
		ITooltipFactory tooltipFactory = new ITooltipFactory() {
			@Override
			public void setTooltip(Control control, String tooltip) {
				FxUtil.setTooltip(control, tooltip);
			}
		};
		
		// On macOS, print CSS is applied to the main window's scene while the preview is open and
		// removed once open() returns.
		if(App.isMac) ApplyCssEditor.applyCssPrint(this.getWindow().getScene());
		
		DialogPrintPreview dialog = new DialogPrintPreview(AppWindowFx.getStage(),
				printRegion, rect, listener, L.get("PRINT_PREVIEW"), false, iconFactory, tooltipFactory, 
				this.om.getFilename(), -1);
		
		// Applies the editor's stylesheet to the preview dialog's own scene, which is separate
		// from the main window.
		ApplyCssEditor.applyOnce(dialog.getDialog().getScene());
		
		dialog.open();
		
		if(App.isMac) ApplyCssEditor.removeCssPrint(this.getWindow().getScene());
	}
	
	private Window getWindow() {
		// Valid only after the root returned by getContent is attached to a scene that is shown in
		// a window.
		return main.getScene().getWindow();
	}
	
	public void destroy() {
		// Empties the shared list of text controls before dropping the references; after this, any
		// handler that uses om or content must not run.
		om.vizEditControls.clear();
		om = null;
		if(content != null) content.destroy();
		content = null;
	}
	
	private void doPrint() {
		PrinterJob job = PrinterJob.createPrinterJob();
		PageLayout pageLayout = job.getJobSettings().getPageLayout();
		 
		System.out.println("pageLayout: " + pageLayout);
		
		double width = pane.getWidth();
		System.out.println("WIDTH : " + width); 
		
		double height = pane.getHeight();
		System.out.println("HEIGHT : " + height);
		
		double inchFactor = 0.39370079;
		
		double widthInch = width * inchFactor;
		double widthInchPixel = widthInch * 300;
		
		System.out.println("widthInch: " + widthInch);
		System.out.println("widthInchPixel: " + widthInchPixel);

		SnapshotParameters params = new SnapshotParameters();
		
		WritableImage wim = new WritableImage((int) width, (int) height);
		pane.snapshot(null, wim);
		
		ImageView iv = new ImageView();
		iv.setImage(wim);
		
		if(dialog!=null) dialog.hide();
		
		dialog = new Dialog();
		dialog.setResizable(true);
		dialog.setGraphic(iv);
		dialog.show();
		
		PrintResolution resolution = job.getJobSettings().getPrintResolution();
		System.out.println("FEEDRESOLUTION : " + resolution.getFeedResolution());
		System.out.println("CROSSFEEDRESOLUTION : " + resolution.getCrossFeedResolution());
		width = width / resolution.getFeedResolution();
		System.out.println("NEW WIDTH : " + width);
		height = height / resolution.getCrossFeedResolution();
		System.out.println("NEW HEIGHT : " + height);
		double scaleX = pageLayout.getPrintableWidth() / 72.0 / width;
		System.out.println("SCALE X : " + scaleX);
		System.out.println("pageLayout.getPrintableWidth(): " + pageLayout.getPrintableWidth());
		double scaleY = pageLayout.getPrintableHeight() / 72.0 / height;
		System.out.println("SCALE Y : " + scaleY);
		double scaleFactor = 0.69;
		
		if (job != null && job.showPrintDialog(pane.getScene().getWindow())) {
			boolean success = job.printPage(pane);
			
			if (success) {
				job.endJob();
				
			}
		}
	}
}
