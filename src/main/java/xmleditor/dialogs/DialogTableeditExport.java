/*
 * Shows a dialog where the user picks CSV, HTML or plain-text export options and then exports
 * tables in one of three ways: the current table to the clipboard, the current table to a single
 * file, or every table that has a pattern to separate files in a directory. The constructor builds
 * the controls in init, sets their label texts, attaches the handlers, and then loads the passed
 * ExportSettings or the defaults. Each export button takes a snapshot of the controls through
 * getExportSettings and hands it to TableActions. The text of fieldPath is the shared export
 * target: getTarget reads it, the file and directory dialogs write it, and a listener relabels the
 * buttons whenever it changes.
 */
package xmleditor.dialogs;

import com.obtavio.application.errors.ErrorList;
import com.obtavio.fx.alerts.Alerts;
import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.tooltip.FxTooltip;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.ClipboardUtils;
import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.FileGetUtils;
import com.obtavio.misc.FileUtils;
import com.obtavio.misc.SystemUtils;

import cp.css.ApplyCss;
import cp.dialog.FileDialogCommon;
import cp.system.AppCommon;
import cp.util.FxBase;
import cp.window.AppWindowCommon;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import xmleditor.actions.TableActions;
import xmleditor.dialogs.util.ComboBoxExt;
import xmleditor.file.ObjectMaster;
import xmleditor.files.ObjectMasterFrame;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.misc.ExportSettings;
import xmleditor.misc.ExportSettings.ExportDesignHtml;
import xmleditor.misc.ExportSettings.ExportFormat;
import xmleditor.panes.table.PaneTableedit;
import xmleditor.panes.table.PaneTables;
import xmleditor.panes.table.model.ModelTableedit;
import xmleditor.tableedit.PatternFlexible;
import xmleditor.util.FxUtil;

/**
 * Dialog to export tables with various options.
 */
public class DialogTableeditExport extends DialogBase {

    public static int EXPORT_DESTINATION_CLIPBOARD = 0;
    public static int EXPORT_DESTINATION_FILE = 1;
    /**
     * Display texts for the separator choices. Tab and space appear as bracketed words because the
     * raw characters would be invisible in the combo box. getSeparator converts these two back
     * into the raw characters.
     */
    private static final String SEPARATOR_TAB = "[Tab]";
    private static final String SEPARATOR_COMMA = ",";
    private static final String SEPARATOR_SEMICOLON = ";";
    private static final String SEPARATOR_SPACE = "[Space]";
    /**
     * Formats the clock time that is appended to each result label after an export.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Maps a raw separator from ExportSettings to its display text in comboSeparator; only
     * applySettings uses it. Comma and semicolon map to themselves.
     */
    private static final Map<String, String> SEPARATOR_MAPPING = new HashMap<>();

    static {
        SEPARATOR_MAPPING.put("\t", SEPARATOR_TAB);
        SEPARATOR_MAPPING.put(",", SEPARATOR_COMMA);
        SEPARATOR_MAPPING.put(";", SEPARATOR_SEMICOLON);
        SEPARATOR_MAPPING.put(" ", SEPARATOR_SPACE);
    }

    /**
     * Localised label for each HTML design. These labels are both the choice box items and the
     * keys for the reverse lookup in getDesignHtml, so matching a selection back to a design
     * depends on the four labels being distinct.
     */
    private Map<ExportDesignHtml, String> designString = new HashMap<>();

