/*
 * Drives inline editing of a tree node, or of one of its attributes, in a text field. edit() fills
 * the field from the node or attribute according to the edit mode (name, value, or both as
 * name=value), then selects and focuses the field. onEditingFinished() parses the entered text in
 * the same mode, passes renames and value changes to the file tree manager and then resets the
 * shared edit state. Text-only nodes and entity references override the mode in both directions.
 * onCancelEdit() only resets the edit state and gives focus back to the tree.
 */
package xmleditor.panes.tree.cell;

import cp.util.FxControlUtils;

import javafx.application.Platform;
import javafx.scene.control.TextField;

import org.jdom2.Attribute;
import org.jdom2.EntityRef;

import xmleditor.dialogs.Message;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.InputChecks;
import xmleditor.panes.tree.TreeEditState;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.EditConstants.EditMode;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlReplaceUtils;
import xmleditor.xml.XmlTextUtils;

public class TreeCellEdit {
           
    /**
     * The target is read from the edit state; both edit and onEditingFinished treat null as
     * CONTENT.
     */
    public enum TreeEditTarget { 
        CONTENT,        // ->node content
        ATTRIBUTE,      // ->attribute of document tree  (e.g. value to content inline editing)
    }


    private ObjectMaster om = null;

        
    public TreeCellEdit(ObjectMaster om) {
        this.om = om;
    }
              
    /**
     * Builds the field text from the mode; for an ordinary node or attribute whose mode matches
     * none of the three cases, the text stays null.
     */
    public void edit(FileTreeNode treeNode, TextField textField, TreeEditState editState) {  
        EditMode modeSelected = editState.getEditMode();
        TreeEditTarget editTarget = editState.getEditTarget();
        String text = null;
        boolean isAttributeName = false;
                
        if (editTarget == null) {
            editTarget = TreeEditTarget.CONTENT;
        }
                        
        if (editTarget == TreeEditTarget.CONTENT) {
            // edit content          
            boolean wrapLinesGui = om.getFileTreeManager().settings.wrapLinesGui;

            if (modeSelected == EditMode.NAME) {
                text = XmlNameUtils.getNodeName(treeNode.getNode());
            } else if (modeSelected == EditMode.VALUE) {
                text = XmlTextUtils.getNodeText(treeNode, wrapLinesGui);
            } else if (modeSelected == EditMode.BOTH) {
                // BOTH joins the name and the text with '=', and reads the text without line
                // wrapping so it can be split back at the first '='. Example: element item with
                // text 5 gives item=5.
                text = XmlNameUtils.getNodeName(treeNode.getNode()) + "=" + XmlTextUtils.getNodeText(treeNode, false);
            } 

            // These overrides ignore the selected mode: a text-only node shows only its text, and
            // an entity reference shows only its name.
            if (EditorXmlUtils.isTextOnlyNode(treeNode.getNode())) {
                text = XmlTextUtils.getNodeText(treeNode, wrapLinesGui);
            }
            
            if (EditorXmlUtils.isEntityRef(treeNode.getNode())) {
                text = XmlNameUtils.getEntityRefName((EntityRef) treeNode.getNode());
            }
            
        } else if (editTarget == TreeEditTarget.ATTRIBUTE) {
            // edit attribute
            Attribute attribute = editState.getAttribute();
            
            if (modeSelected == EditMode.NAME) {
                text = EditorXmlUtils.getNameWithNamespace(attribute);
                isAttributeName = true;
            } else if (modeSelected == EditMode.VALUE) {
                text = EditorXmlUtils.getValue(attribute);
            } else if (modeSelected == EditMode.BOTH) {
                text = EditorXmlUtils.getNameWithNamespace(attribute) + "=" + EditorXmlUtils.getValue(attribute);
            } 
        }
        
        textField.setText(text);          

        // Focus is deferred to a later pulse when editing an attribute name that was started by a
        // key press, and always on macOS; otherwise it is applied at once.
        if (isAttributeName && editState.getEditOnKeyPressed()) {
            Platform.runLater(() -> FxControlUtils.selectAndFocus(textField));
        } else {
            if (App.isMac) {
                // note: on mac it is not possible to only select the text - this is a workaround, same with above
                Platform.runLater(() -> FxControlUtils.selectAndFocus(textField));
            } else {
                // select all and focus (works ok on windows)
                FxControlUtils.selectAndFocus(textField);
            }
        }
    }
    
