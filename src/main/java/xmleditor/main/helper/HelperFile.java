/*
 * Opens template files for new documents and builds a print preview of the selected file's visible
 * view. showNewFileDialog maps the dialog's choice to a default template path and a
 * completion-list mode, opens the file through ControllerFileOpen, then sets that mode and clears
 * the dirty flag so the untouched template does not count as changed. filePrint takes the node and
 * print rectangle from the code area or the tree, whichever is shown. On macOS it swaps an
 * unusable font for a replacement before the preview opens and undoes the swap once open returns.
 */
package xmleditor.main.helper;

import com.obtavio.fx.window.AppWindowFx;

import components.print.dialog.DialogPrintPreview;
import components.print.intf.IPrintSettingsListener;

import cp.icon.IIconFactory;
import cp.tooltip.ITooltipFactory;
import cp.util.Rect;

import java.util.Set;

import javafx.collections.ObservableList;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.layout.Region;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import org.fxmisc.richtext.CodeArea;

import xmleditor.constant.EditorConstants;
import xmleditor.controller.ControllerFile;
import xmleditor.controller.ControllerFileOpen;
import xmleditor.dialogs.DialogNewFile;
import xmleditor.dialogs.util.DialogOptionsController;
import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.panes.PaneCode;
import xmleditor.util.ApplyCssEditor;
import xmleditor.util.FxUtil;

public class HelperFile
{
	private static final String FONT_NAME_SYSTEM = "system";

	private static final String FONT_NAME_REPLACEMENT = "Tahoma";

	/**
	 * The three kinds offered by the new-file dialog; each is-method tests one constant, and
	 * showNewFileDialog branches on them.
	 */
	public static enum FileTypeXml
	{
		XML, XSD, XSLT;

		public boolean isXml()
		{
			return this == FileTypeXml.XML;
		}

		public boolean isXsd()
		{
			return this == FileTypeXml.XSD;
		}

		public boolean isXslt()
		{
			return this == FileTypeXml.XSLT;
		}
	}

	/**
	 * Opens the 'New File' dialog
	 */
	public static void showNewFileDialog()
	{
		DialogNewFile dialog = new DialogNewFile(AppWindowFx.getStage());
		dialog.open();

		FileTypeXml selection = dialog.getSelection();

		// A null selection means the dialog closed without a choice, so nothing is opened.
		if (selection == null)
			return;

		String path = null;
		ObjectMaster.CompletionListMode completionMode = null;

		if (selection.isXml())
		{
			path = Config.FILE_DEFAULT_XML.getAbsolutePath();
			completionMode = ObjectMaster.CompletionListMode.SELF;
		}
		else if (selection.isXsd())
		{
			path = Config.FILE_DEFAULT_XSD.getAbsolutePath();
			completionMode = ObjectMaster.CompletionListMode.XSD;
		}
		else if (selection.isXslt())
		{
			path = Config.FILE_DEFAULT_XSL.getAbsolutePath();
			completionMode = ObjectMaster.CompletionListMode.XSL;
		}

		// open the file
		EditorFile opened = ControllerFileOpen.openFile(path);

		// Returning here keeps om() from being called when opening failed.
		if (opened == null)
			return;

		// set the completion list accordingly
		opened.om().completionListMode = completionMode;

		// it should not be dirty
		opened.om().getFileTreeManager().setNotDirty();
	}

