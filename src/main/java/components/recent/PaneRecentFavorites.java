/*
 * Builds a JavaFX panel with a filter field on top, the recent and favorites lists side by side,
 * and an options row below, and returns it from getContent. The panel is built once on the first
 * getContent call and cached in pane. setHasStartConfig only takes effect if called before that
 * first call, because getOptions reads the flag while building. The options row reads and writes
 * boolean settings under a "recent" element inside the "defaults" main element of
 * AppOptionsCommon. updateRecent and updateFavorites replace the backing FileList data and refresh
 * the list panes.
 */
package components.recent;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import components.recent.img.ImageCommon;

import cp.options.AppOptionsCommon;
import cp.util.FxBase;

import java.util.List;
import java.util.Locale;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;

import org.jdom2.Element;

/**
 * UI for manager recent files and recent favorites.
 */
public class PaneRecentFavorites {
    /**
     * Light blue hover fill, RGB 192, 220, 243, with no corner radii or insets; the default is
     * null, which on a JavaFX region means no background at all.
     */
    private static Color COLOR_BACKGROUND = Color.rgb(192, 220, 243);
    public static Background BACKGROUND_HOVER = new Background(new BackgroundFill[] { new BackgroundFill(COLOR_BACKGROUND, null, null) });
    public static Background BACKGROUND_DEFAULT = null;

    private static int FILTER_MIN_WIDTH = 220;
    /**
     * Stays null until the first getContent call, so it doubles as the "already built" flag.
     */
    private GridPane pane;
    private GridPane paneFilter = new GridPane();
    private GridPane paneOptions = new GridPane();
    private TextField filterField;
    private Button buttonRemoveAll = new Button();

    /**
     * These models are handed to the PaneFileList instances in init, so apply on them is seen by
     * the matching list pane after update.
     */
    private FileList recents = new FileList();
    private FileList favorites = new FileList();
    private PaneFileList listRecents;
    private PaneFileList listFavorites;
    private Label labelOptions;
    private CheckBox checkBoxNewOnStart;
    private CheckBox checkBoxRecentOnStart;
    private CheckBox checkBoxShowFileInfo;
    /**
     * Toggled by clicking labelOptions; starts true, so the options are shown initially.
     */
    private boolean showOptions = true;
    /**
     * Only read while getOptions and initSettings run during the first getContent; changing it
     * later has no effect on an already built panel.
     */
    private boolean hasStartConfig = true;

    private Locale locale;

    public PaneRecentFavorites(Locale locale) {
        init(locale);
    }

    private void init(Locale locale) {
        this.listRecents = new PaneFileList(recents, locale);
        this.listFavorites = new PaneFileList(favorites, locale);
        filterField = new TextField();
        filterField.setPromptText(LCommon.get("RECENT_FILTER_PROMPT"));
        filterField.setMinWidth(FILTER_MIN_WIDTH);
        // The icon resolves relative to the ImageCommon class, not this one.
        buttonRemoveAll.setGraphic(ImageCommon.inst.getImageDescriptorApplication("broom.png"));
    }

    /**
     * Each call replaces the remove-all handler, because setOnAction keeps only one handler.
     */
    public void setListeners(IRecentFavoritesListener listener, IFileListListener listenerRecent, IFileListListener listenerFavorites) {
        buttonRemoveAll.setOnAction(event -> {
            listener.removeAll();
        });
        this.listRecents.setListener(listenerRecent);
        this.listFavorites.setListener(listenerFavorites);
    }

