/*
 * Builds a scrollable settings column: a grid of tree edit options, followed by the XML style and
 * copy settings panes built by their own classes. The constructor registers the pane as
 * om.paneAdjustEdit, and other code reads the choices through getters that query the controls
 * directly. The constructor's order is required: init creates the controls, initEditOptions places
 * them in layoutEdit, and initFinish adds layoutEdit to the column, so swapping the last two would
 * add a null grid.
 */
package xmleditor.panes;

import com.obtavio.fx.util.FxLayoutUtils;

import cp.util.FxBase;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.util.EditConstants;
import xmleditor.util.FxUtil;

/*
 * Pane for adjust settings, e.g for XML style
 */
public class PaneAdjust {

    // Object master
    private ObjectMaster om;

    // Content panes
    private VBox pane;

    // Edit settings
    private GridPane layoutEdit;
    private CheckBox checkEditEnabled;
    private CheckBox checkBoxDragDropEnabled;
    private Label labelEditOptions;
    private Label labelCopyOptions;
    private Label labelXmlStyle;
    private Label labelEditMode;
    private Label labelEnterEditMode;
    private RadioButton modeName;
    private RadioButton modeValue;
    private RadioButton modeBoth;
    private RadioButton modeSingleClick;
    private RadioButton modeDoubleClick;
    private RadioButton modeDefault;

    // Additional panes
    private PaneAdjustCopyPaste adjustCopyPaste;
    private PaneAdjustXmlStyle adjustXmlStyle;
    private PaneAdjustTabledefs adjustTabledefs;

    /*
     * Constructor
     */
    public PaneAdjust(ObjectMaster om) {
        this.om = om;
        this.om.paneAdjustEdit = this;
        init();
        initEditOptions();
        initFinish();
    }

    /*
     * Returns main content
     */
    public Node getContent() {

        // Wrap in scroll pane
        ScrollPane scroll = new ScrollPane(pane);
        // A new ScrollPane around the same VBox is created on every call.
        return scroll;
    }

    /*
     * Init
     */
    private void init() {

        // Tree pane 
        pane = new VBox();
        FxUtil.setBackgroundGrey(pane);
        FxLayoutUtils.setDefaultSpacing(pane);
        pane.setPadding(new Insets(8));

        // Check boxes
        checkBoxDragDropEnabled = new CheckBox(L.get("DRAP_AND_DROP_ACTIVATED"));
        // Defaults: drag and drop on, editing on, value as the edit target and double click as the
        // click mode.
        checkBoxDragDropEnabled.setSelected(true);
        checkEditEnabled = new CheckBox(L.get("EDIT_ACTIVATED"));
        checkEditEnabled.setSelected(true);
        labelEditMode = FxBase.createLabel(L.get("TREE_EDIT_MODE"));
        labelEnterEditMode = FxBase.createLabel(L.get("TREE_ENTER_EDIT_MODE"));

        // Radio button for edit mode
        modeName = new RadioButton(L.get("NAME"));
        modeValue = new RadioButton(L.get("TEXT_CONTENT_SHORT"));
        modeBoth = new RadioButton(L.get("EDIT_MODE_BOTH"));
        modeSingleClick = new RadioButton(L.get("TREE_EDIT_MODE_SINGLECLICK"));
        modeDoubleClick = new RadioButton(L.get("TREE_EDIT_MODE_DOUBLECLICK"));
        modeDefault = new RadioButton(L.get("TREE_EDIT_MODE_DEFAULT"));

        // Padding of radio buttons
        modeBoth.setPadding(new Insets(0, 8, 0, 0));
        modeDefault.setPadding(new Insets(0, 8, 0, 0));

        // Group buttons
        FxBase.setToggleGroup(modeName, modeValue, modeBoth);
        // Two separate toggle groups, so one edit target and one click mode can be chosen at a
        // time.
        FxBase.setToggleGroup(modeSingleClick, modeDoubleClick, modeDefault);

        // Set defaults
        modeValue.setSelected(true);
        modeDoubleClick.setSelected(true);

        // Tooltips
        FxUtil.setTooltip(checkBoxDragDropEnabled, L.get("DRAP_AND_DROP_ACTIVATED_TT"));
        FxUtil.setTooltip(checkEditEnabled, L.get("EDIT_ACTIVATED_TT"));

        // Edit mode tooltips
        FxUtil.setTooltip(modeName, L.get("EDIT_MODE_NAME_TT"));
        FxUtil.setTooltip(modeValue, L.get("EDIT_MODE_TEXT_TT"));
        FxUtil.setTooltip(modeBoth, L.get("EDIT_MODE_BOTH_TT"));

        // Handler
        checkEditEnabled.setOnAction(e -> {
            // Unchecking editing disables only the click mode buttons; the target buttons stay
            // enabled, and the getters still return the current selections.
            boolean editEnabled = checkEditEnabled.isSelected();

            // Disable edit mode selections when edit is disabled
            modeSingleClick.setDisable(!editEnabled);
            modeDoubleClick.setDisable(!editEnabled);
            modeDefault.setDisable(!editEnabled);
        });
    }

