/*
 * Holds a context menu with a single item that opens the manage-tabs dialog for the ObjectMaster
 * given to the constructor.
 */
package xmleditor.context;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

import xmleditor.controller.ControllerFileAdjust;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;

public class ContextMenuTabs {
	
	private ObjectMaster om;
	
	public MenuItem configure;
	public ContextMenu contextMenu = new ContextMenu();
	
	/**
	 * Drops all references; after this call both public fields are null and the object can't be
	 * used again.
	 */
	public void destroy() {
		om = null;
		configure = null;
		contextMenu = null;
	}
	
	public ContextMenuTabs(ObjectMaster om) {
		this.om = om;
		
		init();		
		initActions();
	}
	
	private void init() {
		configure = new MenuItem(L.get("MANAGE_TABS"));
		contextMenu.getItems().add(configure);
	}
	

	private void initActions() {
			
		configure.setOnAction((e) -> ControllerFileAdjust.openDialogManageTabs(om));
		
	}

}
