package com.obtavio.xml.undo;

import com.obtavio.xml.undo.attributes.AttributeNameModified;
import com.obtavio.xml.undo.attributes.AttributeValueModified;
import com.obtavio.xml.undo.elements.ContentNameModified;
import com.obtavio.xml.undo.elements.ContentValueModified;

import java.util.HashSet;
import java.util.Set;

/**
 * Base class for one undoable edit. Small successive edits to the same value can be merged into
 * one action through isNewAction and updateValueIfNew.
 */
public abstract class ActionPerformed {

	private boolean dirty = false;

	/**
	 * Direction of the last merged edit to the value, used to decide whether the next edit may
	 * still merge.
	 */
	protected enum LAST_MOD {
		UNDEFINED, GROW, SHRINK
	};

	protected LAST_MOD lastModification = LAST_MOD.UNDEFINED;

	/**
	 * -1 until a position in the edited string is known.
	 */
	protected int position = -1;

	private final Set<Object> userObjects = new HashSet<Object>();

	public abstract boolean undo();

	public abstract boolean redo();

	public abstract String getOldValueLabel();

	public abstract String getNewValueLabel();

	public abstract String getValue1();

	public abstract String getValue2();


	public abstract String getTypeString();

	public abstract String getAffectedString();

	public abstract void setNewText(String newText);
	
	/**
	 * An action can merge with another action. 
	 */
	public abstract boolean add(ActionPerformed another);

	protected ActionPerformed() {
	}
	
	/**
	 * Sets also the position in the string where the ActionPerformed takes place. 
	 */
	protected ActionPerformed(int position) {
		this.position = position;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName());		
		sb.append("User Objects: ");
		sb.append(userObjects.size());
		if (this.dirty) {
			sb.append(" (dirty)");
		}
		return sb.toString();
	}

	/**
	 * If the new action is for the same content name we do check before replacing it.
	 *
	 */
	protected boolean isNewAction(String newValueToSet, int newPosition) {
		String newValueBefore = getValue2();
		if (newValueBefore == null) {
			newValueBefore = "";
		}
		if (newValueToSet == null) {
			newValueToSet = "";
		}

		int lenOld = newValueBefore.length();
		int lenNew = newValueToSet.length();
		
		// a change of five or more characters always starts a new action
		int numberOfChars = Math.abs(lenOld - lenNew);		
		// A length difference of five or more never merges; "ab" to "abcdefg" is a new action.
		if (numberOfChars < 5) {
		} else {
			return true;
		}

		if (lastModification == LAST_MOD.UNDEFINED) {
			if (newValueBefore.startsWith(newValueToSet)) {
				return false;
			} else if (newValueToSet.startsWith(newValueBefore)) {
				return false;
			} else {
				return true;
			}
		} else {
			if (lenOld < lenNew) {
				// Switching from shrinking to growing always starts a new action, so an edit that
				// changes direction stays undoable on its own.
				if (lastModification == LAST_MOD.SHRINK) {
					// when changing back and forth after the undo, we should allow
					// creation of new items.
					return true;
				} else {
					// attention, this code will be also executed if the shrank length is about
					// exactely the same as the node we retrieve the action from.
					// Here we check if the node value starts or ends with part of the new action value.
					boolean starts = newValueToSet.startsWith(newValueBefore);
					boolean ends = newValueToSet.endsWith(newValueBefore);
					if (starts || ends) {
						return false;
					}
				}
			}

			if (lenOld > lenNew) {
				if (lastModification == LAST_MOD.GROW) {
					return true;
				} else {
					// attention, this code will be also executed if the grown length is about
					// exactely the same as the node we retrieve the action from.
					// Here we check if the node value starts or ends with the new action value.
					boolean starts = newValueBefore.startsWith(newValueToSet);
					boolean ends = newValueBefore.endsWith(newValueToSet);
					if (starts || ends) {
						return false;
					}
				}
			}
		}
		// Equal lengths with a known direction also end here, so a same-length replacement starts
		// a new action.
		return true;
	}

	/**
	 * Only name and value edits track a direction. Values are compared without null checks, so
	 * both must be non-null here.
	 */
	public void updateLastMod() {
		if (this instanceof AttributeNameModified || 
				this instanceof AttributeValueModified || 
				this instanceof ContentNameModified || 
				this instanceof ContentValueModified) {
			lastModification = LAST_MOD.UNDEFINED;
			String value1 = getValue1();
			String value2 = getValue2();
			if (value1.length() < value2.length()) {
				// Grow
				if (value2.startsWith(value1)) {
					lastModification = LAST_MOD.GROW;
				}
			} else {
				// Shrink
				if (value1.startsWith(value2)) {
					lastModification = LAST_MOD.SHRINK;
				}
			}
		}
	}


	/**
	 * On a merge this rewrites the new value and position of this action in place. getValue2 and
	 * newValue2 must be non-null, because their lengths are read directly.
	 */
	protected boolean updateValueIfNew(String newValue2, int position) {
		boolean isNewAction = isNewAction(newValue2, position);
		if (!isNewAction) {
			if (getValue2().length() < newValue2.length()) {
				lastModification = LAST_MOD.GROW;
			} else if (getValue2().length() > newValue2.length()) {
				lastModification = LAST_MOD.SHRINK;
			}

			setNewText(newValue2);
			this.position = position;
		} 
		return isNewAction;
	}
	
	public int getPosition() {
		return position;
	}

	public Set<Object> getUserObjects() {
		return userObjects;
	}

	public void addUserObject(Object newObject) {
		this.userObjects.add(newObject);
	}

}