    private GridPane pane = new GridPane();
    private CheckBox checkAddHeadings = new CheckBox();
    /**
     * Both combo boxes are made editable in init, so the user may type a value that is not in the
     * list. getSeparator and getLimiter then return the typed text.
     */
    private ComboBoxExt<String> comboSeparator = new ComboBoxExt<>();
    private ComboBoxExt<String> comboLimiter = new ComboBoxExt<>();
    private Button buttonToClipboard;
    private Button buttonToFile;
    private Button buttonToDirectory;
    private Button buttonResetTarget;
    private Button buttonOpen;
    private Label labelHeaderSettings;
    private Label labelHeaderExport;
    private Label labelFormatDescription = new Label();
    private RadioButton radioCsv;
    private RadioButton radioHtml;
    private RadioButton radioText;
    private Label labelHtmlDesign = new Label();
    private ChoiceBox<String> htmlDesign;
    private CheckBox checkReplaceSpecialHtmlCharacters;
    private CheckBox checkAddVerticalLines;
    private Label labelTarget = new Label();
    private Label labelFormat = new Label();
    private Label labelDelimiter = new Label();
    private Label labelLimiter = new Label();
    private Label labelNullValue = new Label();
    private Label labelResultToClipboard = new Label();
    private Label labelResultToFile = new Label();
    private Label labelResultToDirectory = new Label();
    private Label labelPath = new Label();
    private TextField fieldPath = new TextField();
    private TextField fieldNullValueText = new TextField();
    /**
     * om supplies the encoding and the list of all tables for directory export. tableModel is the
     * single table used by the clipboard and file exports.
     */
    private ObjectMaster om = null;
    private ModelTableedit tableModel = null;
    /**
     * Initial settings passed in by the creator of the dialog; may be null, in which case
     * initState falls back to defaults.
     */
    private ExportSettings settings;
    /**
     * These three option panes share one grid cell, and onExportFormatChanged makes only the pane
     * for the selected format visible.
     */
    private HBox paneSettingsCsv = new HBox();
    private HBox paneSettingsText = new HBox();
    private HBox paneSettingsHtml = new HBox();

    public DialogTableeditExport(Stage owner, ObjectMaster om, ModelTableedit tableModel, ExportSettings settings,
            String title) {
        super(owner);
        this.om = om;
        this.tableModel = tableModel;
        this.settings = settings;
        // The dialog has only a close button, because exporting happens through its own buttons
        // and okPressed always accepts.
        hasButtonCancel = false;
        textButtonOk = L.get("CLOSE");
        // init must run first, because initActions and initState dereference the buttons, radios
        // and choice box it creates. initActions runs before initState so that the fieldPath
        // listener is already attached when applySettings restores a saved path, which keeps the
        // button labels consistent with that path.
        init();
        initLang();
        initActions();
        initState();
        initContent();
        dialog.setTitle(title);
        ApplyCss.INST.apply(dialog.getScene(), false);
    }

    @Override
    protected Node getContent() {
        pane.setPadding(new Insets(2 /* top */, 3 /* right */, 2 /* bottom */, 3 /* left */));
        FxLayoutUtils.setDefaultSpacing(pane);
        // Prevents Enter, pressed while typing in the path or null-value field, from firing the
        // close button.
        buttonOk.setDefaultButton(false);

        GridPane paneTarget = new GridPane();
        HBox paneFormat = new HBox();
        HBox panePath = new HBox();
        paneFormat.setSpacing(12);
        paneSettingsCsv.setAlignment(Pos.BASELINE_LEFT);
        paneSettingsCsv.setSpacing(10);
        paneSettingsHtml.setSpacing(10);
        FxLayoutUtils.setDefaultSpacing(paneTarget);
        FxLayoutUtils.setDefaultSpacing(panePath);

        paneFormat.getChildren().add(radioCsv);
        paneFormat.getChildren().add(radioHtml);
        paneFormat.getChildren().add(radioText);

        panePath.getChildren().add(fieldPath);
        panePath.getChildren().add(buttonResetTarget);
        panePath.getChildren().add(buttonOpen);

        paneSettingsCsv.getChildren().add(comboSeparator);
        paneSettingsCsv.getChildren().add(labelLimiter);
        paneSettingsCsv.getChildren().add(comboLimiter);

        paneSettingsText.getChildren().add(checkAddVerticalLines);

        paneSettingsHtml.getChildren().add(labelHtmlDesign);
        paneSettingsHtml.getChildren().add(htmlDesign);
        paneSettingsHtml.getChildren().add(checkReplaceSpecialHtmlCharacters);

        paneTarget.add(buttonToClipboard, 0, 0);
        paneTarget.add(buttonToFile, 0, 1);
        paneTarget.add(buttonToDirectory, 0, 2);

        paneTarget.add(labelResultToClipboard, 1, 0);
        paneTarget.add(labelResultToFile, 1, 1);
        paneTarget.add(labelResultToDirectory, 1, 2);

        // Column 0 holds the captions and column 1 the controls; y advances one row at a time.
        int x = 0, y = 0;

        GridPane.setValignment(labelTarget, VPos.TOP);

        checkAddHeadings.setPadding(new Insets(6, 0, 0, 0));

        pane.add(labelFormat, x, y);
        pane.add(paneFormat, x + 1, y);
        y++;
        pane.add(labelFormatDescription, x + 1, y);
        y++;
        pane.add(labelDelimiter, x, y);
        // All three format panes occupy the same cell and overlap; visibility decides which one is
        // seen.
        pane.add(paneSettingsText, x + 1, y);
        pane.add(paneSettingsCsv, x + 1, y);
        pane.add(paneSettingsHtml, x + 1, y);
        y++;
        pane.add(labelHeaderSettings, x, y);
        y++;
        pane.add(checkAddHeadings, x + 1, y);
        y++;
        pane.add(labelNullValue, x, y);
        // The post-increment places the null-value field and then moves y to the row of the export
        // heading.
        pane.add(fieldNullValueText, x + 1, y++);
        pane.add(labelHeaderExport, x, y);
        y++;
        pane.add(labelTarget, x, y);
        pane.add(paneTarget, x + 1, y);
        y++;
        pane.add(labelPath, x, y);
        pane.add(panePath, x + 1, y);
        // Section headings span both columns, so they sit above the captions and the controls
        // alike.
        GridPane.setColumnSpan(labelHeaderSettings, 2);
        GridPane.setColumnSpan(labelHeaderExport, 2);

        return pane;
    }

