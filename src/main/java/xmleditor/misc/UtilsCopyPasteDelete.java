/*
 * Copies, pastes and deletes the selected tree nodes through the system clipboard. Copying clones
 * each node under a helper root element and writes that document to the clipboard as text. Pasting
 * handles each selected node in turn: it first tries to parse the clipboard as XML, then as
 * attribute lines of the form name=value, and finally as plain text for the node. The GUI is
 * updated after each node, and the tree results are applied once at the end. Deleting drops the
 * root and any parentless node before removing the rest in one call.
 */
package xmleditor.misc;

import com.obtavio.misc.ClipboardUtils;
import com.obtavio.misc.Pair;
import com.obtavio.misc.StringUtils;
import com.obtavio.xml.raw.XmlFileUtils;

import components.modificator.util.ErrorCollector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ButtonType;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;

import xml.LogHandler;

import xmleditor.dialogs.Message;
import xmleditor.file.ObjectMaster;
import xmleditor.files.Shoutcast;
import xmleditor.lang.L;
import xmleditor.output.CustomXmlWriter;
import xmleditor.tree.FileTreeNode;
import xmleditor.util.XmlCloneUtils;
import xmleditor.xml.EditorXmlUtils;
import xmleditor.xml.XmlAttributeUtils;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlReplaceUtils;
import xmleditor.xml.XmlTextUtils;
import xmleditor.xml.XmlTypeUtils;

public class UtilsCopyPasteDelete 
{
	/**
	 * Copy (cut) selected nodes as XML 
	 **/
	public static void doCopyNodesXml (ObjectMaster om, List<FileTreeNode> treeNodes, boolean envelop) throws IOException
	{
		// The helper root element gathers every clone so that several nodes serialize as one
		// document; addOrInsertWholeDocument recognizes the same element name and unwraps it when
		// pasting back.
		Document newDoc = EditorXmlUtils.createEmptyDocument(XmlFileUtils.HELPER_ELEMENT);
		for (int i=0;i<treeNodes.size();i++)
		{
			FileTreeNode tn = treeNodes.get(i);
			Content newNode;
			if (tn.isElementNode())
			{
				// Elements are cloned with filtering against the undo manager, while text and
				// other content is cloned directly.
				newNode = XmlCloneUtils.cloneNodeFiltered(tn, om.getFileTreeManager().getUndoManager());
			}
			else
			{
				newNode = XmlCloneUtils.cloneContent(tn.getNode());
			}			
			EditorXmlUtils.addContent(newDoc.getRootElement(), newNode);
		}
		
		// Envelop..
		boolean keepXmlTag = envelop;
		// Example: with envelop set, two nodes keep both the XML declaration and the helper
		// wrapper, one ordinary element drops the wrapper, and one single tree node keeps it
		// again.
		boolean keepRootTag = envelop;
		
		// ..but if only a single node is selected then do not keep the outer tag
		if (envelop && treeNodes.size() == 1)
		{
			keepRootTag = false;
		}
		
		// ..unless that node is a single node, then keep the outer tag
		if (envelop && treeNodes.size() == 1 && XmlTypeUtils.isSingleTreeNode(treeNodes.get(0)))
		{
			keepRootTag = true;
		}
		
		// Convert to string				
		String encoding = om.getFileTreeManager().getUsedEncoding();
		CustomXmlWriter writer = new CustomXmlWriter(om.getFileTreeManager());
		String fileText = writer.writeToFile(newDoc, null, keepXmlTag, keepRootTag, encoding);
		
		// Trim new lines 
		ClipboardUtils.setClipboard(UtilsEditor.trimNewLinesOnly(fileText));
	}
	
