/*
 * Builds the right-click menu of the code text pane with indent, undo, redo, apply changes and
 * apply-and-save. Each item forwards to the code pane reached through the ObjectMaster. Indent
 * reparses the text and rewrites it through CustomXmlWriter. Undo and redo are enabled or disabled
 * again each time the menu opens.
 */
package xmleditor.context;

import com.obtavio.misc.Pair;

import cp.system.AppCommon;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import org.jdom2.Document;

import xmleditor.controller.ControllerFileSave;
import xmleditor.dialogs.Message;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.output.CustomXmlWriter;
import xmleditor.util.FxUtil;
import xmleditor.xml.EditorXmlUtils;

public class ContextMenuCode {

	public MenuItem applyChanges;
	public MenuItem applyChangesAndSave;
	public MenuItem indent;
	public MenuItem undoTextedit;
	public MenuItem redoTextedit;

	private ObjectMaster om;
	public ContextMenu contextMenu = new ContextMenu();

	public ContextMenuCode(ObjectMaster om) {
		this.om = om;
		// init must run before initActions, because the handlers are attached to the items that
		// init creates.
		init();
		initActions();
		// Refreshing the items on each showing keeps undo and redo in step with the pane's current
		// history.
		this.contextMenu.setOnShowing(e -> {
			undoTextedit.setDisable(!om.paneCode.canUndoCode());
			redoTextedit.setDisable(!om.paneCode.canRedoCode());
		});
	}

	private void init() {

		applyChanges = new MenuItem(L.get("APPLY_CHANGES"));
		applyChangesAndSave = new MenuItem(L.get("APPLY_AND_SAVE_CHANGES"));
		indent = new MenuItem(L.get("INDENT"));
		undoTextedit = new MenuItem(L.get("MENU_UNDO"));
		redoTextedit = new MenuItem(L.get("MENU_REDO"));

		// Icons are set only when AppCommon.isNotMac holds.
		if (AppCommon.isNotMac) {
			FxUtil.setIcon(indent, "img/indent.png");
			FxUtil.setIcon(applyChanges, "img/refresh3.png");
			FxUtil.setIcon(applyChangesAndSave, "img/save.png");
		}

		this.contextMenu.getItems().add(indent);
		this.contextMenu.getItems().add(new SeparatorMenuItem());
		this.contextMenu.getItems().add(undoTextedit);
		this.contextMenu.getItems().add(redoTextedit);
		this.contextMenu.getItems().add(new SeparatorMenuItem());
		this.contextMenu.getItems().add(applyChanges);
		this.contextMenu.getItems().add(applyChangesAndSave);
	}

	private void initActions() {
		applyChanges.setOnAction(e -> {
			om.paneCode.applyChangesRequested();
		});
		applyChangesAndSave.setOnAction(e -> {
			boolean ok = om.paneCode.applyChangesRequested();
			// Saving happens only when applying the changes reports success, so text that fails to
			// apply is never saved.
			if (ok) {
				ControllerFileSave.doSaveSelected();
			}
		});
		indent.setOnAction(e -> {
			Pair<String, Document> parseResult = EditorXmlUtils.getTextAsDocument(om.paneCode.getCode());
			// A null document means the text did not parse. The first element then carries the
			// message shown in the error.
			if (parseResult.getSecond() == null) {
				Message.showError(L.get("XML_INVALID", parseResult.getFirst()), L.get("XML_INVALID_TITLE"));
			} else {
				CustomXmlWriter writer = new CustomXmlWriter(om.getFileTreeManager());
				String newCode = writer.getDocumentAsString(parseResult.getSecond(),
						om.getFileTreeManager().getEncoding(), true, true);
				om.paneCode.setCode(newCode, true);
			}
		});
		undoTextedit.setOnAction(e -> {
			om.paneCode.undoCode();
		});
		redoTextedit.setOnAction(e -> {
			om.paneCode.redoCode();
		});
	}

}