    /*
     * Init finish
     */
    private void initFinish() {

        // Init panes
        adjustCopyPaste = new PaneAdjustCopyPaste(om);
        adjustXmlStyle = new PaneAdjustXmlStyle(om);

        // Get labels for options
        labelEditOptions = FxBase.createLabelUnderline(L.get("EDIT_MODE_TREE"));

        // For copy options
        labelCopyOptions = FxBase.createLabelUnderline(L.get("COPY"));

        // XML style settings
        labelXmlStyle = FxBase.createLabelUnderline(L.get("XML_STYLE_SETTINGS"));
        labelXmlStyle.setPadding(new Insets(3, 0, 0, 0));

        // Add content
        pane.getChildren().add(labelEditOptions);
        // layoutEdit is filled by initEditOptions, which the constructor runs before this method.
        pane.getChildren().add(layoutEdit);
        pane.getChildren().add(labelXmlStyle);
        pane.getChildren().add(adjustXmlStyle.getContent());

        // Add content copy paste
        pane.getChildren().add(labelCopyOptions);
        pane.getChildren().add(adjustCopyPaste.getContent());
    }

    /*
     * Init edit options
     */
    private void initEditOptions() {

        // Options
        layoutEdit = new GridPane();
        FxLayoutUtils.setSpacingSmaller(layoutEdit);
        layoutEdit.setPadding(new Insets(0, 0, 0, 10));

        // Edit options
        int y = 0;
        // Column 0 holds the click modes in rows 0 to 3, column 1 the edit targets in rows 0 to 3,
        // and column 2 the two checkboxes in rows 2 and 3; the target label spans columns 1 and 2,
        // which are empty in row 0.
        layoutEdit.add(labelEditMode, 0, y);
        layoutEdit.add(modeDoubleClick, 0, ++y);
        layoutEdit.add(modeSingleClick, 0, ++y);
        layoutEdit.add(modeDefault, 0, ++y);
        y = 0;
        layoutEdit.add(labelEnterEditMode, 1, y);
        layoutEdit.add(modeName, 1, ++y);
        layoutEdit.add(modeValue, 1, ++y);
        layoutEdit.add(modeBoth, 1, ++y);
        y = 2;
        layoutEdit.add(checkEditEnabled, 2, y);
        layoutEdit.add(checkBoxDragDropEnabled, 2, ++y);
        GridPane.setColumnSpan(labelEnterEditMode, 2);
    }

    /*
     * Returns drag and drop checkbox status
     */
    public boolean getDragDropEnabled() {
        return checkBoxDragDropEnabled.isSelected();
    }

    /*
     * Returns edit enabled status
     */
    public boolean getEditEnabled() {
        return checkEditEnabled.isSelected();
    }

    /*
     * Returns enter edit mode
     */
    public EditConstants.EditMode getModeSelected() {
        // Returns null when none of the three target buttons is selected.
        if (modeName.isSelected()) {
            return EditConstants.EditMode.NAME;
        } else if (modeValue.isSelected()) {
            return EditConstants.EditMode.VALUE;
        } else if (modeBoth.isSelected()) {
            return EditConstants.EditMode.BOTH;
        }
        return null;
    }

    /*
     * Returns click edit mode
     */
    public EditConstants.ClickEditMode getEditMode() {
        // Falls back to DEFAULT whenever neither single nor double click is selected, which
        // includes the case where modeDefault itself is selected.
        if (modeSingleClick.isSelected()) {
            return EditConstants.ClickEditMode.SINGLE_CLICK;
        } else if (modeDoubleClick.isSelected()) {
            return EditConstants.ClickEditMode.DOUBLE_CLICK;
        }
        return EditConstants.ClickEditMode.DEFAULT;
    }
}