    private void init() {
        // Creates the controls that depend on localised texts or icons, and fills the choice
        // lists. Everything here must exist before initActions wires the handlers.
        buttonToClipboard = FxBase.createButton(L.get("TABLEEDIT_EXPORT_MODE_1"));
        buttonToFile = FxBase.createButton(L.get("TABLEEDIT_EXPORT_MODE_2"), L.get("TABLEEDIT_EXPORT_MODE_FILE_TT"));
        buttonToDirectory =
                FxBase.createButton(L.get("TABLEEDIT_EXPORT_MODE_3"), L.get("TABLEEDIT_EXPORT_MODE_DIRECTORY_TT"));
        buttonOpen = FxBase.createButton(L.get("EXPORT_OPEN_NOW"), L.get("CLICK_TO_OPEN"));
        checkAddVerticalLines = FxBase.createCheckBox(L.get("TABLEEDIT_EXPORT_ADD_VERTICAL_LINES"));
        checkReplaceSpecialHtmlCharacters = FxBase.createCheckBox(L.get("TABLEEDIT_EXPORT_REPLACE_SPECIAL_HTML_CHARACTERS"),
                L.get("TABLEEDIT_EXPORT_REPLACE_SPECIAL_HTML_CHARACTERS_TT"));
        buttonToClipboard.setMinWidth(140);
        buttonToFile.setMinWidth(140);
        buttonToDirectory.setMinWidth(140);
        // Created without text; it gets its icon further down and is identified only by its
        // tooltip.
        buttonResetTarget = FxBase.createButton(null, L.get("TABLEEDIT_EXPORT_RESET_TARGET"));
        radioCsv = FxBase.createRadio(L.get("TABLEEDIT_EXPORT_CSV"));
        radioHtml = FxBase.createRadio(L.get("TABLEEDIT_EXPORT_HTML"));
        radioText = FxBase.createRadio(L.get("TABLEEDIT_EXPORT_TEXT"));
        labelHtmlDesign = FxBase.createLabel(L.colon("TABLEDIT_EXPORT_HTML_DESIGN"));
        labelHeaderSettings = FxBase.createLabelUnderline(L.get("TABLEEDIT_EXPORT_HEADER_SETTINGS"));
        labelHeaderExport = FxBase.createLabelUnderline(L.get("TABLEEDIT_EXPORT_HEADER_EXPORT"));
        labelHeaderExport.setPadding(new Insets(6, 0, 0, 0));
        htmlDesign = FxBase.createChoiceBox();

        // The toggle group makes the three radios mutually exclusive. Preselecting CSV gives
        // getFormat a value when onExportFormatChanged first runs in initActions.
        FxBase.setToggleGroup(radioCsv, radioHtml, radioText);
        radioCsv.setSelected(true);
        comboSeparator.setEditable(true);
        comboLimiter.setEditable(true);
        checkReplaceSpecialHtmlCharacters.setSelected(true);
        comboSeparator.setMaxWidth(90);
        comboLimiter.setMaxWidth(80);
        fieldNullValueText.setMaxWidth(80);
        fieldPath.setMinWidth(400);
        comboSeparator.addItem(SEPARATOR_TAB);
        comboSeparator.addItem(SEPARATOR_COMMA);
        comboSeparator.addItem(SEPARATOR_SEMICOLON);
        comboSeparator.addItem(SEPARATOR_SPACE);
        comboSeparator.getSelectionModel().clearAndSelect(0);
        // The empty entry means no limiter; getLimiter turns it into null.
        comboLimiter.addItem("");
        comboLimiter.addItem("\"");
        comboLimiter.addItem("'");

        designString.put(ExportDesignHtml.PLAIN, L.get("TABLEDIT_EXPORT_HTML_DESIGN_BASIC"));
        designString.put(ExportDesignHtml.BLUE, L.get("TABLEDIT_EXPORT_HTML_DESIGN_BLUE"));
        designString.put(ExportDesignHtml.GREEN, L.get("TABLEDIT_EXPORT_HTML_DESIGN_GREEN"));
        designString.put(ExportDesignHtml.BROWN, L.get("TABLEDIT_EXPORT_HTML_DESIGN_BROWN"));

        htmlDesign.getItems().add(getDesignString(ExportDesignHtml.PLAIN));
        htmlDesign.getItems().add(getDesignString(ExportDesignHtml.BLUE));
        htmlDesign.getItems().add(getDesignString(ExportDesignHtml.GREEN));
        htmlDesign.getItems().add(getDesignString(ExportDesignHtml.BROWN));
        htmlDesign.getSelectionModel().select(0);

        FxUtil.setIcon(buttonResetTarget, "cross_gray.png");
        labelFormat.setText(L.colon("TABLEEDIT_EXPORT_FORMAT"));
        labelPath.setText(L.colon("TABLEEDIT_EXPORT_IN_FILE"));

        // On Mac the path field is read-only, so a target can only be set through the file or
        // directory dialogs.
        if (AppCommon.isMac) {
            fieldPath.setEditable(false);
        }

    }

