/*
 * Builds the options page for the XML tree view, where the user picks its font face, font size,
 * smooth font rendering, whether icons are shown, and which icon each kind of tree node uses. The
 * constructor runs a fixed sequence: localized texts first, then the icon path lists, then combo
 * contents and stored values from Config, then layout, preset actions, stored icon selections and
 * the enabled state. Each icon combo box holds one ImageView per entry of its target's path list,
 * in the same order, so a selected index converts straight back to a path. Callers read the
 * results through the public getters.
 */
package xmleditor.dialogs.options;

import com.obtavio.misc.IntUtils;

import cp.util.FxBase;
import cp.util.FxSystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListCell;
import javafx.scene.image.ImageView;

import xmleditor.appearance.tree.TreeIcons;
import xmleditor.appearance.tree.TreeIcons.TreeIconTarget;
import xmleditor.constant.EditorConstants;
import xmleditor.dialogs.options.misc.OptionsBase;
import xmleditor.dialogs.util.ButtonExt;
import xmleditor.dialogs.util.ComboBoxExt;
import xmleditor.dialogs.util.ContextMenuExt;
import xmleditor.dialogs.util.LabelExt;
import xmleditor.dialogs.util.MenuItemExt;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.util.FxUtil;

public class OptionsTree extends OptionsBase {

    /**
     * Public static and not final, so other code can reassign it.
     */
    public static int STANDARD_PADDING = 0;
    /**
     * Config key for the show-icons flag, read with a default of false when the key is absent.
     */
    public static String SHOW_ICONS = "treeConfigShowIcons";

    /**
     * Localized label used as the "use default size" entry of the font size combo. It is null
     * until initLang runs, so initValues must come after initLang.
     */
    private String defaultText = null;

    /**
     * Size in pixels that the default entry stands for, both when loading (a stored 12 shows as
     * the default entry) and when reading back in getFontSize.
     */
    private static int DEFAULT_FONT_SIZE_PX = 12;

    private LabelExt     jLabelFont1        = new LabelExt();
    private LabelExt     jLabelFontSize1    = new LabelExt();
    private LabelExt     labelSmoothTree    = new LabelExt();

    private ComboBoxExt<String> jComboBoxFontFaceTree = new ComboBoxExt<>();
    private ComboBoxExt<String> jComboBoxFontSizeTree = new ComboBoxExt<>();
    private CheckBox checkSmoothTree             = new CheckBox();

    private CheckBox      jCheckBoxShowIcons = new CheckBox();
    private ArrayList<String> nodeIcons = new ArrayList<>();

    private MenuItemExt jMenuItemSet1              = new MenuItemExt();
    private MenuItemExt jMenuItemSet2              = new MenuItemExt();
    private ButtonExt   jButtonChooseSet = new ButtonExt();
    private ButtonExt   jButtonResetBasics = new ButtonExt();
    private ContextMenuExt jPopupMenuSet           = new ContextMenuExt();

    private LabelExt jLabelIcons2 = new LabelExt();
    private LabelExt jLabelIcons3 = new LabelExt();
    private LabelExt jLabelIcons1 = new LabelExt();
    private LabelExt jLabelIcons4 = new LabelExt();
    private LabelExt jLabelIcons5 = new LabelExt();
    private LabelExt jLabelIcons6 = new LabelExt();
    private LabelExt jLabelIcons7 = new LabelExt();
    private LabelExt jLabelIcons8 = new LabelExt();

    private ComboBoxExt<ImageView> iconsCdata = new ComboBoxExt<>();
    private ComboBoxExt<ImageView> iconsText = new ComboBoxExt<>();
    private ComboBoxExt<ImageView> iconsComment = new ComboBoxExt<>();
    private ComboBoxExt<ImageView> iconsNoChildren = new ComboBoxExt<>();
    private ComboBoxExt<ImageView> iconsCollapsed = new ComboBoxExt<>();
    private ComboBoxExt<ImageView> iconsExpanded = new ComboBoxExt<>();
    private ComboBoxExt<ImageView> iconsPi        = new ComboBoxExt<>();
    private ComboBoxExt<ImageView> jComboBoxEntityRef = new ComboBoxExt<>();

