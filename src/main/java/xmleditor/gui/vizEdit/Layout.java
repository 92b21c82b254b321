/*
 * Pairs a display name with a root Box; toString and sorting both use the name alone.
 */
package xmleditor.gui.vizEdit;

public class Layout implements Comparable {
	
	public String name = null;
	public Box rootBox = null;
	
	public String toString() {
		return name;
	}
	
	public int compareTo(Object o) {
		// SOrtieren nach Name
		Layout layout1 = this;
		Layout layout2 = (Layout)o;
		// A null name on either side throws NullPointerException; a non-Layout argument throws
		// ClassCastException.
		return layout1.name.compareTo(layout2.name);
	}
	
}
