/*
 * Swing focus traversal policy that moves focus through a caller-supplied list of components,
 * skipping entries that are disabled or hidden and wrapping at both ends. Forward and backward
 * moves first locate the current component in the list, treating a combo box's inner editor as the
 * combo box, then search onward for the next focusable entry. Text fields reached this way get
 * their whole text selected. Forward moves also record the component being left, which
 * refocusIfNecessary can later give focus back to.
 */
package xmleditor.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import xml.LogHandler;

/**
 * Focus traversal policy where the components can be put in an ArrayList
 */
public class FocusTraversalPolicy_ArrayList extends FocusTraversalPolicy
{
	
	// JComponent list
	private ArrayList<Component> tabOrder;
	
	/**
	 * Component left by the most recent getComponentAfter call; null until the first forward move.
	 */
	private Component componentFocused;
	

	//***********************************************
	public FocusTraversalPolicy_ArrayList(ArrayList<Component> tabOrder)
	//***********************************************
	{
		// The list is kept by reference, so later changes to the caller's list change the tab
		// order.
		this.tabOrder = tabOrder;
	}

	
	//*********************************************************
	private int findComponentAfter(int componentPosition)
	//*********************************************************
	{
		// Steps forward from the current index and wraps to 0 after the last entry. times counts
		// the wraps, so the search ends after four passes over the list. Example with three
		// entries and start 2: counter goes to 0 (times 1), and if entry 0 is disabled it moves on
		// to 1.
		int counter = componentPosition;
		int times   = 0;

		do
		{
			if (counter == tabOrder.size() - 1)
			{
				times++;
				
				counter = 0;
			}
			else
			{
				counter++;
			}
	
			if (tabOrder.get(counter).isEnabled() && tabOrder.get(counter).isVisible())
			{
				return counter;
			}
		} while (times <= 3);
		
		
		// Reached only when no entry is both enabled and visible; index 0 is returned anyway.
		LogHandler.error(new Exception("Could not find next element in tab order, infinite loop"));
		
		return 0;
	}

	
	//************************************************************************************************
	public Component getComponentAfter(Container focusCycleRoot,Component aComponent)
	//************************************************************************************************
	{
		int i;
		
		// Linear search that leaves i at the match, or at size when nothing matched.
		for(i = 0; i < tabOrder.size(); i++)
		{
           if (aComponent.equals(tabOrder.get(i)))
           {
              break;
           }
           
           // For JCombo boxes, getComponentAfter is called for the
           // internal text area, so we would have to test against
           // its enclosing combo box.
           else if ((tabOrder.get(i) instanceof JComboBox) && aComponent.getParent().equals(tabOrder.get(i)))
           {
              break;
           }
		}

		// component is not part of the tab order
		if (i == tabOrder.size())
		{
			return null;
		}
      
		int nextItem = findComponentAfter(i);
      
		
		// Stores the list entry itself, so for a combo box's inner editor the combo box is what
		// gets recorded.
		componentFocused = tabOrder.get(i);
		
		selectTextIfTextField(tabOrder.get(nextItem));
        
		return tabOrder.get(nextItem);
	}

	
	/**
	 * Selects all the text of a JTextField so typing replaces it; other component types are left
	 * untouched.
	 */
	public void selectTextIfTextField(Component comp)
	{
		if (comp instanceof JTextField)
		{
			JTextField textField = (JTextField)comp;
			
			textField.setSelectionStart(0);
			textField.setSelectionEnd(textField.getText().length());
		}		
	}
	
	
	
	
	//*********************************************************************
	public Component getDefaultComponent(Container focusCycleRoot)
	//*********************************************************************
	{
		if (tabOrder.size() > 0)
		{
			return tabOrder.get(0);
		}
		
		return null;
	}

	
	//*********************************************************
	private int findComponentBefore(int componentPosition)
	//*********************************************************
	{
		// Mirror of findComponentAfter: steps backward, wrapping from 0 to the last index, with
		// the same four-wrap limit.
		int counter = componentPosition;
		int times   = 0;

		do
		{
			if (counter == 0)
			{
				times++;
				counter = tabOrder.size() - 1;
			}
			else
			{
				counter--;
			}
	
			if (tabOrder.get(counter).isEnabled() && tabOrder.get(counter).isVisible())
			{
				return counter;
			}
			
			
		} while (times <= 3);
		
		LogHandler.error(new Exception("Could not find next element in tab order, infinite loop"));
		
		return 0;
	}

	

	//*************************************************************************************************
	public Component getComponentBefore(Container focusCycleRoot,Component aComponent)
	//*************************************************************************************************
	{
		
		int i;
		
		for(i = 0; i < tabOrder.size(); i++)
		{
           if (aComponent.equals(tabOrder.get(i)))
           {
              break;
           }
           
           // For combo boxes, getComponentBefore is called for the
           // internal text area, so we would have to test against
           // its enclosing combo box.
           else if ((tabOrder.get(i) instanceof JComboBox) && aComponent.getParent().equals(tabOrder.get(i)))
           {
              break;
           }
		}

		// component is not part of the tab order
		if (i == tabOrder.size())
		{
			return null;
		}
      
		// Unlike the forward path, this does not update componentFocused.
		int nextItem = findComponentBefore(i);
		
		selectTextIfTextField(tabOrder.get(nextItem));
        
		return tabOrder.get(nextItem);
	}

	
	//********************************************************************
	public Component getLastComponent(Container focusCycleRoot)
	//********************************************************************
	{
		return tabOrder.get(tabOrder.size() - 1);
	}

	
	//********************************************************************
	public Component getFirstComponent(Container focusCycleRoot)
	//********************************************************************
	{
		return tabOrder.get(0);
	}


	public Component getComponentFocused()
	{
		return componentFocused;
	}
	
	/**
	 * Gives focus back to the component last left by forward traversal; does nothing for a null
	 * policy or when nothing was recorded.
	 */
	public static void refocusIfNecessary(FocusTraversalPolicy_ArrayList policy)
	{
		if (policy != null)
		{
			JComponent comp = (JComponent)policy.getComponentFocused();
			
			if (comp != null)
				comp.requestFocusInWindow();
		}
	}

	

}