    /**
     * Order matters: getOptions creates labelOptions and the checkboxes that updateOptionsArea and
     * initSettings dereference right after it.
     */
    public Node getContent() {
        if (this.pane == null) {
            this.pane = new GridPane();
            pane.setBackground(new Background(new BackgroundFill[] { new BackgroundFill(Color.WHITE, null, null) }));
            Label labelRecent = FxBase.createLabel(LCommon.get("RECENT"));
            Label labelFavorites = FxBase.createLabel(LCommon.get("FAVORITES"));
            FxBase.setTooltip(labelFavorites, LCommon.get("FAVORITES_INFO"));

            GridPane recentHeader = new GridPane();
            Pane paneFill = new Pane();

            Node recentPane = listRecents.getContent();
            Node favoritesPane = listFavorites.getContent();

            // The header row is label, growing filler, then button, so the filler pushes the
            // remove-all button to the right edge.
            paneFilter.add(filterField, 0, 0);
            recentHeader.add(labelRecent, 0, 0);
            recentHeader.add(paneFill, 1, 0);
            recentHeader.add(buttonRemoveAll, 2, 0);

            buttonRemoveAll.setPadding(new Insets(3, 3, 3, 3));
            buttonRemoveAll.setMinWidth(38);
            buttonRemoveAll.setMinHeight(24);
            GridPane.setHgrow(recentHeader, Priority.ALWAYS);
            GridPane.setFillWidth(recentHeader, true);
            GridPane.setHgrow(paneFill, Priority.ALWAYS);

            // Rows are 0 filter, 1 headers, 2 lists, 3 options; only the list row grows
            // vertically.
            int y = 0;
            pane.add(paneFilter, 0, 0);
            y++;
            pane.add(recentHeader, 0,  y);
            pane.add(labelFavorites, 1, y);
            y++;
            pane.add(recentPane, 0,  y);
            pane.add(favoritesPane, 1, y);
            GridPane.setVgrow(recentPane, Priority.ALWAYS);
            GridPane.setVgrow(favoritesPane, Priority.ALWAYS);
            GridPane.setHgrow(favoritesPane, Priority.ALWAYS);
            GridPane.setFillHeight(recentPane, true);
            GridPane.setFillHeight(favoritesPane, true);

            y++;
            pane.add(getOptions(), 0, y);
            updateOptionsArea();
            initSettings();

            // Only the first column is constrained to 50%; the favorites column gets the rest
            // through its horizontal grow priority.
            ColumnConstraints column1 = new ColumnConstraints();
            column1.setPercentWidth(50);
            pane.getColumnConstraints().add(column1);

            pane.setVgap(8);
            pane.setHgap(28);
            pane.setPadding(new Insets(26, 20, 26, 20));
            filterField.requestFocus();
        } else {
            return this.pane;
        }
        return this.pane;
    }