	/**
	 * Paste
	 **/
	public static int doPaste (ObjectMaster om, List<FileTreeNode> treeNodes, ErrorCollector errorCollector) throws IOException
	{
		int successCounter = 0;
		
		// Is any clipboard content?
		String clipboardText = ClipboardUtils.getClipboard();
	
		// A missing clipboard becomes an empty string so that the parse, split and contains calls
		// below have text to work on.
		if (clipboardText == null)
			clipboardText = "";
		
		// Iterate through nodes
		for (int i=0;i<treeNodes.size();i++)
		{
			FileTreeNode treeNode = treeNodes.get(i);
			// A one-element list is built because pasteAttributes and pasteText take lists, yet
			// each selected node must be handled and counted on its own.
			ArrayList<FileTreeNode> treeNodeArrayList = new ArrayList<FileTreeNode>();
			treeNodeArrayList.add(treeNode);
			
			// Try to parse XML
			String errortext = null;
			Document documentTmp = null;
			// Any exception leaves documentTmp null, so the node falls through to the attribute
			// and text paths instead of aborting the whole paste.
			try
			{
				// The target is passed only when the node is an element; otherwise null. The
				// parser returns the error text first and the document second.
				Element target = null;
				if (XmlTypeUtils.isElement(treeNode))
				{
					target = (Element)treeNode.getNode();
				}
				Pair<String,Document> result = EditorXmlUtils.tryToParseText(clipboardText, target);
				documentTmp = result.getSecond();
				errortext = result.getFirst();
			}
			catch (Exception e)
			{
				
			}
			
			// If valid XML 
			if (documentTmp != null && documentTmp.getRootElement() != null)
			{
				// Finally edit document
				Document document = om.getFileTreeManager().getDocument();				
				
				// Single or multi node?
				if (EditorXmlUtils.isSingleNode(treeNode.getNode()))
				{					
					// Inform user
					String text = L.get("CANNOT_ADD_SUBNODE");
					String title = L.get("CANNOT_ADD_SUBNODE_TITLE");		
					// With a collector, errors are gathered for a batch; without one, a warning
					// dialog is shown at once.
					if (errorCollector != null)
					{
						errorCollector.addError(title, text);						
					}
					else
					{
						Message.showWarning(text, title);
					}
				}
				else
				{				
					// Add XML part
					addOrInsertWholeDocument(om, documentTmp, document, treeNode, true);
					successCounter++;
				}
				// Parsed XML never reaches the attribute or text paths, and
				// updateGuiAfterTreeChange is skipped for this node.
				continue;
			}
	
			// Found clipboard content(?)			
			if (clipboardText != null)
			{				
				// Test if pasted data are all attributes
				boolean attributesPasted = pasteAttributes(om, clipboardText, treeNodeArrayList, errorCollector);
				// A successful attribute paste counts the node; otherwise the clipboard is treated
				// as an error case or as text.
				if (attributesPasted)
				{
					successCounter++;
				}
				else
				{					
					// The regex matches the parser's unbound-namespace-prefix message; the node is
					// then skipped and gets no text.
					if (errortext != null && errortext.matches(".*The prefix \".*\" for element \".*\" is not bound.")  )
					{
						String text = L.get("PASTE_NS_MISSING", errortext);
						String title = L.get("PASTE_NOT_POSSIBLE");		
						if (errorCollector != null)
						{
							errorCollector.addError(title, text);							
						}
						else
						{
							Message.showWarning(text, title);
						}
						continue;
					}
					else
					{
						// Text containing angle brackets looks like broken XML, so the user is
						// warned, but it is still pasted as text and counted.
						if (clipboardText.contains("<") && clipboardText.contains(">"))
						{
							String text = L.get("CLIPBOARD_INVALID", errortext);
							String title = L.get("PASTE_NOT_POSSIBLE");		
							if (errorCollector != null)
							{
								errorCollector.addError(title, text);
							}
							else
							{
								Message.showWarning(text, title);
							}
						}
						pasteText(om, clipboardText, treeNodeArrayList);
						successCounter++;
					}
				}
			}
			om.getFileTreeManager().updateGuiAfterTreeChange();
		}		
		// Changes are applied once after all nodes, and then the selection change is broadcast.
		om.getFileTreeManager().applyResults(true);
		
		// Report selection has been changed
		Shoutcast.reportTreeNodeSelectedChanged(om);
		// The count is the number of nodes that received XML, attributes or text.
		return successCounter;
	}
	
	/**
	 * Paste XML
	 **/
	public static void addOrInsertWholeDocument (ObjectMaster om, Document documentSource, Document documentDestination, 
			FileTreeNode destination, boolean addTrueInsertFalse)
	{
		// Contents of the parsed root
		List<Content> contents = documentSource.getRootElement().getContent();
		
		// Wrapper tag exists?
		if (XmlNameUtils.getNodeName(documentSource.getRootElement()).equals(XmlFileUtils.HELPER_ELEMENT))
		{
			// .. yes, add all sub-tags
			for (Content content : contents)
			{
				// At least text should be protected against adding empty text
				if (EditorXmlUtils.isText(content))
				{
					// When the helper wrapper is unwrapped, text contents without text are skipped
					// so that no empty text is added.
					if (!EditorXmlUtils.hasText(content))
					{
						continue;
					}
				}
				
				// Each content is cloned so that the tree receives nodes detached from the parsed
				// source document.
				Content cloned = XmlCloneUtils.cloneContent(content);
				if (addTrueInsertFalse)
				{
					om.getFileTreeManager().addNode(destination, cloned, false);
				}
				else
				{
					// In insert mode the clone goes into the destination's parent, positioned
					// relative to the destination.
					om.getFileTreeManager().insertNode((FileTreeNode)destination.getParent(), destination, cloned, false, null);
				}
			}
		}
		else
		{
			// .. no, add directly
			Element nodeTmp = documentSource.getRootElement();
			Content cloned = XmlCloneUtils.cloneContent(nodeTmp);
			if (addTrueInsertFalse)
			{
				om.getFileTreeManager().addNode(destination, cloned, false);
			}
			else
			{
				om.getFileTreeManager().insertNode((FileTreeNode)destination.getParent(), destination, cloned, false, null);
			}
		}
	}