    /**
     * Copies a stored ExportSettings into the controls. Because it is called only after the
     * handlers exist, the fieldPath listener relabels the buttons for the restored path.
     */
    private void applySettings() {
        if (settings.exportFile != null) {
            fieldPath.setText(settings.exportFile.getAbsolutePath());
        }
        // For example, a stored "\t" maps to "[Tab]" and selects that item. A custom separator
        // such as "|" maps to nothing, leaves the index at -1, and is then set directly below.
        comboSeparator.setSelectedItem(SEPARATOR_MAPPING.get(settings.separator));

        // Case: Default Separator is not in SEPARATOR_MAPPING:
        if (comboSeparator.getSelectedIndex() == -1) {
            comboSeparator.setSelectedItem(settings.separator);
        }
        comboLimiter.setSelectedItem(settings.limiter);
        fieldNullValueText.setText(settings.nullValueString);
        checkAddHeadings.setSelected(settings.addHeadings);

        // Export format
        if (settings.exportFormat.isHtml()) {
            radioHtml.setSelected(true);
        } else if (settings.exportFormat.isText()) {
            radioText.setSelected(true);
        }

        // Design settings
        if (settings.exportDesignHtml.isPlain()) {
            // Designs are selected by their localised label, the same string that getDesignHtml
            // later maps back.
            htmlDesign.getSelectionModel().select(getDesignString(ExportDesignHtml.PLAIN));
        } else if (settings.exportDesignHtml.isBlue()) {
            htmlDesign.getSelectionModel().select(getDesignString(ExportDesignHtml.BLUE));
        } else if (settings.exportDesignHtml.isGreen()) {
            htmlDesign.getSelectionModel().select(getDesignString(ExportDesignHtml.GREEN));
        } else if (settings.exportDesignHtml.isBrown()) {
            htmlDesign.getSelectionModel().select(getDesignString(ExportDesignHtml.BROWN));
        }

        checkReplaceSpecialHtmlCharacters.setSelected(settings.replaceSpecialCharacters);

        // Other settings
        if (settings.addVerticalLines) {
            checkAddVerticalLines.setSelected(true);
        }

        // Setting a radio programmatically does not fire its onAction handler, so the visible
        // option pane must be refreshed explicitly here.
        onExportFormatChanged();
    }