    /**
     * Icon paths per target. The collapsed, expanded and no-children targets share the single
     * nodeIcons list instance, so editing that list changes all three.
     */
    private Map<TreeIconTarget, ArrayList<String>> images = new HashMap<>();
    private Map<TreeIconTarget, ComboBoxExt<ImageView>> comboBoxMapping = new HashMap<>();
    /**
     * ImageViews built from images, one list per target. Targets that share a path list still get
     * separate ImageView objects.
     */
    private Map<TreeIconTarget, List<ImageView>> iconsAll = new HashMap<>();

    private LabelExt jLabelIconLicenseInfo = new LabelExt();

    /**
     * Order matters: initValues reads defaultText from initLang and the path lists from initIcons,
     * and initSelection needs the combos filled. applyShowIcons runs last because the checkbox
     * listener is attached only after its initial setSelected, so the starting enabled state would
     * otherwise never be applied.
     */
    public OptionsTree() {
        initLang();
        initIcons();
        initValues();

        fill();
        fillPresets();
        initSelection();
        applyShowIcons();
    }

    @Override
    public void setSettings() {}

    private void initLang() {
        defaultText = L.get("DEFAULT");

        jLabelFont1.setText(L.get("FONT") + ":");
        jLabelFontSize1.setText(L.get("FONT_SIZE") + ":");
        jButtonResetBasics.setText(L.get("RESET"));
        jButtonResetBasics.setToolTipText(L.get("RESET_CONFIG_TO_DEFAULT"));

        labelSmoothTree.setText(L.colon("SMOOTH_FONT"));
        FxBase.setTooltip(labelSmoothTree, L.get("SMOOTH_FONT_TT"));

        jCheckBoxShowIcons.setText(L.get("SHOW_ICONS"));

        jLabelIcons3.setText(L.get("ICONS3"));
        jLabelIcons1.setText(L.get("ICONS1"));
        jLabelIcons4.setText(L.get("COMMENT"));
        jLabelIcons5.setText(L.get("TEXT"));
        jLabelIcons6.setText(L.get("CDATA"));
        jLabelIcons7.setText(L.get("PROCESSING_INSTRUCTION"));
        jLabelIcons2.setText(L.get("ICONS2"));
        jButtonChooseSet.setText(L.get("PRESET"));
        jButtonChooseSet.setToolTipText(L.get("CHOOSE_PRESET_TT"));

        jLabelIconLicenseInfo.setText(get("ICON_LICENSE_INFO"));

        jMenuItemSet1.setText(L.get("ICON_SET1"));
        jMenuItemSet2.setText(L.get("ICON_SET2"));
    }

