/*
 * Builds the export dialog: a row of format buttons, a split with the chosen format's options on
 * the left and a syntax-highlighted preview on the right, and a bottom row to hide the options and
 * change the font size. Text, HTML, JSON and Markdown panes are each wrapped in an ExportContent,
 * and the selector calls setContent when a button is pressed. The format panes call back through
 * update and writeNow, which take the current pane's generated string, show or write it, and may
 * copy it to the clipboard. getContent must run before any callback, because it selects the first
 * format and sets currentArea.
 */
package components.export;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.fx.util.FxStyleUtils;
import com.obtavio.misc.ClipboardUtils;

import components.export.contents.ExportContent;
import components.export.contents.ExportContents;
import components.export.input.IExportConfigProvider;
import components.export.input.IExportInputProvider;
import components.export.preview.HighlightHtml;
import components.export.preview.HighlightJson;
import components.export.preview.HighlightMarkdown;
import components.export.preview.HighlightText;
import components.export.ui.PaneHtml;
import components.export.ui.PaneJson;
import components.export.ui.PaneMarkdown;
import components.export.ui.PaneText;
import components.export.ui.interfaces.IConfigChangeListener;

import cp.dialog.MessageBase;
import cp.util.FxBase;
import cp.util.FxControlUtils;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.fxmisc.flowless.VirtualizedScrollPane;
import org.fxmisc.richtext.CodeArea;
import org.fxmisc.richtext.LineNumberFactory;

/**
 * Passed as the listener to every format pane, so the panes trigger preview refreshes and writes
 * through this object.
 */
public class PaneExport implements IConfigChangeListener {
    private Stage dialog;

    private GridPane pane = new GridPane();

    private ExportContents contents = new ExportContents();

    private ScrollPane scrollPaneOptions = new ScrollPane();
    private StackPane stackPage;
    private CodeArea preview = new CodeArea();

    private CheckBox checkApplyPreview;
    private CheckBox checkCopyToClipboard;
    private CheckBox checkNoOptions;

    private Button buttonMinus = new Button("-");
    private Button buttonPlus = new Button("+");

    private Button previewNow;

    private SplitPane split = new SplitPane();

    /**
     * Access to <b>document</b> providers.
     */
    public static IExportInputProvider docProvider;

    /**
     * Access to general configuration and <b>UI functions</b> providers.
     */
    public static IExportConfigProvider configProvider;

    /**
     * The format whose options are shown and whose impl produces the output; it is null until
     * getContent calls setContent.
     */
    private ExportContent currentArea;

    /**
     * Pixels taken from the dialog size for the main area's minimum size, leaving room for the
     * rows above and below it; an 800 px wide dialog gives 740.
     */
    private static final int WIDTH_SUBSTRACT = 60;
    private static final int HEIGHT_SUBSTRACT = 190;

    public PaneExport(Stage dialog, IExportInputProvider newDocProvider,
            IExportConfigProvider newConfigProvider) {
        this.dialog = dialog;
        // Both provider fields are static, so each new instance replaces the providers seen by
        // every user of these fields.
        docProvider = newDocProvider;
        configProvider = newConfigProvider;
        preview.setParagraphGraphicFactory(LineNumberFactory.get(preview));

        // Font size
        int fontSize = newConfigProvider.getFontSize();
        preview.setUserData(fontSize);
        FxStyleUtils.addStyle(preview, "-fx-font-size: " + fontSize + "px;");

        // Controls and format entries must exist before getContent lays them out and selects the
        // first entry.
        initContent();
    }

