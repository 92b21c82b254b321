/*
 * Redraws the document's tree pane, then updates the application menus to match the new state.
 */
package xmleditor.file.impl;

import xmleditor.controller.ControllerUpdate;
import xmleditor.file.ObjectMaster;

public class EditorFileUpdate
{
    public static void updateGui(ObjectMaster om)
    {
        om.paneTree.refresh();
        ControllerUpdate.updateMenus();
    }
}
