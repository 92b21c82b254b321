/*
 * Keeps a linear history of edits to a JDOM tree for undo and redo, with undoPointer marking the
 * last applied action in actionsPerformed. After every change to the pointer or the list,
 * updateUndoActionsOnly copies the applied prefix into undoActionsOnly and its deletions into
 * contentDeletedOnly, and most queries read those mirrors while holding the undoActionsOnly lock.
 * addAction either merges a new action into the current one or inserts it after the pointer.
 * Listeners are asked before each undo, redo or add and told afterwards. The operator objects and
 * virtualsManager are given this instance as their owner.
 */
package com.obtavio.xml;

import com.obtavio.misc.EqualsUtil;
import com.obtavio.xml.ext.AttributeOperator;
import com.obtavio.xml.ext.ContentOperator;
import com.obtavio.xml.ext.NamespaceOperator;
import com.obtavio.xml.ext.SpecialsOperator;
import com.obtavio.xml.ext.TypeOperator;
import com.obtavio.xml.ext.VirtualsManager;
import com.obtavio.xml.undo.ActionPerformed;
import com.obtavio.xml.undo.IExecuteListener;
import com.obtavio.xml.undo.IUndoListener;
import com.obtavio.xml.undo.attributes.AttributeAction;
import com.obtavio.xml.undo.attributes.AttributeAdded;
import com.obtavio.xml.undo.attributes.AttributeNameModified;
import com.obtavio.xml.undo.elements.ContentAction;
import com.obtavio.xml.undo.elements.ContentAdded;
import com.obtavio.xml.undo.elements.ContentDeleted;
import com.obtavio.xml.undo.elements.ContentMoved;
import com.obtavio.xml.undo.elements.ContentNameModified;
import com.obtavio.xml.undo.elements.ContentTypeChanged;
import com.obtavio.xml.undo.elements.ContentUndeleted;
import com.obtavio.xml.undo.elements.ContentValueModified;
import com.obtavio.xml.undo.namespace.NamespaceAction;

import cp.adapt.INode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom2.Content;
import org.jdom2.Element;

import xml.LogHandler;

public class Xml
{
	public AttributeOperator attrOp = new AttributeOperator(this);
	public NamespaceOperator namespaceOp = new NamespaceOperator(this);
	public ContentOperator contentOp = new ContentOperator(this);
	public SpecialsOperator specialsOp = new SpecialsOperator(this);
	public TypeOperator typeOp = new TypeOperator(this);

	public VirtualsManager virtualsManager = new VirtualsManager(this);

	public IExecuteListener executeListener = null;
	public IUndoListener undoListener = null;

	private boolean modeAll = false; // show all actions, either undoable or not
	private boolean performRedoNow = false; // set when an un-delete action was inserted and must be redone right away

	/**
	 * Index of the last applied action; -1 means nothing is applied, and the applied actions are
	 * indices 0..undoPointer.
	 */
	private int undoPointer = -1;
	/**
	 * Mirror of actionsPerformed[0..undoPointer], rebuilt by updateUndoActionsOnly; it is also the
	 * lock that guards itself and contentDeletedOnly.
	 */
	public final ArrayList<ActionPerformed> undoActionsOnly = new ArrayList<ActionPerformed>();
	private final ArrayList<ActionPerformed> actionsPerformed = new ArrayList<ActionPerformed>();
	private final Set<ContentDeleted> contentDeletedOnly = new HashSet<ContentDeleted>();

	public Xml(IExecuteListener executeListener, IUndoListener undoListener)
	{
		this.executeListener = executeListener;
		this.undoListener = undoListener;
	}

