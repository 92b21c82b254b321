/*
 * Static relay that forwards tree, history and file-content events to listeners. Tree and misc
 * listeners live on the ObjectMaster passed in. File listeners are kept in a static list here
 * until destroy clears it. setTreeNodeSelectedChangedON can mute selection reports and nothing
 * else.
 */
package xmleditor.files;

import com.obtavio.application.files.IFileListener;

import java.util.ArrayList;
import java.util.List;

import xmleditor.file.ObjectMaster;
import xmleditor.interfaces.IMiscListener;
import xmleditor.interfaces.ITreeListener;

/**
 * Simple model class to communicate status, etc.
 */
public class Shoutcast
{
	/**
	 * While false, reportTreeNodeSelectedChanged returns without notifying anyone; the other
	 * reports are unaffected.
	 */
	private static boolean treeNodeSelectedChangedON = true;
	
	private static List<IFileListener> fileListeners = new ArrayList<>();
	
	public static void setTreeNodeSelectedChangedON(boolean on)
	{
		treeNodeSelectedChangedON = on;
	}

	@SuppressWarnings("unchecked")
	public static void reportTreeNodeSelectedChanged(ObjectMaster om)
	{
		if (!treeNodeSelectedChangedON)
		{
			return;
		}
		
		
		// Iterating a copy lets a listener register or unregister during the callback without a
		// ConcurrentModificationException from the live list.
		ArrayList<ITreeListener> listeners = (ArrayList<ITreeListener>)om.getTreeListeners().clone();
		
		for (ITreeListener curr : listeners)
		{
			curr.treeNodeSelectedChanged();
		}
	}
	
	public static void reportTreeDataChanged(ObjectMaster om)
	{
		ArrayList<ITreeListener> listeners = om.getTreeListeners();
		
		for (ITreeListener curr : listeners)
		{
			curr.treeDataChanged();
		}
	}
	
	@SuppressWarnings("unchecked")
	public static void reportHistoryCleared(ObjectMaster om)
	{

		ArrayList<IMiscListener> listeners = (ArrayList<IMiscListener>)om.getMiscListeners().clone();
		
		for (IMiscListener curr : listeners)
		{
			curr.historyCleared();
		}
	}
	
	public static void addContentListener(IFileListener listener)
	{
		fileListeners.add(listener);
	}
	
	public static void removeContentListener(IFileListener listener)
	{
		fileListeners.remove(listener);
	}
	
	public static void reportContentChanged()
	{
		for (IFileListener curr : fileListeners)
		{
			curr.fileChanged();
		}
	}
	
	/**
	 * Clears only the static file listeners; listeners held by ObjectMaster instances stay in
	 * place.
	 */
	public static void destroy()
	{
		fileListeners.clear();
	}

}