    private void initActions() {
        buttonToClipboard.setOnAction(event -> {
            resetInfo();
            applyExportToClipboard();
        });

        buttonToFile.setOnAction(event -> {
            resetInfo();
            // If the current path is a directory, it is cleared so that the save dialog opens.
            // getTarget is then read again because the clearing changed it. If the user cancels
            // the dialog, the target is still null and applyExportToFile returns without
            // exporting. A typed path to a file that does not exist yet is used directly.
            File target = getTarget();

            // Reset Target, if it is a directory, so that a filename can be
            // selected:
            if (target != null && target.isDirectory()) {
                fieldPath.setText("");
            }

            // Select File
            if (getTarget() == null) {
                selectExportFile();
            }

            applyExportToFile();
        });

        buttonToDirectory.setOnAction(event -> {
            resetInfo();
            // Mirrors the file case: a path that names an existing file is cleared so that the
            // directory dialog opens instead.
            File target = getTarget();

            // Reset Target, if it is a file, so that a directory can be
            // selected:
            if (target != null && target.isFile()) {
                fieldPath.setText("");
            }

            // Select Directory
            if (getTarget() == null) {
                selectExportDirectory();
            }

            applyExportToDirectory();
        });
        buttonResetTarget.setOnAction(event -> fieldPath.setText(""));

        // Changing the limiter, separator or headings option clears the result labels, since they
        // describe an export made with the previous options.
        comboLimiter.getSelectionModel().selectedIndexProperty().addListener((InvalidationListener) (e -> {
            resetInfo();
        }));
        comboSeparator.getSelectionModel().selectedIndexProperty().addListener((InvalidationListener) (e -> {
            resetInfo();
        }));
        checkAddHeadings.setOnAction(event -> {
            resetInfo();
        });
        // The path text alone drives the button captions and the enabled state of the open and
        // reset buttons.
        fieldPath.textProperty().addListener((InvalidationListener) (e -> {
            updateButtonsForSelection();
        }));

        radioCsv.setOnAction(event -> onExportFormatChanged());
        radioHtml.setOnAction(event -> onExportFormatChanged());
        radioText.setOnAction(event -> onExportFormatChanged());

        buttonOpen.setOnAction(event -> {
            // Opens the target with the system. A path that names neither an existing file nor an
            // existing directory does nothing.
            File file = FileGetUtils.getFileIfPossible(fieldPath.getText());
            if (file == null) {
                return;
            }
            if (file.isFile()) {
                SystemUtils.openFile(file);
            }
            if (file.isDirectory()) {
                SystemUtils.openDirectory(file);
            }

        });

        // Shows the CSV pane that matches the radio preselected in init.
        onExportFormatChanged();
    }

    private void initState() {
        // Run first so that the buttons reflect an empty path even when no settings are given.
        updateButtonsForSelection();

        // Case: Settings exists. Take over settings.
        if (settings != null) {
            applySettings();
        } else {

            // Case: New empty Settings.
            // Select " as limiter by default.
            comboLimiter.setSelectedItem("\"");
        }
    }

    /**
     * With an empty path the file and directory captions get a "select target" suffix, signalling
     * that clicking them opens a chooser first. The open and reset buttons are disabled because
     * they have nothing to act on.
     */
    private void updateButtonsForSelection() {
        boolean hasPath = !fieldPath.getText().isEmpty();

        if (hasPath) {
            buttonToFile.setText(L.get("TABLEEDIT_EXPORT_MODE_2"));
            buttonToDirectory.setText(L.get("TABLEEDIT_EXPORT_MODE_3"));
        } else {
            buttonToFile.setText(L.get("TABLEEDIT_EXPORT_MODE_2") + " " + L.get("TABLEEDIT_EXPORT_SELECT_TARGET"));
            buttonToDirectory
                    .setText(L.get("TABLEEDIT_EXPORT_MODE_3") + " " + L.get("TABLEEDIT_EXPORT_SELECT_TARGET"));
        }

        buttonOpen.setDisable(!hasPath);
        buttonResetTarget.setDisable(!hasPath);
    }