    /**
     * With start config, the layout is the label at (0,0), recent-on-start spanning columns 1 and
     * 2 on row 0, and new-on-start at (1,1). File info sits at (2,1), indented 40 px. Without it,
     * only the file info checkbox is placed at (0,0) and labelOptions is never added to the grid.
     */
    private Node getOptions() {
        if (hasStartConfig) {
            this.checkBoxNewOnStart = FxBase.createCheckBox(LCommon.get("NEW_FILE_ON_START"));
            this.checkBoxRecentOnStart = FxBase.createCheckBox(LCommon.get("RECENT_ON_START"));
        }
        this.checkBoxShowFileInfo = FxBase.createCheckBox(LCommon.get("RECENT_FILE_INFO"));
        this.labelOptions = FxBase.createLabelBlue("", LCommon.get("CLICK_TO_OPEN"));
        FxBase.setTooltip(buttonRemoveAll, LCommon.get("RECENT") + ": " + LCommon.get("REMOVE_ALL"));

        if (hasStartConfig) {
            paneOptions.add(labelOptions, 0, 0);
            paneOptions.add(this.checkBoxRecentOnStart, 1, 0);
            paneOptions.add(this.checkBoxNewOnStart, 1, 1);
            paneOptions.add(this.checkBoxShowFileInfo, 2, 1);
            checkBoxShowFileInfo.setPadding(new Insets(0, 0, 0, 40));
            GridPane.setColumnSpan(checkBoxRecentOnStart, 2);
        } else {
            paneOptions.add(checkBoxShowFileInfo, 0, 0);
        }
        FxLayoutUtils.setSpacingSmaller(paneOptions);

        // Each press flips showOptions and rewrites the arrow text and checkbox visibility.
        this.labelOptions.setOnMousePressed(e -> {
            showOptions = !showOptions;
            updateOptionsArea();
        });

        // Persists the choice and pushes it to both list panes, so both lists always show the same
        // mode.
        this.checkBoxShowFileInfo.setOnAction(event -> {
            boolean showFileInfo = this.checkBoxShowFileInfo.isSelected();
            Element recentElement = getElementRecent();
            AppOptionsCommon.inst.setOption(recentElement, "showFileinfo", showFileInfo);
            this.listRecents.setShowFileInfo(showFileInfo);
            this.listFavorites.setShowFileInfo(showFileInfo);
        });

        // Every keystroke re-filters both lists.
        filterField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                applyFilter();
            }
        });

        // The initial state defaults to false when the option is absent. It is pushed to both
        // lists before the panel is first shown.
        Element recentElement = getElementRecent();
        boolean showFileinfo = AppOptionsCommon.inst.getBooleanValue(recentElement, "showFileinfo", false);
        this.checkBoxShowFileInfo.setSelected(showFileinfo);
        this.listRecents.setShowFileInfo(showFileinfo);
        this.listFavorites.setShowFileInfo(showFileinfo);
        return paneOptions;
    }

    /**
     * Defaults are new file on start true and open recent false. Both handlers capture the element
     * fetched here once, rather than looking it up per click.
     */
    private void initSettings() {
        if (hasStartConfig) {
            Element recentElement = getElementRecent();
            this.checkBoxNewOnStart.setSelected(AppOptionsCommon.inst.getBooleanValue(recentElement, "newFileOnStartup", true));
            this.checkBoxRecentOnStart.setSelected(AppOptionsCommon.inst.getBooleanValue(recentElement, "openRecentOnStartup", false));
            this.checkBoxNewOnStart.setOnAction(event -> AppOptionsCommon.inst.setOption(recentElement, "newFileOnStartup", checkBoxNewOnStart.isSelected()));
            this.checkBoxRecentOnStart.setOnAction(event -> AppOptionsCommon.inst.setOption(recentElement, "openRecentOnStartup", checkBoxRecentOnStart.isSelected()));
        }
    }

    /**
     * Returns (options) element for recent start and show file info settings.
     * @return element (may be null, on missing main settings).
     */
    private Element getElementRecent() {
        // The "recent" child is created on demand, so later setOption calls have a target even on
        // first use.
        Element defaultsElement = AppOptionsCommon.inst.getMainElement("defaults");
        if (defaultsElement == null) {
            return null;
        }
        Element recentElement = XmlUtilsCommon.getElementOrCreate(defaultsElement, "recent");
        return recentElement;
    }

    /**
     * Text is lowercased but not trimmed. "  Foo" is passed on as "  foo", while an all-blank
     * entry such as "   " becomes null so both lists treat it as no filter.
     */
    private void applyFilter() {
        String filtertext = filterField.getText().toLowerCase();
        if (filtertext.trim().isEmpty()) {
            filtertext = null;
        }
        this.listRecents.applyFilter(filtertext);
        this.listFavorites.applyFilter(filtertext);
    }

    public void updateRecent(List<FileListEntry> recentsList) {
        this.recents.apply(recentsList);
        this.listRecents.update();
    }

    public void updateFavorites(List<FileListEntry> favorites) {
        this.favorites.apply(favorites);
        this.listFavorites.update();
    }

    public void setHasStartConfig(boolean hasStartConfig) {
        this.hasStartConfig = hasStartConfig;
    }

    /**
     * The label keeps "<<" while options are shown and ">>" while hidden. It remains visible
     * itself so it can toggle the options back on.
     */
    private void updateOptionsArea() {
        if (showOptions) {
            labelOptions.setText(LCommon.get("OPTIONS") + " <<");
        } else {
            labelOptions.setText(LCommon.get("OPTIONS") + " >>");
        }
        FxBase.setVisible(showOptions, this.checkBoxNewOnStart, this.checkBoxRecentOnStart, this.checkBoxShowFileInfo);
    }
}