	/**
	 * Paste text
	 **/
	private static void pasteText (ObjectMaster om, String text, ArrayList<FileTreeNode> treeNodes)
	{
		for (FileTreeNode treeNode : treeNodes)
		{
			// Get current text
			String textGiven = XmlTextUtils.getNodeText(treeNode,true);
			// Confirmation is asked only when the node already has text.
			if (textGiven.length() > 0)
			{
				// Node has text, confirm override
				ButtonType option = Message.showConfirmYesNoCancel(L.get("NODE_HAS_TEXT", XmlNameUtils.getNodeName(treeNode.getNode())),
						null, L.get("NODE_HAS_TEXT_TITLE"));
				// NO skips this node only.
				if (option == ButtonType.NO)
				{
					// Skip this tag
					continue;
				}
				if (option == ButtonType.CANCEL || option==ButtonType.CLOSE)
				{
					// CANCEL or CLOSE stops the remaining nodes as well.
					return;
				}
			}
			// Replace text
			om.getFileTreeManager().changeNodeText(treeNode, text, false);
		}		
	}
	
	/**
	 * Paste attribute
	 **/
	private static boolean pasteAttributes (ObjectMaster om, String text, 
			ArrayList<FileTreeNode> treeNodes, ErrorCollector errorCollector)
	{
		// Prepare lines
		List<String> lines = new ArrayList<String>();
		// Each line is trimmed, which also removes a trailing carriage return from Windows-style
		// line ends.
		String[] splitted = text.split("\n");
		for (int i=0;i<splitted.length;i++)
		{
			String line = splitted[i];
			line = line.trim();
			lines.add(line);
		}
		
		// Test validity of lines
		for (String line : lines)
		{
			// Every non-empty line must split into exactly two parts on '='. Example: id="a=b"
			// gives three parts, so the whole clipboard is rejected as attributes.
			String[] lineSplitted = line.split("=");
			if (line.length() > 0 && lineSplitted.length != 2)
			{
				// Not valid
				return false;
			}
			if (!EditorXmlUtils.isValidNodeName(lineSplitted[0]))
			{
				// Not valid
				return false;
			}
		}		
		
		// Single tree nodes are skipped here, yet the method still returns true for them.
		for (FileTreeNode treeNode : treeNodes)
		{
			// Paste attributes
			if (XmlTypeUtils.isSingleTreeNode(treeNode)) continue;
			
			// Add all attributes
			for (String line : lines)
			{
				// Empty line?
				if (line.length() == 0)
				{
					continue;
				}
				
				// Is an attribute?
				if (!XmlAttributeUtils.isAttributeCode(line))
				{
					continue;
				}
				
				try
				{
					int index = line.indexOf("=");
					String attrName = line.substring(0, index);
					// The value is everything after the first '='. Its quotes are stripped and
					// special characters replaced, so title="x y" becomes name title and value x
					// y.
					String attrValue = line.substring(index+1);					
					attrValue = StringUtils.replaceAllNoRegex(attrValue, "\"", "");
					attrValue = XmlReplaceUtils.replaceSpecials(attrValue);
					
					// Find attribute
					Attribute existing = EditorXmlUtils.getAttribute((Element)treeNode.getNode(), attrName);		
					// A new attribute is added directly; an existing one is overwritten only after
					// the user confirms.
					if (existing == null)
					{
						// Add new attribute
						om.getFileTreeManager().addAttribute(treeNode, attrName, attrValue, false, false, errorCollector);
					}
					else
					{
						// Change value
						ButtonType option = Message.showConfirmYesNoCancel(L.get("NODE_HAS_ATTRIBUTE", 
								XmlNameUtils.getNodeName(treeNode.getNode()),attrName),
								null, L.get("NODE_HAS_ATTRIBUTE_TITLE"));
						if (option == ButtonType.NO)
						{
							// Skip this attribute
							continue;
						}
						if (option == ButtonType.CANCEL || option==ButtonType.CLOSE)
						{
							// Cancelling still returns true, so the caller counts the node and
							// does not paste the text.
							return true;
						}
						
						// Change value
						om.getFileTreeManager().changeAttributeValue(treeNode, existing, attrValue, false);
					}
				}
				catch (Exception e)
				{
					// Operation failed, just report this and continue
		   			LogHandler.error("Paste attribute failed", e);				
				}
			}
		}		
	
		// Reaching this point means every line was valid, even if no attribute was actually
		// changed.
		return true;
	}
	
	/**
	 * Execute delete
	 * @param treeNodes tree nodes
	 */
	public static void doDelete (ObjectMaster om, List<FileTreeNode> treeNodes)
	{
		// Remove any root nodes
		List<FileTreeNode> canDelete = new ArrayList<FileTreeNode>();
		for (FileTreeNode treeNode : treeNodes)
		{			
			if (treeNode.equals(om.getFileTreeManager().getRootTreeNode()))			
			{
				// The root is reported to the user and left out.
				Message.showError(L.get("CANNOT_DELETE_ROOT"),L.get("CANNOT_DELETE_ROOT_TITLE"));
				continue;
			}
			// A node without a parent is left out silently.
			if (treeNode.getParent() == null)
				continue;
			canDelete.add(treeNode);
		}
		
		// Delete directly
		om.getFileTreeManager().deleteNodes(canDelete);	
	}
}
