/*
 * Holds one docked piece of content: its dock node, its content type and, for XML content, the
 * editor file shown in it. ContentsOpened searches these fields to map between nodes and files.
 */
package xmleditor.files;

import com.anchorage.docks.node.DockNode;

import xmleditor.file.EditorFile;

public class ContentInst
{
	public EditorFile fileView;

	public DockNode dockNode;
	/**
	 * Defaults to XML, so the first constructor always yields XML content.
	 */
	public ContentType contentType = ContentType.XML;

	public ContentInst(EditorFile fileView,DockNode dockNode)
	{
		this.fileView = fileView;
		this.dockNode = dockNode;
	}

	/**
	 * Leaves fileView null, for content that is not backed by an editor file.
	 */
	public ContentInst(DockNode dockNode, ContentType contentType)
	{
		this.dockNode = dockNode;
		this.contentType = contentType;
	}

	public boolean isXml()
	{
		return contentType.isXml();
	}
	
	public boolean isRecent()
	{
		return contentType.isRecent();
	}

	@Override
	public String toString()
	{
		return "Content [fileView=" + fileView + ", dockNode=" + dockNode + ", contentType=" + contentType + "]";
	}



	
}