    private void initContent() {
        // The CodeArea is wrapped in a VirtualizedScrollPane so long output scrolls; stackPage
        // becomes the right side of the split.
        stackPage = new StackPane(new VirtualizedScrollPane(preview));

        checkApplyPreview = new CheckBox(LCommon.get("EXPORT_PREVIEW"));
        // A non-forced update; when the box has just been cleared, update returns without changing
        // the preview.
        checkApplyPreview.setOnAction(e -> update());
        checkApplyPreview.setSelected(true);

        checkCopyToClipboard = new CheckBox(
                LCommon.get("EXPORT_COPY_TO_CLIPBOARD"));
        // Ticking the box refreshes at once, so the current output is copied straight away if the
        // preview is enabled.
        checkCopyToClipboard.setOnAction(e -> update());
        checkCopyToClipboard.setSelected(false);
        FxBase.setTooltip(checkCopyToClipboard,
                LCommon.get("EXPORT_COPY_TO_CLIPBOARD_TT"));

        previewNow = FxBase.createButton(LCommon.get("EXPORT_PREVIEW_NOW"));
        // Forced, so the preview refreshes even when automatic preview is off.
        previewNow.setOnAction(e -> update(true));

        checkNoOptions = FxBase.createCheckBox(LCommon.get("EXPORT_HIDE_OPTIONS"));
        checkNoOptions.setOnAction(e -> {
            boolean hide = checkNoOptions.isSelected();

            if (hide) {
                split.getItems().remove(scrollPaneOptions);
            } else {
                // Re-inserted at index 0 so the options return to the left of the preview.
                split.getItems().add(0, scrollPaneOptions);
            }
        });
        checkNoOptions.setPadding(new Insets(4, 00, 00, 00));

        FxBase.setTooltip(buttonMinus, LCommon.get("DECREASE_FONT_SIZE_TT"));
        FxBase.setTooltip(buttonPlus, LCommon.get("INCREASE_FONT_SIZE_TT"));

        buttonMinus.setStyle("-fx-padding: 1 4 1 4;");
        buttonPlus.setStyle("-fx-padding: 1 4 1 4;");

        // Both buttons change the preview's font size by one step through the shared helper; true
        // increases it.
        buttonMinus.setOnAction(e -> {
            FxControlUtils.applyFontSize(preview, false);
        });

        buttonPlus.setOnAction(e -> {
            FxControlUtils.applyFontSize(preview, true);
        });

        // Options
        FxBase.setBorderDisabled(scrollPaneOptions);
        scrollPaneOptions.setFitToHeight(true);
        scrollPaneOptions.setFitToWidth(true);

        // Contents
        initText();
        // Registration order, with text first, fixes the button order and makes text the default,
        // because getContent selects entry 0.
        initHtml();
        initJson();
        initMarkdown();
    }

    /**
     * Every init method follows one pattern: the pane gets this object as listener, its options
     * node becomes details and the pane itself becomes impl.
     */
    private void initMarkdown() {
        PaneMarkdown paneMarkdown = new PaneMarkdown(this);

        ExportContent contentMarkdown = new ExportContent();

        contentMarkdown.title = LCommon.get("EXPORT_MARKDOWN");
        contentMarkdown.details = paneMarkdown.getContent();
        contentMarkdown.impl = paneMarkdown;
        contents.add(contentMarkdown);
    }

    private void initText() {
        PaneText paneText = new PaneText(this);

        ExportContent contentText = new ExportContent();

        contentText.title = LCommon.get("EXPORT_TEXT");
        contentText.details = paneText.getContent();
        contentText.impl = paneText;
        contents.add(contentText);
    }

    private void initHtml() {
        PaneHtml pane = new PaneHtml(this);

        ExportContent content = new ExportContent();

        content.title = LCommon.get("EXPORT_HTML");
        content.details = pane.getContent();
        content.impl = pane;
        contents.add(content);
    }

    private void initJson() {
        PaneJson pane = new PaneJson(this);

        ExportContent content = new ExportContent();

        content.title = LCommon.get("EXPORT_JSON");
        content.details = pane.getContent();
        content.impl = pane;
        contents.add(content);
    }

    /**
     * Switches the shown options and refreshes the preview for the new format.
     */
    public void setContent(ExportContent current) {
        currentArea = current;
        scrollPaneOptions.setContent(current.details);

        // With a selection in the window, the pane regenerates and highlights the preview itself;
        // this path skips the preview checkbox and the clipboard. Otherwise the shared update is
        // used.
        if (configProvider.hasSelectionInWindow()) {
            current.impl.update();
            current.impl.applyHighlight(preview);
        } else {
            update();
        }
    }

    /**
     * Grid rows: 0 holds the format selector and operations, 1 holds the split, and 2 holds the
     * hide-options box and the font buttons.
     */
    public Pane getContent() {
        Label labelButtons = new Label(LCommon.colon("EXPORT_FORMAT"));
        labelButtons.setPadding(new Insets(10, 12, 1, 4));

        PaneExportSelector selector = new PaneExportSelector(this);

        Pane selectorNode = selector.getContent(contents);

        checkApplyPreview.setPadding(new Insets(4, 0, 0, 10));
        checkCopyToClipboard.setPadding(new Insets(4, 0, 0, 0));

        // HBox: Now / Apply / Copy
        HBox operations = new HBox();
        operations.setSpacing(8);
        operations.setPadding(new Insets(8));

        operations.getChildren().add(previewNow);
        operations.getChildren().add(checkApplyPreview);
        operations.getChildren().add(checkCopyToClipboard);

        HBox boxOptions = new HBox();
        boxOptions.setSpacing(8);
        boxOptions.getChildren().add(labelButtons);
        boxOptions.getChildren().add(selectorNode);
        boxOptions.getChildren().add(operations);

        // First content will be selected
        ExportContent first = contents.get().get(0);
        // first.button is only set by selector.getContent above. Selecting it from code fires no
        // action, so setContent(first) is called explicitly below.
        first.button.setSelected(true);

        // Options
        GridPane gridPaneOptions = new GridPane();
        FxLayoutUtils.setDefaultSpacing(gridPaneOptions);

        // An empty label that grows to push the font buttons to the right edge.
        Label labelGridPanePush = new Label();
        GridPane.setHgrow(labelGridPanePush, Priority.ALWAYS);

        gridPaneOptions.add(checkNoOptions, 0, 0);
        gridPaneOptions.add(labelGridPanePush, 1, 0);
        gridPaneOptions.add(buttonMinus, 2, 0);
        gridPaneOptions.add(buttonPlus, 3, 0);

        // Preview
        BorderPane paneMain = initLayoutRight();

        pane.setPadding(new Insets(0, 0, 0, 10));

        pane.add(boxOptions, 0, 0);
        pane.add(paneMain, 0, 1);
        pane.add(gridPaneOptions, 0, 2);

        pane.setHgap(10);

        // The main area takes all spare space in the grid.
        GridPane.setHgrow(paneMain, Priority.ALWAYS);
        GridPane.setVgrow(paneMain, Priority.ALWAYS);
        GridPane.setFillWidth(paneMain, true);
        GridPane.setFillHeight(paneMain, true);

        // Init
        setContent(first);

        // Width and height
        paneMain.minWidthProperty()
                .bind(dialog.widthProperty().subtract(WIDTH_SUBSTRACT));
        // A 700 px high dialog gives the main area a minimum height of 510.
        paneMain.minHeightProperty()
                .bind(dialog.heightProperty().subtract(HEIGHT_SUBSTRACT));

        return pane;
    }

