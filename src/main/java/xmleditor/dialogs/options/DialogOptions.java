/*
 * Builds the application's Options dialog as a two-column grid, with one button per menu page on
 * the left and the selected page's scrollable content on the right. The constructor first creates
 * every page into the contents list. It then builds buttons from that list, loads each page's
 * settings and shows the requested page, so initPages must run before the steps that read the
 * list. A button click swaps the node in the right column and restyles the buttons so that only
 * the selected page stands out. Typed getters hand the page objects to callers, and confirming the
 * dialog calls onOk only on the Colors page.
 */
package xmleditor.dialogs.options;

import com.obtavio.fx.dialog.base.DialogBase;

import cp.util.FxBase;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import xmleditor.dialogs.options.misc.OptionsBase;
import xmleditor.dialogs.options.misc.OptionsContent;
import xmleditor.dialogs.options.misc.OptionsContent.OptionsPage;
import xmleditor.lang.L;
import xmleditor.util.ApplyCssEditor;

/**
 * The 'Options' dialog for this application.
 * 
 */
public class DialogOptions extends DialogBase {

    private GridPane main = new GridPane();
    private VBox buttons = new VBox();
    private List<OptionsContent> contents = new ArrayList<OptionsContent>();
    private List<Button> pageButtons = new ArrayList<Button>();
    /**
     * The node now in cell (1,0), kept so that setContent can remove it before adding the next
     * page.
     */
    private Node currentContent = null;
    /**
     * Starts as View and is replaced on every setContent; updateButtons compares each button's
     * page against it.
     */
    private OptionsPage pageSelected = OptionsPage.View;
    
    
    /**
     * The page argument must be one of the pages registered in initPages, because getContent
     * returns null for any other and setContent reads fields of what it gets.
     */
    public DialogOptions(Stage stage, OptionsPage page) {
        super(stage, 900, 700);
        
        OptionsBase.updateFontSizes();
        
        // Each page already wraps itself in its own ScrollPane in create.
        this.setAddScrollPane(false);
        
        initPages();
        addButtons();
        initSettings();
        initContent();
        setContent(getContent(page));
        
        ApplyCssEditor.applyOnce(dialog.getScene());
                        
        dialog.setTitle(L.get("OPTIONS"));
    }

    /**
     * Fixes the grid spacing and places the button column in cell (0,0); setContent later fills
     * cell (1,0) with the selected page.
     */
    @Override
    protected Pane getContent() {
        buttons.setSpacing(20);
        buttons.setPadding(new Insets(5, 0, 0, 0));
        
        main.setHgap(30);
        main.setVgap(15);
        main.setPadding(new Insets(20, 20, 20, 20));
        
        main.add(buttons, 0, 0);
        
        return main;
    }

    /**
     * Wraps the page's content box in a borderless ScrollPane and appends the record, so the order
     * of create calls sets both the order of the buttons and the search order of getImpl and
     * getContent.
     */
    private void create(OptionsPage page, String text, OptionsBase content, boolean hasMenuItem) {
        OptionsContent created = new OptionsContent();
        created.page = page;
        created.text = text;
        created.region = content.getContentBox();
        created.impl = content;
        created.hasMenuItem = hasMenuItem;
        created.scrollPane = new ScrollPane(created.region);
        
        FxBase.setBorderDisabled(created.scrollPane);
        
        contents.add(created);
    }

    private void create(OptionsPage page, String text, OptionsBase content) {
        create(page, text, content, true);
    }
    
    /**
     * The indent, attributes and entities pages are single instances that are handed to the output
     * page and also registered as hidden pages, so getIndent, getAttributes and getEntities return
     * those same objects.
     */
    private void initPages() {
        OptionsIndent optionsIndent = new OptionsIndent();
        OptionsAttributes optionsAttributes = new OptionsAttributes();
        OptionsEntities optionsEntities = new OptionsEntities();

        OptionsOutput output = new OptionsOutput();
        output.fill(optionsAttributes, optionsIndent, optionsEntities);
        
        //
        // Pages that are visible in menu
        //
        create(OptionsPage.View, L.get("TAB_VIEW"), new OptionsApplication());

        create(OptionsPage.Tree, L.get("TAB_TREE"), new OptionsTree());
        
        create(OptionsPage.Code, L.get("VIEW_TEXTEDIT"), new OptionsCode());
        
        create(OptionsPage.Colors, L.get("TAB_COLORS"), new OptionsColors());
        
        create(OptionsPage.Output, L.get("TAB_OUTPUT"), output);

        create(OptionsPage.Encoding, L.get("TAB_ENCODING"), new OptionsEncoding());

        create(OptionsPage.Open, L.get("TAB_MAIN"), new OptionsOpen());

        //
        // Pages that are not visible in menu
        //
        create(OptionsPage.Indent, L.get("TAB_INDENT"), optionsIndent, false);
        
        create(OptionsPage.Attributes, L.get("TAB_ATTRIBUTES_OPTIONS"), optionsAttributes, false);
                
        // A null text is never shown, because addButtons makes no button for a page whose
        // hasMenuItem is false.
        create(OptionsPage.Entities, null, optionsEntities, false);
    }
    
