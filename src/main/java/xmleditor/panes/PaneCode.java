/*
 * Hosts the text editor that shows the document as XML code and keeps it in step with the tree
 * view. A TexteditUpdateThread started in init pushes generated text in through setCode, while
 * user edits mark the pane dirty. If generated text arrives while edits are pending, it is held
 * back and a conflict is flagged instead. applyChangesRequested and the close path parse the
 * edited text and, on success, replace the tree's document. performClose stops the thread and
 * clears the references, so it must be the last call on the instance.
 */
package xmleditor.panes;

import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.node.interfaces.DockNodeCloseRequestHandler;
import com.obtavio.fx.font.FontSetting;
import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;

import components.textedit.IPaneEditorParent;
import components.textedit.PaneEditor;

import cp.dialog.MessageBase;
import cp.window.AppWindowCommon;

import javafx.scene.Scene;
import javafx.scene.control.ButtonType;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Region;
import javafx.stage.Window;

import org.fxmisc.richtext.CodeArea;
import org.jdom2.Document;

import xml.LogHandler;

import xmleditor.constant.EditorConstants;
import xmleditor.context.ContextMenuCode;
import xmleditor.dialogs.Message;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.panes.code.CodeToolbar;
import xmleditor.textedit.TexteditUpdateThread;
import xmleditor.xml.EditorXmlUtils;

public class PaneCode implements IPaneEditorParent
{
	private ObjectMaster om;

   private PaneEditor editorPane;
   private BorderPane pane;
   
   private TexteditUpdateThread updateThread = null;
   private CodeToolbar toolbar;
   private boolean dirty = false;
   private boolean hasConflict = false;
   private boolean selectTextOnLoad = false;
   
	public ContextMenuCode contextMenu;
	private FontSetting fontSetting;
   
   public PaneCode(ObjectMaster om)
   {
      this.om = om;
      this.om.paneCode = this;
      contextMenu = new ContextMenuCode(om);
      init();
   }
   
   private void init()
   {
   	// The editor pane must exist before the font and color updates below, which configure it.
   	editorPane = new PaneEditor(this);
   	editorPane.setContextmenu(contextMenu.contextMenu);
   	updateFontSetting();
   	updateColors();
   	
   	updateThread = new TexteditUpdateThread(om, this);
   	updateThread.start();
   		
   	toolbar = new CodeToolbar(this);
		pane = new BorderPane();
   	pane.setTop(toolbar.getContent());
   	pane.setCenter(editorPane.getContent());
   	
   	boolean wrapLines = Config.getBooleanProperty("wrapLines", false);
   	setWrapLines(wrapLines);
   }
   
   public void applyFontSizeStep(boolean down)
   {
   	editorPane.applyFontSizeStep(down);
   }

   public void initCloseHandler(DockNode dockNode)
   {
   	dockNode.setCloseRequestHandler(new DockNodeCloseRequestHandler()
		{
			@Override
			public boolean canClose()
			{
				// performClose runs here once the user has agreed, so cleanup happens only when
				// the dock node really closes.
				boolean closing = PaneCode.this.canClose();
				if (closing)
					PaneCode.this.performClose(false);
				return closing;
			}
		});
   }

   public boolean canClose()
	{
		if (dirty)
		{
			Window window = AppWindowCommon.getMessagesStage();
			Scene scene = editorPane.getContent().getScene();
			// Prefers the window that shows the editor; the messages stage is the fallback when
			// the pane is not in a scene.
			if (scene != null)
				window = scene.getWindow();
			ButtonType result = MessageBase.showConfirmYesNoCancel(window,
				L.get("CLOSING_XML_CHANGED"), 
				L.get("CLOSING_XML_CHANGED_MESSAGE"), 
				L.get("XML_CHANGED_TITLE"));
	
			if (result == ButtonType.YES)
			{
				// The close goes ahead only if the text parsed and the user confirmed any
				// overwrite.
				boolean continueClose = applyToTree();
				return continueClose;
			}
			else if (result == ButtonType.NO)
			{
				// don't apply, code will simply disappear
				setDirty(false);
				return true;
			}
			// Cancel, or any other result, keeps the pane open with its edits.
			return false;
		}
		return true;
	}
   