    private BorderPane initLayoutRight() {
        split.setOrientation(Orientation.HORIZONTAL);
        // 45% of the width goes to the options and the rest to the preview.
        split.setDividerPosition(0, 0.45);

        BorderPane paneMain = new BorderPane();
        split.getItems().add(scrollPaneOptions);
        split.getItems().add(stackPage);

        // The options keep the split's height less 10 px, so they fill the left side.
        scrollPaneOptions.prefHeightProperty()
                .bind(split.heightProperty().subtract(10));

        paneMain.setCenter(split);

        return paneMain;
    }

    /**
     * Left empty: option changes reach the preview only through update.
     */
    @Override
    public void configChanged() {
    }

    @Override
    public void update() {
        update(false);
    }

    /**
     * Forced update: it will not depend on {@link #checkApplyPreview} (only used
     * by preview button). Automatic update will depend on it.
     *
     */
    public void update(boolean force) {
        // With automatic preview off, only the forced call from the preview button gets past this
        // check.
        if (!force && !checkApplyPreview.isSelected()) {
            return;
        }

        String generated = currentArea.impl.getGenerated();
        String generatedPreview = generated;

        // A null result means there is nothing to export. The preview shows a notice instead, and
        // the empty generated text keeps the clipboard untouched.
        if (generated == null) {
            generated = "";
            generatedPreview = LCommon.get("EXPORT_NO_FILE_OPENED");
        }

        // The whole text is replaced. Clearing the undo history stops undo from bringing back
        // earlier output.
        preview.replaceText(0, preview.getLength(), generatedPreview);
        preview.getUndoManager().forgetHistory();

        // The highlighter is picked by the runtime type of the current pane. A pane of any other
        // type leaves the new text unstyled.
        if (currentArea.impl instanceof PaneMarkdown) {
            // Hightlight
            preview.setStyleSpans(0,
                    HighlightMarkdown.computeHighlighting(preview.getText()));
        } else if (currentArea.impl instanceof PaneHtml) {
            preview.setStyleSpans(0,
                    HighlightHtml.computeHighlighting(preview.getText()));
        } else if (currentArea.impl instanceof PaneText) {
            preview.setStyleSpans(0,
                    HighlightText.computeHighlighting(preview.getText()));
        } else if (currentArea.impl instanceof PaneJson) {
            preview.setStyleSpans(0,
                    HighlightJson.computeHighlighting(preview.getText()));
        }

        // Only non-empty output is copied, but whitespace-only output still counts as non-empty
        // here.
        if (checkCopyToClipboard.isSelected() && !generated.isEmpty()) {
            ClipboardUtils.setClipboard(generated);
        }
    }

    /**
     * Writes the current format's output through its pane, copying it to the clipboard first if
     * requested.
     */
    @Override
    public void writeNow() {
        // No document yet
        if (docProvider.getFile() == null
                && docProvider.getDocument() == null) {
            MessageBase.openInformation(dialog,
                    LCommon.get("EXPORT_NO_FILE_OPENED"),
                    LCommon.get("EXPORT_NO_FILE_OPENED_INFO"));
            return;
        }

        String generated = currentArea.impl.getGenerated();

        if (generated == null) {
            generated = "";
        }

        // Unlike update, output that is only whitespace is not copied.
        if (checkCopyToClipboard.isSelected() && !generated.trim().isEmpty()) {
            ClipboardUtils.setClipboard(generated);
        }

        // Still called when the output is empty; null is passed on as an empty string.
        currentArea.impl.writeFileCurrentContent(generated);
    }
}