    public OptionsOpen getOpen() {
        return getImpl(OptionsOpen.class);
    }

    public OptionsEncoding getEncoding() {
        return getImpl(OptionsEncoding.class);
    }

    public OptionsIndent getIndent() {
        return getImpl(OptionsIndent.class);
    }

    public OptionsEntities getEntities() {
        return getImpl(OptionsEntities.class);
    }

    public OptionsOutput getOutput() {
        return getImpl(OptionsOutput.class);
    }

    public OptionsAttributes getAttributes() {
        return getImpl(OptionsAttributes.class);
    }

    public OptionsApplication getApplication() {
        return getImpl(OptionsApplication.class);
    }
    
    public OptionsTree getTree() {
        return getImpl(OptionsTree.class);
    }
    
    public OptionsCode getCode() {
        return getImpl(OptionsCode.class);
    }
    
    public OptionsColors getColors() {
        return getImpl(OptionsColors.class);
    }
    
    /**
     * Walks the pages in creation order and returns the first one whose runtime class is the
     * requested class or a supertype of it, cast to the caller's type; it returns null when no
     * page matches.
     */
    @SuppressWarnings("unchecked")
    private <T> T getImpl(@SuppressWarnings("rawtypes") Class clazz) {
        for (OptionsContent content : contents) {
            if (content.impl.getClass().isAssignableFrom(clazz)) {
                return (T) content.impl;
            }
        }
        
        return null;
    }
    
    /**
     * Runs after every page exists, so each page's setSettings fills its controls before the
     * dialog is shown.
     */
    private void initSettings() {
        for (OptionsContent content : contents) {
            content.impl.setSettings();
        }
    }
    
    /**
     * Only menu pages get a button, and each button stores its page in user data so that
     * updateButtons can match it to pageSelected without a separate map.
     */
    private void addButtons() {
        int i = 0;
        for (OptionsContent content : contents) {
            if (!content.hasMenuItem) {
                continue;
            }
            Button button = new Button(content.text);
            
            button.setOnAction((e)->{ setContent(content); });
            button.setMinWidth(190);
            button.setMinHeight(28);
            button.setUserData(content.page);
                        
            pageButtons.add(button);
            
            buttons.getChildren().add(button);
            
            i++;
        }
    }
    
    /**
     * Linear search that returns the first record for the page, or null when the page was never
     * created.
     */
    private OptionsContent getContent(OptionsPage page) {
        for (OptionsContent content : contents) {
            if (page == content.page) {
                return content;
            }
        }
        return null;
    }
    
    /**
     * Removing the old node first keeps cell (1,0) to a single child, and the grow priorities let
     * the page fill the space that the button column leaves.
     */
    private void setContent(OptionsContent content) {
        if (currentContent != null) {
            main.getChildren().remove(currentContent);
        }
        
        currentContent = content.scrollPane;
                
        main.add(currentContent, 1, 0);
        
        GridPane.setHgrow(currentContent, Priority.ALWAYS);
        GridPane.setVgrow(currentContent, Priority.ALWAYS);
        
        pageSelected = content.page;
        
        updateButtons();
    }
    

    /**
     * Bolds the selected page's button and gives it a drop shadow; a null style removes the
     * highlight from the others. Hidden pages have no button, so selecting one leaves every button
     * plain.
     */
    private void updateButtons() {
        for (Button button : pageButtons) {
            OptionsPage page = (OptionsPage) button.getUserData();
            
            if (page == pageSelected) {
                button.setStyle("-fx-effect: dropshadow(three-pass-box, darkgray, 12, 0.4, 0, 0); -fx-font-weight: bold;");
            } else {
                button.setStyle(null);
            }
        }
    }

    public OptionsPage getPageSelected() {
        return pageSelected;
    }
    
    /**
     * Only the Colors page is notified here, and returning true always lets the dialog close.
     */
    @Override
    protected boolean okPressed() {

        getColors().onOk();
        
        return true;
    }
    
}