	/**
	 * Vetoed actions are dropped silently. Otherwise the action is folded into the current one
	 * when handleSpecialCases or currentAction.add accepts it; only if neither does is it inserted
	 * at undoPointer+1 and made current. Insertion does not remove later, undone actions, so they
	 * stay redoable.
	 */
	public void addAction(ActionPerformed action, INode treeNodeKnown)
	{
		boolean canDo = executeListener.canRedo(action, treeNodeKnown);
		if (canDo == false)
		{
			return;
		}

		// all actions will be stored in here
		try
		{
			ActionPerformed currentAction = null;

			// With an empty or fully undone history there is no current action, so the new one is
			// always stored separately.
			if (undoPointer != -1)
			{
				if (undoPointer != actionsPerformed.size())
				{
					currentAction = actionsPerformed.get(undoPointer);
				}
			}

			boolean added = false;
			if (currentAction != null)
			{
				// The current action is marked dirty before any merge is tried, even when the new
				// action ends up stored separately.
				currentAction.setDirty(true);
				boolean specialCase = handleSpecialCases(action, currentAction);
				if (specialCase)
				{
					added = true;
				}
				else
				{
					added = currentAction.add(action); // add details, if any, to current action
				}
			}

			if (added == false)
			{
				action.updateLastMod();
				undoPointer++;
				actionsPerformed.add(undoPointer, action); // add as separate action
			}

			updateUndoActionsOnly();
			executeListener.actionPerformed();

			// handleSpecialCases may have queued a ContentUndeleted just after the pointer;
			// redoing it now applies it and moves the pointer onto it, after the mirrors were
			// rebuilt without it.
			if (performRedoNow)
			{
				performRedoNow = false;
				redo();
			}
		}
		catch (Exception e)
		{
			LogHandler.error("Failed to add new action", e);
		}
	}

	public boolean canUndo()
	{
		return undoPointer != -1;
	}

	public boolean canRedo()
	{
		return undoPointer + 1 < actionsPerformed.size();
	}

	public void undo()
	{
		undo(true);
	}

	/**
	 * Undoes back to and including stopAt: earlier actions are undone without notifying listeners,
	 * stopAt itself with notification, and then the loop ends. If stopAt is not among the applied
	 * actions, everything is undone silently; a stopped undo listener ends the loop early.
	 */
	public void undoUntil(ActionPerformed stopAt)
	{
		boolean endReached = false;

		while (canUndo())
		{
			ActionPerformed curr = actionsPerformed.get(undoPointer);
			if (EqualsUtil.isEqual(curr, stopAt))
			{
				endReached = true;
			}

			if (endReached)
			{
				undo(true);
				break;
			}
			else
			{
				undo(false);

				if (undoListener.isStopped())
				{
					return;
				}
			}
		}
	}

	public void redo()
	{
		redo(true);
	}

	/**
	 * beforeUndo can veto, which leaves the pointer unchanged. The action is undone before the
	 * pointer moves, and the mirrors are rebuilt before listeners hear of it.
	 */
	public void undo(boolean notifyListeners)
	{
		if (undoPointer == -1)
		{
			return;
		}

		ActionPerformed curr = actionsPerformed.get(undoPointer);
		boolean proceed = undoListener.beforeUndo(curr);
		if (proceed == false)
		{
			return;
		}

		curr.undo();
		undoPointer--;
		updateUndoActionsOnly();

		undoListener.undoPerformed(curr, notifyListeners);
	}

	/**
	 * Applies the action just after the pointer and does nothing when the pointer is already at
	 * the last index. Here the pointer advances before curr.redo() runs, and beforeRedo is given
	 * no tree node.
	 */
	public void redo(boolean notifyListeners)
	{
		if (undoPointer == actionsPerformed.size() - 1)
		{
			return;
		}

		ActionPerformed curr = actionsPerformed.get(undoPointer + 1);
		boolean proceed = executeListener.beforeRedo(curr, null);
		if (proceed == false)
		{
			return;
		}

		undoPointer++;
		curr.redo();

		updateUndoActionsOnly();

		executeListener.redoPerformed(curr, notifyListeners);
	}

	/**
	 * Only the final undo, at pointer 0, notifies listeners, so a long unwind produces one
	 * notification; the loop ends early when the undo listener reports stopped.
	 */
	public void undoAll()
	{
		while (true)
		{
			if (undoPointer == -1)
			{
				break;
			}

			if (undoPointer == 0)
			{
				undo(true);
			}
			else
			{
				undo(false);
			}

			if (undoListener.isStopped())
			{
				return;
			}
		}
	}

	/**
	 * Same pattern as undoAll: only the redo that reaches the last index, taken from pointer
	 * size-2, notifies listeners.
	 */
	public void redoAll()
	{
		while (true)
		{
			if (undoPointer == actionsPerformed.size() - 1)
			{
				break;
			}

			if (undoPointer == actionsPerformed.size() - 2)
			{
				redo(true);
			}
			else
			{
				redo(false);
			}

			if (executeListener.isStopped())
			{
				return;
			}
		}
	}

