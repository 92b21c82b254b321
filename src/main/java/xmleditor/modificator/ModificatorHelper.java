/*
 * Deprecated helpers that add form controls to a GridBagLayout panel, each left-aligned with a
 * 5-pixel left gap, after setting their text, width or items.
 */
package xmleditor.modificator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@Deprecated
public class ModificatorHelper 
{

	public static void addComponent(JPanel panel,JComponent component)
	{
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		gridBagConstraints.anchor =  GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		//add it to the panel with the constraints
		panel.add(component, gridBagConstraints);		
	}
	
	public static void addCheck(JPanel panel,JCheckBox check,String text)
	{
		check.setText(text);
		addComponent(panel,check);
	}
	
	public static void addTextField(JPanel panel,JTextField textField,String text)
	{
		// Both minimum and preferred width are pinned to 150 pixels, while the field keeps its own
		// preferred height.
		textField.setMinimumSize(new Dimension(150, textField.getPreferredSize().height));
		textField.setPreferredSize(new Dimension(150, textField.getPreferredSize().height));
		
		textField.setText(text);
		addComponent(panel,textField);
	}
	
	public static void addCombo(JPanel panel,JComboBox combo,String[] items)
	{
		// Existing items are dropped first, so calling this twice does not duplicate entries.
		combo.removeAllItems();
		for (String i : items) {
			combo.addItem(i);
		}
		addComponent(panel,combo);	
	}
	
	@SuppressWarnings("serial")
	public static void addCheckListener(JPanel panel,final JCheckBox check, final JComponent c1, final JComponent c2)
	{
		ChangeListener listener = new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				c1.setEnabled(check.isSelected());
				c2.setEnabled(check.isSelected());				
			}
		};
		
		check.addChangeListener(listener);
		// Called once by hand with a null event so that c1 and c2 start in the checkbox's current
		// state; the listener never reads the event.
		listener.stateChanged(null);
	}
	
}
