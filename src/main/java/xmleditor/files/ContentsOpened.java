/*
 * Keeps the ordered list of open content instances and answers lookups by dock node, by editor
 * file, or for the first RECENT entry. Every lookup scans the list in insertion order, returns the
 * first match, and returns null when nothing matches.
 */
package xmleditor.files;

import com.anchorage.docks.node.DockNode;
import com.obtavio.misc.EqualsUtil;

import java.util.ArrayList;
import java.util.List;

import xmleditor.file.EditorFile;

public class ContentsOpened
{
	private List<ContentInst> contents = new ArrayList<>();

	public void add(ContentInst inst)
	{
		contents.add(inst);
	}
	
	public void remove(ContentInst inst)
	{
		contents.remove(inst);
	}

	/**
	 * Returns the backing list itself, so changes made through it alter this registry.
	 */
	public List<ContentInst> get()
	{
		return contents;
	}

	public boolean hasContents()
	{
		return !contents.isEmpty();
	}

	public EditorFile getFileView(DockNode dockNode)
	{
		for (ContentInst inst : contents)
		{
			if (EqualsUtil.isEqual(dockNode,inst.dockNode))
			{
				return inst.fileView;
			}
		}
		return null;
	}

	public ContentInst getFileInst(DockNode dockNode)
	{
		for (ContentInst inst : contents)
		{
			if (EqualsUtil.isEqual(dockNode,inst.dockNode))
			{
				return inst;
			}
		}
		return null;
	}

	public ContentInst getFileInst(EditorFile editorFile)
	{
		for (ContentInst inst : contents)
		{
			if (EqualsUtil.isEqual(editorFile,inst.fileView))
			{
				return inst;
			}
		}
		return null;
	}

	public ContentInst getRecent()
	{
		for (ContentInst inst : contents)
		{
			if (inst.isRecent())
			{
				return inst;
			}
		}
		return null;
	}

}
