/*
 * Builds the code pane's options menu: a wrap-lines toggle and three entries that open the options
 * dialog at the Code, Colors or Output page. The toggle is read back from the pane each time the
 * menu shows and is written to the pane when clicked.
 */
package xmleditor.context;

import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import xmleditor.dialogs.options.misc.OptionsContent;
import xmleditor.dialogs.util.DialogOptionsController;
import xmleditor.lang.L;
import xmleditor.panes.PaneCode;

public class ContextMenuCodeOptions {

	private CheckMenuItem wrapLines;
	private MenuItem configFont;
	private MenuItem configColors;
	private MenuItem configOutput;

	private ContextMenu contextMenu = new ContextMenu();
	private PaneCode paneCode;

	public ContextMenuCodeOptions(PaneCode paneCode) {
		this.paneCode = paneCode;
		init();
		initActions();
		// Resyncing on showing keeps the check mark correct if wrapping was changed outside this
		// menu.
		this.contextMenu.setOnShowing(e -> {
			wrapLines.setSelected(paneCode.getWrapLines());
		});
	}

	private void init() {

		wrapLines = new CheckMenuItem(L.get("WRAP_LINES"));
		configFont = new MenuItem(L.dots("TEXTEDIT_FONT_STYLE"));
		configColors = new MenuItem(L.dots("TEXTEDIT_FONT_COLORS"));
		configOutput = new MenuItem(L.dots("TEXTEDIT_INDENT_ATTRIBUTES"));

		this.contextMenu.getItems().add(wrapLines);
		this.contextMenu.getItems().add(new SeparatorMenuItem());
		this.contextMenu.getItems().add(configFont);
		this.contextMenu.getItems().add(configColors);
		this.contextMenu.getItems().add(configOutput);

	}

	private void initActions() {
		// A CheckMenuItem has already toggled when its action fires, so isSelected is the new
		// state and goes straight to the pane.
		wrapLines.setOnAction(e -> {
			paneCode.setWrapLines(wrapLines.isSelected());
		});
		configFont.setOnAction(e -> {
			DialogOptionsController.showOptionsDialog(OptionsContent.OptionsPage.Code);
		});
		configColors.setOnAction(e -> {
			DialogOptionsController.showOptionsDialog(OptionsContent.OptionsPage.Colors);
		});
		configOutput.setOnAction(e -> {
			DialogOptionsController.showOptionsDialog(OptionsContent.OptionsPage.Output);
		});
	}

	public ContextMenu getContextMenu() {
		return contextMenu;
	}

}
