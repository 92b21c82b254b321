/*
 * Builds a small options pane for copying tree nodes and performs the copy with the chosen
 * options. The constructor registers the instance on the shared ObjectMaster and creates the
 * controls. doCopy reads the radio buttons and the check box at the moment of copying, so a change
 * in the pane takes effect on the next copy without any listeners.
 */
package xmleditor.panes;

import com.obtavio.misc.ClipboardUtils;

import java.io.IOException;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;

import xmleditor.file.ObjectMaster;
import xmleditor.files.ObjectMasterFrame;
import xmleditor.lang.L;
import xmleditor.misc.UtilsCopyPasteDelete;
import xmleditor.misc.UtilsEditor;
import xmleditor.tree.FileTreeNode;

@SuppressWarnings("javadoc")
public class PaneAdjustCopyPaste
{
	private ObjectMaster om;
	private VBox pane;
	private VBox optionsCopy;
	private RadioButton copyModePartial;
	private RadioButton copyModeFull;
	private ToggleGroup groupCopyMode;
	private CheckBox copyFullXml;

	public PaneAdjustCopyPaste(ObjectMaster om)
	{
		this.om = om;
		this.om.paneAdjustCopyPaste = this;
		init();
		initCopyOptions();
	}

	public Node getContent()
	{
		return pane;
	}

	private void init()
	{
		pane = new VBox();
  	 pane.setPadding(new Insets(0, 0, 0, 8));
	}

	private void initCopyOptions()
	{
		optionsCopy = new VBox();
		this.copyModePartial = new RadioButton(L.get("COPY_NODES_ONLY"));
		this.copyModeFull = new RadioButton(L.get("COPY_FULL_PATHS"));
		this.copyFullXml = new CheckBox(L.get("COPY_FULL_XML"));
		
		groupCopyMode = new ToggleGroup();
		this.copyModePartial.setToggleGroup(groupCopyMode);
		this.copyModeFull.setToggleGroup(groupCopyMode);
		// Partial copy is preselected, so a fresh pane copies only the nodes until the user
		// switches.
		this.copyModePartial.setSelected(true);
		optionsCopy.getChildren().add(copyModePartial);
		optionsCopy.getChildren().add(copyModeFull);
		optionsCopy.getChildren().add(copyFullXml);
		pane.getChildren().add(optionsCopy);
	}

	public void doCopy(List<FileTreeNode> treeNodes) throws IOException
	{
		// Read once up front and passed to both branches, so the check box applies in either copy
		// mode.
		boolean envelop = copyFullXml.isSelected();
		if (copyModePartial.isSelected())
		{
			UtilsCopyPasteDelete.doCopyNodesXml(om, treeNodes, envelop);
		}
		else if (copyModeFull.isSelected())
		{
			String xmlText = om.getFileTreeManager().getXmlFullPath(treeNodes, envelop, om);
			// A null result leaves the clipboard as it was.
			if (xmlText != null)
				ClipboardUtils.setClipboard(UtilsEditor.trimNewLinesOnly(xmlText));
		}
		
		// Runs after either branch, even when nothing reached the clipboard.
		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.EDIT_ACTION);
	}
}