    /**
     * The delimiter caption is only shown for CSV, because the text and HTML panes contain their
     * own labelled controls.
     */
    private void onExportFormatChanged() {
        ExportFormat format = getFormat();

        boolean isCsv = format.isCsv();
        boolean isHtml = format.isHtml();
        boolean isText = format.isText();

        labelDelimiter.setVisible(isCsv);
        paneSettingsCsv.setVisible(isCsv);
        paneSettingsHtml.setVisible(isHtml);
        paneSettingsText.setVisible(isText);

        if (format.isCsv()) {
            labelFormatDescription.setText(L.get("TEXTEDIT_FORMAT_CSV_INFO"));
        } else if (format.isHtml()) {
            labelFormatDescription.setText(L.get("TEXTEDIT_FORMAT_HTML_INFO"));
        } else if (format.isText()) {
            labelFormatDescription.setText(L.get("TEXTEDIT_FORMAT_TEXT_INFO"));
        }
    }

    private void initLang() {
        labelTarget.setText(L.get("TABLEEDIT_EXPORT_TO") + ":");
        labelDelimiter.setText(L.get("TABLEEDIT_DELIMITER") + ":");
        labelLimiter.setText(L.get("TABLEEDIT_LIMITER") + ":");
        labelNullValue.setText(L.get("TABLEEDIT_NULL_VALUE_TEXT") + ":");
        checkAddHeadings.setText(L.get("TABLEEDIT_ADD_HEADINGS"));
    }

    /**
     * Get export settings from the current state of the dialog.
     */
    public ExportSettings getExportSettings() {
        // Builds a new ExportSettings from the controls on every call, so the instance passed to
        // the constructor is not modified. The encoding is taken from om's file tree manager, not
        // from a control.
        ExportSettings settings = new ExportSettings();
        settings.exportFile = getTarget();
        settings.exportFormat = getFormat();
        settings.exportDesignHtml = getDesignHtml();
        settings.separator = getSeparator();
        settings.limiter = getLimiter();
        settings.addHeadings = checkAddHeadings.isSelected();
        settings.nullValueString = fieldNullValueText.getText();
        settings.encodingUsed = om.getFileTreeManager().getUsedEncoding();
        settings.addVerticalLines = checkAddVerticalLines.isSelected();
        settings.replaceSpecialCharacters = checkReplaceSpecialHtmlCharacters.isSelected();

        return settings;
    }

    private String getSeparator() {
        // "[Tab]" becomes "\t" and "[Space]" becomes " ". Comma, semicolon and any typed text pass
        // through unchanged.
        String separator = comboSeparator.getSelectedItem();
        if (separator.equals(SEPARATOR_TAB)) {
            separator = "\t";
        }
        if (separator.equals(SEPARATOR_SPACE)) {
            separator = " ";
        }
        return separator;
    }

    /**
     * Get limiter. If limiter is "", then null is returned for no limiter.
     */
    private String getLimiter() {
        String limiter = comboLimiter.getSelectedItem();
        // Both a missing selection and the empty first entry mean "no limiter".
        if (limiter == null || limiter.equals("")) {
            return null;
        }
        return limiter;
    }