	/**
	 * Returns the deletions that were applied before clearing. getDeleteActionsOnly reads the
	 * mirror, which still holds the old applied prefix because it is only rebuilt after the list
	 * is cleared; doing these steps in the other order would return an empty list.
	 */
	public ArrayList<ContentDeleted> clearActionsList()
	{
		undoPointer = -1;
		ArrayList<ContentDeleted> deleted = getDeleteActionsOnly();
		actionsPerformed.clear();
		virtualsManager.clearVirtuals();
		updateUndoActionsOnly();

		return deleted;
	}

	public boolean hasActions()
	{
		return actionsPerformed.size() > 0;
	}

	/**
	 * True when content is the target of an applied deletion that is still active; matching uses
	 * equals.
	 */
	public boolean isExcluded(Content content)
	{
		synchronized (undoActionsOnly)
		{
			for (ActionPerformed action : contentDeletedOnly)
			{
				ContentDeleted contentDeleted = (ContentDeleted) action;

				if (contentDeleted.getIsActive())
				{
					if (content.equals(contentDeleted.getContent()))
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	public List<Content> getExcludedContent()
	{
		List<Content> result = new ArrayList<Content>();

		synchronized (undoActionsOnly)
		{
			for (ActionPerformed action : contentDeletedOnly)
			{
				ContentDeleted contentDeleted = (ContentDeleted) action;

				if (contentDeleted.getIsActive())
				{
					result.add(contentDeleted.getContent());
				}
			}
		}

		return result;
	}

	public int getActionsCount()
	{
		if (modeAll)
		{
			return actionsPerformed.size();
		}

		return undoActionsOnly.size();
	}

	/**
	 * Number of undone actions that can still be redone; for example, 5 actions with the pointer
	 * at 2 leave 2.
	 */
	public int getCanRedoCount()
	{
		return actionsPerformed.size() - undoPointer - 1;
	}

	public void setMode(boolean modeAll)
	{
		this.modeAll = modeAll;
	}

	/**
	 * The index refers to the list chosen by modeAll, so it must come from getActionsCount under
	 * the same mode.
	 */
	public ActionPerformed getActionAt(int index)
	{
		if (modeAll)
		{
			return actionsPerformed.get(index);
		}

		return undoActionsOnly.get(index);
	}

	public boolean isNew(Content content)
	{
		// given content, walk up the tree and figure out if this content or one of its parents
		// was created
		if (content == null)
		{
			return false;
		}

		// walk up from the content until root
		// also include root itself
		ContentAdded found = getContentAddedAction(content);
		if (found != null)
		{
			return true;
		}

		// Ancestors are checked up to the root, so any node inside a newly added subtree counts as
		// new.
		Element parent = content.getParentElement();
		while (parent != null)
		{
			found = getContentAddedAction(parent);
			if (found != null)
			{
				return true;
			}

			parent = parent.getParentElement();
		}

		return false;
	}

	/**
	 * Returns the live list rather than a copy; the mirror's contents change on every
	 * updateUndoActionsOnly.
	 */
	public ArrayList<ActionPerformed> getActionsPerformed()
	{
		if (modeAll)
		{
			return actionsPerformed;
		}

		return undoActionsOnly;
	}

	public ActionPerformed getCurrentAction()
	{
		if (undoPointer == -1)
		{
			return null;
		}

		return actionsPerformed.get(undoPointer);
	}

	public ContentAdded getContentAddedAction(Content content)
	{
		// Returns the first applied ContentAdded in history order whose content equals the
		// argument.
		synchronized (undoActionsOnly)
		{
			for (ActionPerformed action : undoActionsOnly)
			{
				if (action instanceof ContentAdded)
				{
					if (content.equals(((ContentAdded) action).getContent()))
					{
						return ((ContentAdded) action);
					}
				}
			}
		}

		return null;
	}

	public ArrayList<ContentAction> getContentActionsToRepaint()
	{
		ArrayList<ContentAction> found = new ArrayList<ContentAction>();

		synchronized (undoActionsOnly)
		{
			for (ActionPerformed action : undoActionsOnly)
			{
				if (action instanceof ContentMoved || action instanceof ContentAdded || action instanceof ContentNameModified || action instanceof ContentValueModified)
				{
					found.add((ContentAction) action);
				}
			}
		}

		return found;
	}

	public ArrayList<AttributeAction> getAttributeActionsToRepaint()
	{
		ArrayList<AttributeAction> found = new ArrayList<AttributeAction>();

		synchronized (undoActionsOnly)
		{
			for (ActionPerformed action : undoActionsOnly)
			{
				if (action instanceof AttributeAction)
				{
					found.add((AttributeAction) action);
				}
			}
		}

		return found;
	}

	public ArrayList<NamespaceAction> getNamespaceActionsToRepaint()
	{
		ArrayList<NamespaceAction> found = new ArrayList<NamespaceAction>();

		synchronized (undoActionsOnly)
		{
			for (ActionPerformed action : undoActionsOnly)
			{
				if (action instanceof NamespaceAction)
				{
					found.add((NamespaceAction) action);
				}
			}
		}

		return found;
	}

	/**
	 * Collects applied actions whose target, as given by getContentOfAction, equals content;
	 * actions with no target are skipped.
	 */
	public ArrayList<ActionPerformed> getActions(Content content)
	{
		ArrayList<ActionPerformed> found = new ArrayList<ActionPerformed>();

		synchronized (undoActionsOnly)
		{
			for (ActionPerformed action : undoActionsOnly)
			{
				Content curr = getContentOfAction(action);

				if (curr != null)
				{
					if (curr.equals(content))
					{
						found.add(action);
					}
				}
			}
		}

		return found;
	}

	public ArrayList<ContentDeleted> getDeleteActionsOnly()
	{
		ArrayList<ContentDeleted> found = new ArrayList<ContentDeleted>();

		for (ActionPerformed action : undoActionsOnly)
		{
			if (action instanceof ContentDeleted)
			{
				found.add((ContentDeleted) action);
			}
		}

		return found;
	}

	public ContentNameModified getLatestNameAction(Content content)
	{
		// The newest-first order means the most recent rename of content is the one returned.
		ArrayList<ActionPerformed> all = getReverseList();

		for (ActionPerformed action : all)
		{
			if (action instanceof ContentNameModified)
			{
				ContentNameModified nameAction = (ContentNameModified) action;
				if (nameAction.getContent().equals(content))
				{
					return ((ContentNameModified) action);
				}
			}
		}

		return null;
	}

	public ContentValueModified getLatestValueAction(Content content)
	{
		ArrayList<ActionPerformed> all = getReverseList();

		for (ActionPerformed action : all)
		{
			if (action instanceof ContentValueModified)
			{
				ContentValueModified valueAction = (ContentValueModified) action;
				if (valueAction.getContent().equals(content))
				{
					return ((ContentValueModified) action);
				}
			}
		}

		return null;
	}

	public ArrayList<AttributeAction> getAttributeActions(Content content)
	{
		ArrayList<AttributeAction> found = new ArrayList<AttributeAction>();

		synchronized (undoActionsOnly)
		{
			for (ActionPerformed action : undoActionsOnly)
			{
				if (action instanceof AttributeAction)
				{
					AttributeAction attributeAction = (AttributeAction) action;
					if (attributeAction.getElement().equals(content))
					{
						found.add((AttributeAction) action);
					}
				}
			}
		}

		return found;
	}

	public ArrayList<ActionPerformed> getUndoActionsOnly()
	{
		return undoActionsOnly;
	}

	private ArrayList<ActionPerformed> getReverseList()
	{
		// Copies the mirror while holding the lock and reverses the copy, so callers iterate a
		// snapshot.
		ArrayList<ActionPerformed> all = new ArrayList<ActionPerformed>();
		synchronized (undoActionsOnly)
		{
			all.addAll(undoActionsOnly);
		}
		Collections.reverse(all);

		return all;
	}

	/**
	 * Returns the newest applied ContentDeleted for content; handleSpecialCases uses it to tell
	 * whether that content is currently deleted.
	 */
	public ContentDeleted getDeleteActionReverse(Content content)
	{
		ArrayList<ActionPerformed> actions = new ArrayList<>();

		actions.addAll(undoActionsOnly);
		Collections.reverse(actions);

		for (ActionPerformed action : actions)
		{
			if (action instanceof ContentDeleted)
			{
				ContentDeleted deleteAction = (ContentDeleted) action;
				if (deleteAction.getContent().equals(content))
				{
					return ((ContentDeleted) action);
				}
			}
		}

		return null;
	}

	/**
	 * Rebuilds both mirrors from scratch: with the pointer at 2 it copies actions 0, 1 and 2 and
	 * stops, and with -1 both stay empty.
	 */
	private void updateUndoActionsOnly()
	{
		synchronized (undoActionsOnly)
		{
			undoActionsOnly.clear();
			contentDeletedOnly.clear();
			int counter = 0;
			for (ActionPerformed action : actionsPerformed)
			{
				if (counter == undoPointer + 1)
				{
					break;
				}

				undoActionsOnly.add(action);

				if (action instanceof ContentDeleted)
				{
					contentDeletedOnly.add((ContentDeleted) action);
				}

				counter++;
			}
		}
	}

	private static void dumpContentDeletedList(ArrayList<ContentDeleted> found)
	{
		for (ContentDeleted curr : found)
		{
			System.out.println("deleted: " + curr);
		}
	}

	/**
	 * Prints each action with its position and marks the current one with an arrow.
	 */
	private void dumpList()
	{
		int counter = 0;
		for (ActionPerformed action : actionsPerformed)
		{
			String text = counter + " " + action.toString();
			if (counter == undoPointer)
			{
				System.out.println(text + " <-- ");
			}
			else
			{
				System.out.println(text);
			}

			counter++;
		}
		System.out.println("");
	}

	// returns true if action was added already
	private boolean handleSpecialCases(ActionPerformed action, ActionPerformed currentAction)
	{
		// when having created an attribute (blank one), its name gets set one char at a time;
		// fold these name changes into the AttributeAdded action
		if (currentAction instanceof AttributeAdded && action instanceof AttributeNameModified)
		{
			// Example: value1 "ab" followed by a rename to "abc" sets the name on the
			// AttributeAdded and stores nothing new; a rename to "ax", or to a shorter name, is
			// not folded in.
			AttributeAdded attributeAdded = (AttributeAdded) currentAction;
			String oldValue = attributeAdded.getValue1();
			String newValue = ((AttributeNameModified) action).getValue2();
			if (newValue.length() > oldValue.length())
			{
				if (newValue.startsWith(oldValue))
				{
					attributeAdded.setName(((AttributeNameModified) action).getValue2());

					return true;
				}
			}
		}
		else if (action instanceof ContentDeleted)
		{
			// content whose latest delete action is still active: record an un-delete
			// and redo it right away
			ContentDeleted oldAction = getDeleteActionReverse(((ContentDeleted) action).getContent());
			// If the latest recorded deletion of the same content is still active, the new
			// deletion is not stored; instead a ContentUndeleted linked to the old deletion is
			// inserted after the pointer, and addAction redoes it right away.
			if (oldAction != null)
			{
				if (oldAction.getIsActive())
				{
					ContentUndeleted undeleted = new ContentUndeleted(((ContentDeleted) action).getContent(), oldAction);
					actionsPerformed.add(undoPointer + 1, undeleted);
					performRedoNow = true;

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Maps an action to the node it affects: the new content for a type change, the content for
	 * other content actions, and the owning element for attribute and namespace actions, or null
	 * otherwise. The type-change test comes first, so it wins if an action matches both it and
	 * ContentAction.
	 */
	public static Content getContentOfAction(ActionPerformed action)
	{
		if (action instanceof ContentTypeChanged)
		{
			ContentTypeChanged contentAction = (ContentTypeChanged) action;
			return contentAction.getNewContent();
		}
		else if (action instanceof ContentAction)
		{
			return ((ContentAction) action).getContent();
		}
		else if (action instanceof AttributeAction)
		{
			AttributeAction attrAction = (AttributeAction) action;
			return attrAction.getElement();
		}
		else if (action instanceof NamespaceAction)
		{
			NamespaceAction nsAction = (NamespaceAction) action;
			return nsAction.getElement();
		}

		return null;
	}
}
