package xmleditor.tableedit;

import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;

import xmleditor.tree.FileTreeNode;

/**
 * Sorts table rows by the text each node shows in one column, using numbers when both cells parse
 * as integers.
 */
public class RowComparator implements Comparator {

	private boolean asc;
	private List<FileTreeNode> displayNodes = null;
	private JTable table = null;
	private int colIndex = -1;
	private int compareCounter = 0;

	/**
	 * Params
	 * table - needed for direct query of content of that table
	 * displayNodes - list of pattern elements/entries currently displays in the table [row index -> tree node]
	 */
	public RowComparator(JTable table, List<FileTreeNode> displayNodes, int colIndex, boolean asc) {
		this.table = table;
		this.asc = asc;
		this.colIndex = colIndex;
		this.displayNodes = displayNodes;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		//		obj1, obj2 - Objects, which represent row in the table (type: element)
		int result = 0;

		if (obj1 instanceof FileTreeNode && obj2 instanceof FileTreeNode) {

			FileTreeNode o1 = (FileTreeNode)obj1;
			FileTreeNode o2 = (FileTreeNode)obj2;

			// indexOf gives -1 for a node not on display, and getValueAt would then fail.
			int row1 = this.displayNodes.indexOf(o1);
			int row2 = this.displayNodes.indexOf(o2);

			String text1 = (String)table.getValueAt(row1, colIndex);
			String text2 = (String)table.getValueAt(row2, colIndex);

			if (text1 == null && text2 == null) {
				return 0;
			}
			// Null cells come after filled ones when asc is true.
			if (text1 == null) {
				if (asc) {
					return 1;
				}
				else {
					return -1;
				}
			}
			if (text2 == null) {
				if (asc) {
					return -1;
				}
				else {
					return 1;
				}
			}

			// MIN_VALUE marks "not parsed", so a cell holding exactly -2147483648 is compared as
			// text.
			int int1 = Integer.MIN_VALUE;
			int int2 = Integer.MIN_VALUE;

			try {
				// If text1 parses and text2 does not, int1 is kept but the text comparison is
				// used.
				int1 = Integer.parseInt(text1);
				int2 = Integer.parseInt(text2);
			} catch (Exception ex) {
				// Not numeric, compared as text below
			}

			// Example: "9" and "10" give -1 as numbers, while as text "9" is greater.
			if (int1 != Integer.MIN_VALUE && int2 != Integer.MIN_VALUE) {
				result = Integer.valueOf(int1).compareTo(int2);
			}
			else {
				// Standard String.compareTo
				result = text1.compareTo(text2);
			}
			// The result is negated when asc is false.
			if (!this.asc) {
				result = -result;
			}
				
			compareCounter++;

			return result;
		}
		
		return 0;
		
	}

	@Override
	public boolean equals(Object obj) {
		// Only the direction counts for equality; the column and table are ignored.
		if (obj instanceof RowComparator) {
			RowComparator c = (RowComparator)obj;
			return c.asc == this.asc;
		}
		return false;
	}

}