    private void initValues() {

        // button images:
        FxUtil.setIcon(jButtonChooseSet, "arrow_down.gif");

        // The default entry comes first, followed by a fixed list of sizes. Example: a stored "30"
        // selects "30", while a stored "12" selects the default entry.
        jComboBoxFontSizeTree.getItems().addAll(defaultText, "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
                "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "25", "30", "35", "40", "45", "50",
                "55", "60", "65", "70", "75", "80", "85", "90", "95"
                );

        // font:
        jComboBoxFontFaceTree.getItems().addAll(FxSystemUtils.getListOfUsableFontFamilies());
        // With no stored face, the platform default family is selected instead.
        String fontFace = Config.properties.getProperty(EditorConstants.getConfigStringFontFace(EditorConstants.FONT_SETTING.TREE));
        if (fontFace != null) {
            jComboBoxFontFaceTree.setSelectedItem(fontFace);
        } else {
            jComboBoxFontFaceTree.setSelectedItem(FxSystemUtils.FONT_FAMILY_DEFAULT);
        }
        // Three outcomes: a missing key or a value parsing to 12 shows the default entry; any
        // other value, even one that does not parse, is selected as the raw stored string.
        String fontSize = Config.properties.getProperty(EditorConstants.getConfigStringFontSize(EditorConstants.FONT_SETTING.TREE));
        boolean isFontSizeDefault = false;
        if (fontSize != null) {
            Integer parsed = IntUtils.parse(fontSize, null);
            if (parsed != null && parsed == DEFAULT_FONT_SIZE_PX) {
                isFontSizeDefault = true;
            }
        } else {
            isFontSizeDefault = true;
        }
        if (isFontSizeDefault) {
            jComboBoxFontSizeTree.setSelectedItem(defaultText);
        } else {
            jComboBoxFontSizeTree.setSelectedItem(fontSize);
        }

        // smooth rendering tree:
        boolean smoothTree = Config.getBooleanProperty("smoothTree", false);
        checkSmoothTree.setSelected(smoothTree);

        // prepare maps:
        comboBoxMapping.put(TreeIconTarget.HAS_CHILDREN_COLLAPSED, iconsCollapsed);
        comboBoxMapping.put(TreeIconTarget.HAS_CHILDREN_EXPANDED, iconsExpanded);
        comboBoxMapping.put(TreeIconTarget.NO_CHILDREN, iconsNoChildren);
        comboBoxMapping.put(TreeIconTarget.COMMENT, iconsComment);
        comboBoxMapping.put(TreeIconTarget.TEXT, iconsText);
        comboBoxMapping.put(TreeIconTarget.CDATA, iconsCdata);
        comboBoxMapping.put(TreeIconTarget.PI, iconsPi);
        comboBoxMapping.put(TreeIconTarget.ENTITIY_REF, jComboBoxEntityRef);

        // icons:
        boolean showIcons = Config.getBooleanProperty(SHOW_ICONS, false);
        jCheckBoxShowIcons.setSelected(showIcons);
        // Re-applies the enabled state on every toggle of the checkbox.
        jCheckBoxShowIcons.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                applyShowIcons();
            }
        });

        // Requires images to hold an entry for every TreeIconTarget. A missing target gives null
        // paths, and the loop over it throws.
        for (TreeIconTarget target : TreeIconTarget.values()) {
            ArrayList<String> paths = images.get(target);

            List<ImageView> list = iconsAll.get(target);
            if (list == null) {
                list = new ArrayList<>();
                iconsAll.put(target, list);
            }

            // Entries are added in path-list order, which keeps the combo index equal to the path
            // index that selectInTarget, initSelection and getIconPath rely on.
            for (String path : paths) {
                ImageView imageView = new ImageView(FxUtil.getIcon(path));
                list.add(imageView);
            }
        }

        for (TreeIconTarget target : TreeIconTarget.values()) {
            ComboBoxExt<ImageView> box = comboBoxMapping.get(target);
            // A JavaFX Node can sit at only one place in the scene graph, so each cell shows a
            // fresh ImageView of the item's image rather than the item itself. Empty or null cells
            // clear their graphic, because cells are reused.
            box.setCellFactory(listView -> new ListCell<ImageView>() {
                @Override
                protected void updateItem(ImageView item, boolean empty) {
                    super.updateItem(item, empty);
                    if (item != null && !empty) {
                        setGraphic(new ImageView(item.getImage()));
                    } else {
                        setGraphic(null);
                    }
                }
            });

            List<ImageView> list = iconsAll.get(target);
            // Assumes comboBoxMapping has a box for every target; the loop calls box on each one
            // without a null check.
            box.getItems().addAll(list);
        }
    }

    /**
     * The leaf icon appears in several lists, so a target can offer it alongside its specific
     * icons. Example: in the comment list it sits at index 3, and in the CDATA list at index 1.
     */
    private void initIcons() {
        nodeIcons.add("img/treedesign/element/folder_closed.png");
        nodeIcons.add("img/treedesign/element/folder_opened.png");
        nodeIcons.add("img/treedesign/element/brick.png");
        nodeIcons.add("img/treedesign/element/brick_add.png");
        nodeIcons.add("img/treedesign/element/folder.png");
        nodeIcons.add("img/treedesign/element/folder_add.png");
        nodeIcons.add("img/treedesign/element/page_white_code.png");
        nodeIcons.add("img/treedesign/element/page_white_code_red.png");
        nodeIcons.add("img/treedesign/element/plugin.png");
        nodeIcons.add("img/treedesign/element/plugin_disabled.png");
        nodeIcons.add("img/treedesign/element/sitemap.png");
        nodeIcons.add("img/treedesign/element/textfield.png");
        nodeIcons.add("img/treedesign/element/textfield_add.png");
        nodeIcons.add("img/treedesign/leaf.png");
        ArrayList<String> commentIcons = new ArrayList<>();
        commentIcons.add("img/treedesign/comment/attach.png");
        commentIcons.add("img/treedesign/comment/comment_edit.png");
        commentIcons.add("img/treedesign/comment/comments.png");
        commentIcons.add("img/treedesign/leaf.png");
        ArrayList<String> textIcons = new ArrayList<>();
        textIcons.add("img/treedesign/text/page_white_text.png");
        textIcons.add("img/treedesign/text/pilcrow.png");
        textIcons.add("img/treedesign/text/text_align_left.png");
        textIcons.add("img/treedesign/leaf.png");
        ArrayList<String> cdataIcons = new ArrayList<>();
        cdataIcons.add("img/treedesign/cdata/sum.png");
        cdataIcons.add("img/treedesign/leaf.png");
        ArrayList<String> piIcons = new ArrayList<>();
        piIcons.add("img/treedesign/pi/cog.png");
        piIcons.add("img/treedesign/leaf.png");
        ArrayList<String> entityRefIcons = new ArrayList<>();
        entityRefIcons.add("img/treedesign/entityref/pilcrow.png");

        images.put(TreeIconTarget.HAS_CHILDREN_COLLAPSED, nodeIcons);
        images.put(TreeIconTarget.HAS_CHILDREN_EXPANDED, nodeIcons);
        images.put(TreeIconTarget.NO_CHILDREN, nodeIcons);
        images.put(TreeIconTarget.COMMENT, commentIcons);
        images.put(TreeIconTarget.TEXT, textIcons);
        images.put(TreeIconTarget.CDATA, cdataIcons);
        images.put(TreeIconTarget.PI, piIcons);
        images.put(TreeIconTarget.ENTITIY_REF, entityRefIcons);
    }

    /**
     * Disables every mapped icon combo and the preset button while icons are off. Their selections
     * are kept, so the getters still return the earlier choices.
     */
    private void applyShowIcons() {
        boolean show = jCheckBoxShowIcons.isSelected();
        for (Entry<TreeIconTarget, ComboBoxExt<ImageView>> entry: comboBoxMapping.entrySet()) {
            entry.getValue().setDisable(!show);
        }
        jButtonChooseSet.setDisable(!show);
    }

    /**
     * addTitle, horz and add come from the base class. Rows appear in call order: font settings
     * and their reset button, then the icon settings.
     */
    private void fill() {
        addTitle("VIEW_XML_TREE");
        horz(jLabelFont1, jComboBoxFontFaceTree);
        horz(jLabelFontSize1, jComboBoxFontSizeTree);
        horz(labelSmoothTree, checkSmoothTree);
        add(jButtonResetBasics);
        addTitle("ICONS_IN_TREE");
        add(jCheckBoxShowIcons);
        horz(jLabelIcons1, iconsCollapsed);
        horz(jLabelIcons2, iconsExpanded);
        horz(jLabelIcons3, iconsNoChildren);
        horz(jLabelIcons4, iconsComment);
        horz(jLabelIcons5, iconsText);
        horz(jLabelIcons6, iconsCdata);
        horz(jLabelIcons7, iconsPi);

        add(jButtonChooseSet);
        add(jLabelIconLicenseInfo);
    }

    private void fillPresets() {
        jPopupMenuSet.getItems().addAll(jMenuItemSet1, jMenuItemSet2);

        // Example preset: collapsed uses index 0 and expanded index 1 of the shared node list,
        // while no-children gets leaf.png at index 13. The non-element targets are then set by
        // resetIconSelections.
        jMenuItemSet1.setOnAction(event -> {
            selectInTarget(TreeIconTarget.HAS_CHILDREN_COLLAPSED, "img/treedesign/element/folder_closed.png");
            selectInTarget(TreeIconTarget.HAS_CHILDREN_EXPANDED, "img/treedesign/element/folder_opened.png");
            selectInTarget(TreeIconTarget.NO_CHILDREN, "img/treedesign/leaf.png");
            resetIconSelections();
        });

        // Both expanded and collapsed get plugin.png (index 8), and no-children gets
        // plugin_disabled.png (index 9).
        jMenuItemSet2.setOnAction(event -> {
            selectInTarget(TreeIconTarget.HAS_CHILDREN_COLLAPSED, "img/treedesign/element/plugin.png");
            selectInTarget(TreeIconTarget.HAS_CHILDREN_EXPANDED, "img/treedesign/element/plugin.png");
            selectInTarget(TreeIconTarget.NO_CHILDREN, "img/treedesign/element/plugin_disabled.png");
            resetIconSelections();
        });

        jButtonChooseSet.setOnAction(event -> {
            FxBase.showContextMenu(jPopupMenuSet, jButtonChooseSet);
        });

        // Resets only the font settings and smooth rendering; icon choices stay as they are.
        jButtonResetBasics.setOnAction(event -> {
            jComboBoxFontFaceTree.getSelectionModel().select("System");
            jComboBoxFontSizeTree.getSelectionModel().select(defaultText);
            checkSmoothTree.setSelected(false);
        });
    }

    /**
     * Shared by both presets. Example: comments.png is index 2 of the comment list,
     * text_align_left.png index 2 of the text list, and sum.png and cog.png are index 0 of their
     * lists.
     */
    private void resetIconSelections() {
        selectInTarget(TreeIconTarget.COMMENT, "img/treedesign/comment/comments.png");
        selectInTarget(TreeIconTarget.TEXT, "img/treedesign/text/text_align_left.png");
        selectInTarget(TreeIconTarget.CDATA, "img/treedesign/cdata/sum.png");
        selectInTarget(TreeIconTarget.PI, "img/treedesign/pi/cog.png");
    }

    /**
     * Converts a path to a combo index through the target's path list. A path that is not in that
     * list yields -1.
     */
    private void selectInTarget(TreeIconTarget target, String entry) {
        ArrayList<String> paths = images.get(target);
        int index = paths.indexOf(entry);
        comboBoxMapping.get(target).setSelectedIndex(index);
    }

    /**
     * Selects each stored icon by its position in the target's path list. A stored path that is
     * not in the list gives index -1, which getIconPath later treats as the first path.
     */
    private void initSelection() {
        for (TreeIconTarget target : TreeIconTarget.values()) {
            ComboBoxExt<ImageView> box = comboBoxMapping.get(target);
            ArrayList<String> paths = images.get(target);

            // Reads the stored path under the key TreeIcons derives from the target.
            String icon = Config.getIconProperty(TreeIcons.getPropertyKey(target));
            int index = paths.indexOf(icon);
            box.getSelectionModel().clearAndSelect(index);
        }
    }

    public String getFontFace() {
        return jComboBoxFontFaceTree.getSelectedItem();
    }

    /**
     * Any selection that gives no number falls back to 12, so choosing the default entry yields
     * the same 12 that initValues maps back to that entry.
     */
    public Integer getFontSize() {
        Integer parsed = IntUtils.parse(jComboBoxFontSizeTree.getSelectedItem(), null);
        if (parsed == null) {
            parsed = DEFAULT_FONT_SIZE_PX;
        }
        return parsed;
    }

    /**
     * Maps the selected index back to its path. Example: with nothing selected for NO_CHILDREN,
     * index -1 returns the first node icon, folder_closed.png.
     */
    public String getIconPath(TreeIconTarget target) {
        ComboBoxExt<ImageView> box = comboBoxMapping.get(target);
        int selected = box.getSelectedIndex();
        ArrayList<String> paths = images.get(target);

        if (selected == -1) {
            return paths.get(0);
        } else {
            return paths.get(selected);
        }
    }

    public boolean getShowIcons() {
        return jCheckBoxShowIcons.isSelected();
    }

    public boolean getSmoothTree() {
        return checkSmoothTree.isSelected();
    }
}
