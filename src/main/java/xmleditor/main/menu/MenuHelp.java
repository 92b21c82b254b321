/*
 * Builds the Help menu. Its entries open the documentation and contact URLs, a system-information
 * dialog, a third-party notice dialog and the about dialog. The menu has no state to refresh, so
 * its show and hide hooks are empty.
 */
package xmleditor.main.menu;

import com.obtavio.appspecific.AppSpecific;
import com.obtavio.fx.window.AppWindowFx;
import com.obtavio.menu.menudef.MenuItemDef;
import com.obtavio.menu.menudef.base.MenuEntryDef;
import com.obtavio.misc.SystemUtils;

import cp.util.FxBase;
import cp.window.AppWindowCommon;

import selbeza.SystemInfoDialog;
import selbeza.ThirdPartyDialog;

import java.io.File;
import java.util.List;

import javafx.scene.control.Hyperlink;
import javafx.scene.layout.VBox;

import xmleditor.Editor;
import xmleditor.controller.ControllerMisc;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.misc.UtilsEditor;

public class MenuHelp extends MenuBase {

    public MenuHelp() {
        super(L.get("MENU_HELP"));
        initItems();
    }


    private void initItems() {
        String textAbout = null;
        // On a Mac the about label is taken from a separate text key.
        if (App.isMac) {
            textAbout = L.get("MENU_ABOUT_MAC");
        } else {
            textAbout = L.get("MENU_ABOUT");
        }

        MenuItemDef itemHelp = new MenuItemDef(L.get("MENU_OPEN_HELP"));
        MenuItemDef itemReportError = new MenuItemDef(L.get("MENU_REPORT_ERROR"));
        MenuItemDef itemSystemInfo = new MenuItemDef(L.dots("MENU_SYSTEM_INFO"));
        MenuItemDef itemThird = new MenuItemDef(L.dots("MENU_THIRD"));
        MenuItemDef itemAbout = new MenuItemDef(textAbout);

        itemHelp.setOnAction(() -> UtilsEditor.openURL(L.get("URL_DOC")));
        itemReportError.setOnAction(() -> UtilsEditor.openURL(Config.URL_CONTACT));
        itemSystemInfo.setOnAction(() -> openSystemInformation());
        itemThird.setOnAction(() -> {
            // The dialog body joins two text entries with a blank line between them.
            ThirdPartyDialog third = new ThirdPartyDialog(AppWindowFx.getStage(), L.get("MENU_THIRD"),
                    L.get("THIRD_PARTY") + "\n\n" + L.get("THIRD_PARTY_LIBS"));
            third.open();
        });
        itemAbout.setOnAction(() -> ControllerMisc.openAbout());

        List<MenuEntryDef> items = menu.getItems();
        items.add(itemHelp);
        menu.addSeparator();
        items.add(itemReportError);
        items.add(itemSystemInfo);
        menu.addSeparator();
        items.add(itemThird);
        items.add(itemAbout);
    }

    @Override
    public void updateOnShowing() {
    }

    /**
     * Builds a box of three hyperlinks for the user config directory, the log file and the
     * application directory, each opening its target on mouse press. The box and the startup
     * arguments are then passed to SystemInfoDialog, which is parented to the messages stage.
     */
    private void openSystemInformation() {
        VBox box = new VBox();

        File logFile = App.getLogFile();
        String logFileText = L.get("OPEN_LOG_FILE");
        // A missing log file gets a note appended to its link text, and the link is disabled
        // below. The link is therefore usable only if the file exists when the dialog is built.
        if (!logFile.exists()) {
            logFileText += " " + L.get("LOG_FILE_NOT_EXISTING");
        }
        Hyperlink userDir = FxBase.createHyperlink(L.get("OPEN_USER_CONFIG_DIR"), L.get("CLICK_TO_OPEN"));
        Hyperlink linkLogfile = FxBase.createHyperlink(logFileText, L.get("CLICK_TO_OPEN"));
        Hyperlink linkLabel = FxBase.createHyperlink(L.get("OPEN_APPLICATION_DIR"), L.get("CLICK_TO_OPEN"));

        userDir.setOnMousePressed(e -> SystemUtils.openDirectory(AppSpecific.getConfigDir()));
        linkLogfile.setOnMousePressed(e -> SystemUtils.openFile(logFile));
        linkLabel.setOnMousePressed(e -> SystemUtils.openDirectory(App.getApplicationDir()));

        if (!logFile.exists()) linkLogfile.setDisable(true);

        box.getChildren().add(userDir);
        box.getChildren().add(linkLogfile);
        box.getChildren().add(linkLabel);

        // Stays null when there were no startup arguments; otherwise each argument is quoted and
        // joined with ", ", so arguments a and b give "'a', 'b'". The counter i only suppresses
        // the separator before the first argument.
        String commandLineParamters = (Editor.startupArgs.length > 0) ? "" : null;
        int i = 0;
        for (String param : Editor.startupArgs) {
            if (i > 0) commandLineParamters += ", ";
            commandLineParamters += "'" + param + "'";
            i++;
        }

        SystemInfoDialog dialog = new SystemInfoDialog(AppWindowCommon.getMessagesStage(),
                App.getApplicationDir(), L.get("MENU_SYSTEM_INFO"), commandLineParamters , null, box);
        dialog.open();

    }

    @Override
    public void updateOnHiding() {
    }

}