    /**
     * Checks follow the same order as edit, so text-only nodes and entity references are handled
     * before the mode is considered.
     */
    public void onEditingFinished(FileTreeNode treeNode, String text, TreeEditState editState) {
        EditMode modeSelected = editState.getEditMode();
        TreeEditTarget editTarget = editState.getEditTarget();
        
        // Null text becomes empty: for a text-only node this clears the text, and in NAME mode it
        // leads to the no-name message.
        if (text == null) {
            text = "";
        }
        
        if (editTarget == null) {
            editTarget = TreeEditTarget.CONTENT;
        }
        
        Attribute attribute = editState.getAttribute();

        if (EditorXmlUtils.isTextOnlyNode(treeNode.getNode())) {
            om.getFileTreeManager().changeNodeText(treeNode, text, true);
        } else if (EditorXmlUtils.isEntityRef(treeNode.getNode())) {
            String name = text;
            
            // Entity reference names go through the same validation as node renames, and are not
            // checked for being blank.
            requestRenameNode(treeNode, name);
        } else if (modeSelected == EditMode.NAME) {
            String name = text;
            
            // Blank or whitespace-only names are refused with a message, and nothing is renamed.
            if (name.trim().length() > 0) {
                if (editTarget == TreeEditTarget.CONTENT) {
                    requestRenameNode(treeNode, name);
                } else if (editTarget == TreeEditTarget.ATTRIBUTE) {
                    om.getFileTreeManager().renameAttribute(treeNode, attribute, name, true);
                }               
            } else {
                Message.showInformation(L.get("NO_NAME_ENTERED"), L.get("NO_NAME_ENTERED_TITLE"));
            }           
        } else if (modeSelected == EditMode.VALUE) {
            if (editTarget == TreeEditTarget.CONTENT) {                                            
                om.getFileTreeManager().changeNodeText(treeNode, text, true);
            } else if (editTarget == TreeEditTarget.ATTRIBUTE) {
                om.getFileTreeManager().setAttribute(treeNode, EditorXmlUtils.getNameWithNamespace(attribute), text, true, null);
            }
        } else if (modeSelected == EditMode.BOTH) {
            // split only at the first "=", the value may contain "=" itself
            String[] splitted = text.split("=", 2);
            String name = null;
            
            // Without '=' the whole text is the name and the value stays empty, so the text or
            // attribute value is then cleared as well. Example: 'item' renames the node to item
            // and sets the value to ''. Example: 'a=b=c' gives name a and value b=c.
            if (splitted.length < 2) {
                name = text;
            }
            
            String value = "";
            
            if (splitted.length == 2) {
                name = splitted[0];
                value = splitted[1];
            } else if (splitted.length == 1) {
                name = splitted[0];
            }
            
            // An empty name, as with '=5', skips the rename, but the value 5 is still applied
            // below.
            if (name != null) {
                if (name.isEmpty()) {
                    name = null;
                }
            }
            
            if (name != null) {
                if (editTarget == TreeEditTarget.CONTENT) {                                
                    requestRenameNode(treeNode, name);
                } else if (editTarget == TreeEditTarget.ATTRIBUTE) {
                    om.getFileTreeManager().renameAttribute(treeNode, attribute, name, true);
                }               
            }

            // Runs whether or not the rename above succeeded, so the value is applied even when
            // the name was rejected.
            if (editTarget == TreeEditTarget.CONTENT) {
                om.getFileTreeManager().changeNodeText(treeNode, value, true);
            } else if (editTarget == TreeEditTarget.ATTRIBUTE) {
                om.getFileTreeManager().setAttribute(treeNode, EditorXmlUtils.getNameWithNamespace(attribute), value, true, null);
            }
        }
                  
        // editing is done for sure
        om.editState.resetState();
    }

    /**
     * An invalid name is first corrected by replacing invalid characters and then checked again.
     * The rename happens only if the result passes. A warning then says whether the name was
     * corrected or is still invalid, and the latter includes the error.
     */
    private void requestRenameNode(FileTreeNode treeNode, String name) {
        boolean ok = (InputChecks.verfiyNodeName(name, false) == null);
        boolean showErrorMessage = false; 
        
        if (!ok) {
            name = XmlReplaceUtils.replaceInvalidChars(name);
            showErrorMessage = true;
        } 

        // last validity check
        String error = InputChecks.verfiyNodeName(name, false);
        
        if (error == null) {
            om.getFileTreeManager().renameNode(treeNode, name, true);
        }

        if (showErrorMessage) {
            if (error == null) {
                Message.showWarning(L.get("NAME_ENTERED_INVALID_CORRECTED"), L.get("NAME_INVALID"));
            } else {
                Message.showWarning(L.get("NAME_ENTERED_INVALID_EXT", error), L.get("NAME_INVALID"));
            }
        }
    }
        
    public void onCancelEdit() {
        // note: this will remove the text field
        om.editState.resetState();
        om.paneTree.requestFocusTreeView();         // on mac treeview loses focus if escape is pressed, so we request it back
    }
    
    /**
     * Clears the object master, so any later edit or finish call on this instance would fail.
     */
    public void destroy() {
        om = null;
    }
}