    /**
     * Exports tableModel with its pattern title and puts the text on the clipboard. The result
     * label then shows tableModel's row count and the current time, for example 42 followed by the
     * localised "rows exported" text.
     */
    private void applyExportToClipboard() {
        resetInfo();

        String title = getTableTitle(tableModel);

        ExportSettings settings = getExportSettings();

        String exportText = TableActions.getExportTableText(tableModel, settings, title);
        ClipboardUtils.setClipboard(exportText);

        // Result
        labelResultToClipboard.setText(tableModel.getRowCount() + " " + L.get("TABLEEDIT_ROWS_EXPORTED") + " | "
                + timeFormat.format(new Date()));
        // Records one file operation in the ObjectMasterFrame counter after each successful
        // clipboard export.
        ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.FILE_OPERATION);
    }

    private void applyExportToFile() {
        File target = getTarget();

        if (target == null) {
            return;
        }

        // A relative path would be resolved against the process working directory, so only
        // absolute targets are accepted.
        if (!target.isAbsolute()) {
            Alerts.showInformation(L.get("TABLEEDIT_EXPORT_NEEDS_ABSOLUTE_PATH"), L.get("ERROR"));
            return;
        }

        resetInfo();

        String title = getTableTitle(tableModel);

        ExportSettings settings = getExportSettings();
        ErrorList errorList = new ErrorList();

        // TableActions writes the file and reports problems into errorList instead of throwing.
        TableActions.applyExportTable(tableModel, settings, target, title, errorList);

        // On error the collected text is shown in an alert and the result label stays empty; the
        // counter is not incremented.
        if (errorList.hasErrors()) {
            Alerts.showError(L.get("ERROR_EXPORT_WRITE_FILE") + ":\n" + errorList.getText(200), L.get("ERROR"));
            return;
        }

        String infotext = tableModel.getRowCount() + " " + L.get("TABLEEDIT_ROWS_EXPORTED");
        infotext = infotext + " | " + getTarget().getName();
        infotext = infotext + " | " + timeFormat.format(new Date());
        labelResultToFile.setText(infotext);
        ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.FILE_OPERATION);
    }

    /**
     * Writes every table in om.paneTables that has a pattern into its own file inside the target
     * directory. The file ending follows the chosen format: .csv, .html or .txt.
     */
    private void applyExportToDirectory() {

        File target = getTarget();
        if (target == null) {
            return;
        }

        if (!target.isAbsolute()) {
            Alerts.showInformation(L.get("TABLEEDIT_EXPORT_NEEDS_ABSOLUTE_PATH"), L.get("ERROR"));
            return;
        }

        resetInfo();

        PaneTables tables = om.paneTables;

        ExportSettings settings = getExportSettings();
        ExportFormat format = settings.exportFormat;
        String ending = "";

        if (format.isCsv()) {
            ending = ".csv";
        } else if (format.isHtml()) {
            ending = ".html";
        } else if (format.isText()) {
            ending = ".txt";
        }

        List<String> filenames = new ArrayList<>();
        List<PaneTableedit> tablesList = tables.getTables();
        for (PaneTableedit tableedit : tablesList) {
            ModelTableedit tableModelCurrent = tableedit.getTableModel();
            PatternFlexible pattern = tableModelCurrent.getPattern();
            // Tables without a pattern have no title to name a file after, so they are skipped.
            if (pattern == null) {
                continue;
            }
            ErrorList errorList = new ErrorList();

            String title = getTableTitle(tableModelCurrent);

            // An empty title still needs a base filename, so "Export" is used.
            if (title.isEmpty()) {
                title = "Export";
            }

            // Find Output File.
            String outputFileFilename =
                    FileUtils.getFilenameNotExistingInList(title, ending, "", 10000, filenames);
            if (outputFileFilename == null) {
                continue;
            }

            File outputFile = new File(target, outputFileFilename);

            // Save Table
            TableActions.applyExportTable(tableModelCurrent, settings, outputFile, title, errorList);

            // The first failing table stops the loop. Files already written stay in place, and
            // their names are still listed below.
            if (errorList.hasErrors()) {
                Alerts.showError(L.get("ERROR_EXPORT_WRITE_FILE") + ":\n" + errorList.getText(400), L.get("ERROR"));
                break;
            }

            filenames.add(outputFileFilename);
        }

        // Builds a summary such as "a.csv, b.csv | dirname | time". It is also set as a tooltip
        // because the label may be too narrow for many names.
        if (!filenames.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String filename : filenames) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(filename);
            }
            sb.append(" | " + getTarget().getName());
            sb.append(" | " + timeFormat.format(new Date()));
            FxBase.setTooltip(labelResultToDirectory, sb.toString());
            labelResultToDirectory.setText(sb.toString());
        }
        // Counted once per directory export, regardless of how many files were written.
        ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.FILE_OPERATION);
    }

    /**
     * A default pattern is named by its default child name; any other pattern uses its own title.
     * Returns null when the table has no pattern.
     */
    private String getTableTitle(ModelTableedit tableModel) {
        String title = null;
        PatternFlexible pattern = tableModel.getPattern();
        if (pattern != null) {
            if (pattern.getIsDefault()) {
                title = pattern.getDefaultChildName();
            } else {
                title = pattern.title;
            }
        }
        return title;
    }

    private void selectExportFile() {
        // Set Title except on Mac
        String title = null;
        // The chooser gets no title on Mac.
        if (App.isNotMac) {
            title = L.get("TABLEEDIT_SELECT_EXPORT_DESTINATION");
        }

        // Preselect file name from the table title
        String filename = getTableTitle(tableModel);
        // Offers the table title as the initial filename in the save dialog.
        File filePreselect = FileGetUtils.getFileIfPossible(filename);

        // Select using recent directory
        File path = Config.getFileProperty("recentDirExport");
        ExportFormat format = getFormat();
        String endingsText = null;
        List<String> extensions = null;

        // The file type filter follows the selected format, so the dialog offers, for example,
        // only CSV endings while CSV is chosen.
        if (format.isCsv()) {
            endingsText = FileDialogCommon.FILE_ENDINGS_TEXT_CSV;
            extensions = FileDialogCommon.CSV_FILE_EXTENSIONS;
        } else if (format.isHtml()) {
            endingsText = FileDialogCommon.FILE_ENDINGS_TEXT_HTML;
            extensions = FileDialogCommon.HTML_FILE_EXTENSIONS;
        } else if (format.isText()) {
            endingsText = FileDialogCommon.FILE_ENDINGS_TEXT_TEXT;
            extensions = FileDialogCommon.TEXT_FILE_EXTENSIONS;
        }

        File file = FileDialogCommon.saveDialog(AppWindowCommon.getMessagesStage(), title, endingsText, extensions, path,
                filePreselect);

        // Set filenames and update Buttons
        if (file != null) {
            fieldPath.setText(file.getAbsolutePath());
            Config.properties.setProperty("recentDirExport", file.getParent());
        }
    }

    private void selectExportDirectory() {
        // Set Title except on Mac
        String title = null;
        if (App.isNotMac) {
            title = L.get("TABLEEDIT_SELECT_EXPORT_DESTINATION");
        }

        // Select using recent directory
        File path = Config.getFileProperty("recentDirExport");
        File directorySelectedDirect =
                FileDialogCommon.browseForDirectory(AppWindowCommon.getMessagesStage(), title, path);

        // Set filenames and update Buttons
        if (directorySelectedDirect != null) {
            fieldPath.setText(directorySelectedDirect.getAbsolutePath());
            // For directories, the chosen directory itself becomes the remembered start folder.
            Config.properties.setProperty("recentDirExport", directorySelectedDirect.getAbsolutePath());
        }
    }

    /**
     * Returns null for an empty field. Otherwise it wraps the text in a File without checking that
     * the path exists; the callers test isFile, isDirectory and isAbsolute themselves.
     */
    private File getTarget() {
        String text = fieldPath.getText();
        if (text == null || text.isEmpty()) {
            return null;
        }
        return new File(text);
    }

    /**
     * Returns null only when no radio is selected.
     */
    private ExportFormat getFormat() {
        if (radioCsv.isSelected()) {
            return ExportFormat.CSV;
        }
        if (radioHtml.isSelected()) {
            return ExportFormat.HTML;
        }
        if (radioText.isSelected()) {
            return ExportFormat.TEXT;
        }
        return null;
    }

    private ExportDesignHtml getDesignHtml() {
        // Reverse lookup from the selected localised label to its design; returns null when
        // nothing matches.
        String selected = htmlDesign.getSelectionModel().getSelectedItem();
        if (EqualsUtil.isEqual(selected, getDesignString(ExportDesignHtml.PLAIN))) {
            return ExportDesignHtml.PLAIN;
        }
        if (EqualsUtil.isEqual(selected, getDesignString(ExportDesignHtml.BLUE))) {
            return ExportDesignHtml.BLUE;
        }
        if (EqualsUtil.isEqual(selected, getDesignString(ExportDesignHtml.GREEN))) {
            return ExportDesignHtml.GREEN;
        }
        if (EqualsUtil.isEqual(selected, getDesignString(ExportDesignHtml.BROWN))) {
            return ExportDesignHtml.BROWN;
        }
        return null;
    }

    private String getDesignString(ExportDesignHtml mode) {
        return designString.get(mode);
    }

    /**
     * Clears all three result labels and the tooltip that a directory export sets, so no stale
     * result remains after an option change or a new export.
     */
    private void resetInfo() {
        labelResultToClipboard.setText("");
        labelResultToFile.setText("");
        labelResultToDirectory.setText("");
        FxTooltip.setTooltip(labelResultToDirectory, null);
    }

    @Override
    protected boolean okPressed() {
        // Closing is always allowed. Nothing needs to be applied on close, because every export
        // already happened through its own button.
        return true;
    }

}