	/**
	 * The code view is measured from its rendered paragraphs; the tree view reports its own print
	 * size and is shifted by one pixel, with the matching offset passed to the preview.
	 */
	public static void filePrint()
	{
		EditorFile editorFile = ControllerFile.getSelected();
		ObjectMaster om = editorFile.om();
		PaneCode paneCode = om.paneCode;
		int printOffsetY = 0;

		String font = null;
		Region node;
		Rect rect;
		boolean printCode = om.fileView.isCodeVisible();

		if (printCode)
		{
			CodeArea codeArea = paneCode.getCodeArea();
			font = paneCode.getFontFace();
			node = codeArea;

			// Starting at 1 keeps the rectangle non-zero when no paragraph is rendered.
			double width = 1;
			double height = 1;

			// measure the extent of the rendered paragraphs
			Set<Node> boxes = node.lookupAll(".paragraph-text");

			// Height is the lowest bottom edge of a paragraph's parent, and width is the rightmost
			// end of any Text run. For example, runs ending at x 300 and 420 give a width of 420,
			// which becomes 470 after the padding below.
			for (Node box : boxes)
			{
				if (box instanceof TextFlow)
				{
					TextFlow textFlow = (TextFlow) box;
					Parent parent = textFlow.getParent();

					Bounds boundsInParent = parent.getBoundsInParent();
					double maxY = boundsInParent.getMaxY();
					height = Math.max(maxY, height);

					ObservableList<Node> children = textFlow.getChildren();
					for (Node child : children)
					{
						if (child instanceof Text)
						{
							Text text = (Text) child;
							boundsInParent = text.getBoundsInParent();

							double maxX = boundsInParent.getMaxX();
							width = Math.max(width, maxX);
						}
					}
				}
			}

			width += 50;

			rect = Rect.get(0, 0, width, height);
		}
		else
		{
			font = Config.properties.getProperty(EditorConstants.getConfigStringFontFace(EditorConstants.FONT_SETTING.TREE));
			rect = om.paneTree.getFileTree().getPrintSize();

			node = om.paneTree.getFileTree().getContent();

			// shift the print area by one pixel
			rect.setX(1);

			// set this offset for the print dialog
			printOffsetY = 1;
		}

		IPrintSettingsListener listener = new IPrintSettingsListener()
		{
			@Override
			public void setScale(double newScale)
			{
				// Only the scale is kept, on the ObjectMaster; zoom calls are ignored and getZoom
				// reports 0.
				om.printScaleTree = newScale;
			}

			@Override
			public void setZoom(double zoom, boolean sender)
			{

			}

			@Override
			public double getZoom()
			{
				return 0;
			}
		};

		// set the icon factory
		IIconFactory iconFactory = new IIconFactory()
		{
			@Override
			public void setIcon(Button button, String filename)
			{
				FxUtil.setIcon(button, filename);

			}
		};

		// set the tooltip factory
		ITooltipFactory tooltipFactory = new ITooltipFactory()
		{
			@Override
			public void setTooltip(Control control, String tooltip)
			{
				FxUtil.setTooltip(control, tooltip);
			}
		};

		// Lowercasing lets a stored name such as "System" match FONT_NAME_SYSTEM.
		if (font != null)
			font = font.toLowerCase();

		boolean applyDefaultFont = false;
		// On macOS a missing font, the "system" name or a name starting with a dot all trigger the
		// replacement font.
		if (App.isMac && (font == null || FONT_NAME_SYSTEM.equals(font) || font.startsWith(".")))
		{
			applyDefaultFont = true;
		}

		/**
		 * make all files dirty so that they paint new,
		 * even the children/folders
		 */
		if (applyDefaultFont)
		{
			// the font must be set correctly first
			DialogOptionsController.makeDirtyAllFiles(FONT_NAME_REPLACEMENT);

			// The print CSS goes on the code pane's scene only when that pane exists.
			if (paneCode != null)
			{
				ApplyCssEditor.applyCssPrint(paneCode.getScene());
			}
		}

		DialogPrintPreview dialog = new DialogPrintPreview(AppWindowFx.getStage(), node, rect, listener,
				L.get("PRINT_PREVIEW"), false, iconFactory, tooltipFactory, om.getFilename(),
				printOffsetY);

		// apply css to the dialog scene
		ApplyCssEditor.applyOnce(dialog.getDialog().getScene());

		dialog.open();

		// Runs after open returns: calling makeDirtyAllFiles with null instead of the replacement
		// name, and removing the print CSS, reverse the changes made before the preview.
		if (applyDefaultFont)
		{
			DialogOptionsController.makeDirtyAllFiles(null);

			if (paneCode != null)
			{
				ApplyCssEditor.removeCssPrint(paneCode.getScene());
			}
		}
	}
}