   public void performClose(boolean needsUndock)
   {
   	om.fileView.closeCode(needsUndock);
   	
   	updateThread.stopThread();
   	updateThread = null;
   	
   	om.paneCode = null;
   	contextMenu = null;
		// om is null from here on, so no other method on this instance may be called afterwards.
		om = null;
   }
   
	public void updateFontSetting()
	{
		fontSetting = new FontSetting();

		// If nothing is configured, the face stays null and the size falls back to 15.
		String fontFace = Config.getStringProperty(EditorConstants.getConfigStringFontFace(EditorConstants.FONT_SETTING.TEXTEDIT), null);
		fontSetting.face = fontFace;
		int fontSize = Config.getIntProperty(EditorConstants.getConfigStringFontSize(EditorConstants.FONT_SETTING.TEXTEDIT), 15);
		fontSetting.size = fontSize;
		
		editorPane.setFontSetting(fontSetting);
	}
	
	public void updateColors()
	{
		editorPane.updateColors(Config.colorsSpecial.background);
	}
	
	public String getFontFace()
	{
		return fontSetting.face;
	}

	public void setCode(String code, boolean doneByUser)
	{
		String dirtyText = null;
		boolean dirtyBefore = dirty;
		
		// Generated text that arrives while the user has unapplied edits must not overwrite them,
		// so the editor keeps its text and the toolbar shows a conflict message.
		if (!doneByUser && dirty)
		{
			dirtyText = L.get("XML_CHANGED_CONFLICT");
			hasConflict = true;
		}
		else
		{
			editorPane.setXmlCode(code, true);
			hasConflict = false;
		}
		
		toolbar.setEditState(dirtyText);
		
		// don't reset dirty on conflict, but only restore if the user edits are added again
		if (doneByUser && dirtyBefore)
		{
			setDirty(true);
		}
		
		// One-shot request: the text selection happens after the next load, then the flag resets.
		if (selectTextOnLoad)
		{
			om.paneTree.selectInTextedit();
			selectTextOnLoad = false;
		}
	}

