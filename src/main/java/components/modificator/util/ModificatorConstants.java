/*
 * Enums for the modificator's choices: condition kinds, action kinds, value match modes, set-value
 * modes and insert positions. Each toString yields a text for its constant, either looked up with
 * LCommon.get or, for ValueMatchMode and SetValueMode, the matching string constant of Condition
 * or Action.
 */
package components.modificator.util;

import com.obtavio.application.lang.generic.LCommon;

import components.modificator.perform.Action;
import components.modificator.perform.Condition;

public class ModificatorConstants {
  
  public enum ConditionType {
    NONE,
    NAME,
    VALUE,
    HAS_ATTRIBUTE,
    HAS_ELEMENT,
    IS_SUBELEMENT,
    SELECTED;
    
    @Override
    public String toString() {
      // NONE is rendered as the REMOVE_LOWER text wrapped in angle brackets, and ActionType
      // repeats this for its own NONE.
      switch (this) {
      case NONE: return "<"+LCommon.get("REMOVE_LOWER")+">";
      case NAME: return LCommon.get("CONDITION_NAME_IS");
      case VALUE: return LCommon.get("CONDITION_VALUE_IS");
      case HAS_ATTRIBUTE: return LCommon.get("CONDITION_HAS_ATTRIBUTE");
      case HAS_ELEMENT: return LCommon.get("CONDITION_HAS_CHILD");
      case IS_SUBELEMENT: return LCommon.get("CONDITION_CHILD_OF");
      case SELECTED: return LCommon.get("CONDITION_IS_SELECTED");
      }
      // The switch has a case for each of the seven constants, but Java still needs a return after
      // a switch statement, so null is reached only for a constant added without a case.
      return null;
    }
  }
  
  public enum ActionType {
    NONE,
    ADD_CHILD,
    ATTR_TO_CHILD,
    CHILD_TO_ATTR,
    DELETE,
    DELETE_ATTR,
    PASTE,
    RENAME,
    SELECT_IN_TREE,
    SET_ATTR,
    SET_VALUE,
    
    DELETE_NAMESPACE;
    
    @Override
    public String toString() {
      switch (this) {
      case NONE:        return "<"+LCommon.get("REMOVE_LOWER")+">";
      case ADD_CHILD:   return LCommon.get("ACTION_ADD_ELEMENT");
      case ATTR_TO_CHILD: return LCommon.get("ACTION_ATTR_TO_CHILD");
      case CHILD_TO_ATTR: return LCommon.get("ACTION_CHILD_TO_ATTR");
      case DELETE:      return LCommon.get("ACTION_DELETE_ELEMENT");
      case DELETE_ATTR: return LCommon.get("ACTION_DELETE_ATTRIBUTE");
      case PASTE:       return LCommon.get("ACTION_PASTE");
      case RENAME:      return LCommon.get("ACTION_RENAME");
      case SELECT_IN_TREE: return LCommon.get("ACTION_SELECT_IN_TREE");
      case SET_ATTR:    return LCommon.get("ACTION_SET_ATTRIBUTE");
      case SET_VALUE:   return LCommon.get("ACTION_SET_VALUE");
      case DELETE_NAMESPACE: return LCommon.get("ACTION_DELETE_NAMESPACE");
      }
      return null;
    }
  }

  public enum ValueMatchMode {
    IS,
    IS_NOT,
    CONTAINS,
    CONTAINS_NOT,
    REGEX;
    
    @Override
    public String toString() {
      // The result is the string constant defined in Condition itself rather than a looked-up
      // text, so a mode's text equals the value Condition holds for it.
      switch (this) {
      case IS: return Condition.MATCH_IS;
      case IS_NOT: return Condition.MATCH_IS_NOT;
      case CONTAINS: return Condition.MATCH_CONTAINS;
      case CONTAINS_NOT: return Condition.MATCH_CONTAINS_NOT;
      case REGEX: return Condition.MATCH_REGEX;
      }
      return null;
    }
  }
  
  public enum SetValueMode {
    EXACT,
    XPATH;
    
    /**
     * EXACT counts as normal, so isNormal and isXPath are exact opposites as long as the enum has
     * just these two constants.
     */
    public boolean isNormal() {
      return (this == EXACT);
    }
    
    public boolean isXPath() {
      return (this == XPATH);
    }
    
    @Override
    public String toString() {
      switch (this) {
      case EXACT: return Action.SET_VALUE_EXACT;
      case XPATH: return Action.SET_VALUE_XPATH;
      }
      return null;
    }
  }
  
  public enum InsertMode {
    APPEND,
    FRONT;
    
    @Override
    public String toString() {
      switch (this) {
      case APPEND: return LCommon.get("APPEND");
      case FRONT: return LCommon.get("AT_FRONT");
      }
      return null;
    }
  }

}
