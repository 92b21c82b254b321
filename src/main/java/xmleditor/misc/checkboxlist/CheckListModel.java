/*
 * Shows a list of strings in a Swing list as a fixed array of CheckListItem entries, each built
 * with true. Later changes to the source list are not reflected.
 */
package xmleditor.misc.checkboxlist;

import java.util.List;

import javax.swing.AbstractListModel;

public class CheckListModel extends AbstractListModel 
{

	private CheckListItem[] CLI = null;

	public CheckListModel(List<String> items)
	{
		CLI = new CheckListItem[items.size()];
		
		for (int i=0;i<items.size();i++) {
			CLI[i] = new CheckListItem(true, items.get(i));	
		}
	}
	
	  public Object getElementAt(int index) 
	  { 
		      return CLI[index]; 
	  }
	  
	  public int getSize() 
	  { 
		 return CLI.length; 
	  }

}