	@Override
	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
		String dirtyText = null;
		if (dirty)
			dirtyText = L.get("XML_CHANGED_TITLE");
		toolbar.setEditState(dirtyText);
		om.fileView.applyCodeDirtyState(dirty);
		hasConflict = false;
	}
	
	public void setFileTreeDirtyFalse()
	{
		// Refreshes only the toolbar message from the current dirty flag, without changing the
		// flag or notifying the file view.
		String dirtyText = null;
		if (dirty)
			dirtyText = L.get("XML_CHANGED_TITLE");
		toolbar.setEditState(dirtyText);
		hasConflict = false;
	}
	
	public void undoCode()
	{
		editorPane.undoTextedit();
	}
	
	public void redoCode()
	{
		editorPane.redoTextedit();
	}
	
	public boolean canUndoCode()
	{
		return editorPane.canUndoTextedit();
	}

	public boolean canRedoCode()
	{
		return editorPane.canRedoTextedit();
	}
   
   public String getCode()
   {
      return editorPane.getXmlCode();
   }

   public boolean getUpdateCode()
   {
   	return toolbar.getUpdateCode();
   }

   public boolean getWrapLines()
   {
   	return editorPane.getCodeArea().isWrapText();
   }
   
   public void setWrapLines(boolean wrapLines)
   {
   	editorPane.getCodeArea().setWrapText(wrapLines);
   }
	
	public void requestSelectRange(PathSteps steps)
	{
   	updateThread.selectSteps(steps);
	}

	public Region getCodeAreaRegion()
	{
		return editorPane.getCodeAreaRegion();
	}

	public CodeArea getCodeArea()
	{
		return editorPane.getCodeArea();
	}

	public void applyDiscardChanges(boolean force)
	{
		// Clearing dirty first means setCode does not treat the reloaded text as a conflict when
		// it arrives without doneByUser.
		setDirty(false);
		requestUpdateCode(true);
	}

	public void setSelectTextOnLoad(boolean selectTextOnLoad)
	{
		this.selectTextOnLoad = selectTextOnLoad;
	}
	
	public void requestUpdateCode(boolean force)
	{
		updateThread.triggerUpdateText();
	}

	public boolean applyChangesRequested()
	{
		boolean textOk = applyToTree();
		if (textOk)
		{
			// Clears dirty also when the parse produced no document, then regenerates the code
			// from the tree.
			setDirty(false);
			requestUpdateCode(true);
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private boolean applyToTree()
	{
		if (hasConflict)
		{
			ButtonType button = MessageBase.showConfirmYesNoCancel(AppWindowCommon.getMessagesStage(), 
				L.get("APPLY_CHANGES_OVERWRITE_TREE"), 
				L.get("APPLY_CHANGES_OVERWRITE_TREE_MESSAGE"),
				L.get("APPLY_CHANGES"));

			// Only No and Cancel abort; any other result, including Yes, continues to the parse.
			if (button == ButtonType.NO)
				return false;
			else if (button == ButtonType.CANCEL)
				return false;
		}
		else
		{
			// ask before overwriting changes made in the tree
			int modRequestCount = om.getFileTreeManager().getUndoManager().getActionsCount();
			// Undoable tree actions, or a tree already marked out of sync with the text, mean the
			// tree holds changes that the text would discard.
			if (modRequestCount > 0 || om.getFileTreeManager().state.asyncWithTextedit)
			{
				boolean yes = Message.showConfirmDialogYesNo(L.get("TREE_HAS_CHANGES"), 
					null,
					L.get("TREE_HAS_CHANGES_TITLE"));
				
				if (!yes)
					return false;
			
			}
		}
		
		Document doc = null;
		Pair<String, Document> result = null;
		try
		{
			// The result pairs an error message with the parsed document; a thrown exception is
			// logged and aborts the apply.
			result = EditorXmlUtils.tryToParseText(editorPane.getXmlCode(), null);
			if (result != null)
				doc = result.getSecond();
		}
		catch (Exception ex)
		{
			LogHandler.error(ex);
			return false;
		}
		
		String error = null;

		// A null result carries no message of its own, so a generic unknown error is reported.
		if (result == null)
			error = L.get("UNKNOWN");
		else if (result.getFirst() != null)
			error = result.getFirst();
		
		if (error != null)
		{
			Message.showWarning(L.get("XML_CODE_HAS_ERROR", error),	
				L.get("XML_CODE_HAS_ERROR_TITLE"));
			return false;
		}
		else
		{
			if (doc != null)
			{
				// History is cleared before the parsed document replaces the tree's document, then
				// the tree is marked modified and back in sync with the text.
				setDirty(false);
				om.getFileTreeManager().clearHistory();
				om.getFileTreeManager().setDocument(doc);
				om.getFileTreeManager().setToDirty();						
				om.getFileTreeManager().setNotAsyncWithTextedit();
			}
		}
		
		// Also reached when parsing gave neither an error nor a document, which leaves the tree
		// unchanged.
		return true;
	}

	public void onClose()
	{
		updateThread.stopThread();
	}
	
	public Region getContent()
	{
		return pane;
	}

	public Scene getScene()
	{
		return pane.getScene();
	}

	public boolean getSelectRange()
	{
		return toolbar.getApplySelection();
	}
	
	public void selectRange(Pair<Integer, Integer> range)
	{
		editorPane.selectInCode(range.getFirst(), range.getSecond(),  true);
	}

	@Override
	public DockNode getDockNode()
	{
		return null;
	}
}
