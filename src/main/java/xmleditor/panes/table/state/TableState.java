/*
 * Holds the current table's pattern and the tree node the table belongs to; both are null until
 * set, and hasTableTreeNode lets callers check before use.
 */
package xmleditor.panes.table.state;

import xmleditor.tableedit.PatternFlexible;
import xmleditor.tree.FileTreeNode;

public class TableState {

    private PatternFlexible pattern = null;
    private FileTreeNode tableTreeNode = null;

    public void setTableTreeNode(FileTreeNode treeNode) {
        this.tableTreeNode = treeNode;
    }

    public void setPattern(PatternFlexible pattern) {
        this.pattern = pattern;
    }

    public FileTreeNode getTableTreeNode() {
        return tableTreeNode;
    }

    public boolean hasTableTreeNode() {
        return tableTreeNode != null;
    }

    public PatternFlexible getPattern() {
        return pattern;
    }


    /**
     * Prints each field on its own line through the field's own toString; a field that was never
     * set shows as "null".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TableState [\n pattern=");
        builder.append(pattern);
        builder.append("\n tableTreeNode=");
        builder.append(tableTreeNode);
        builder.append("]");
        return builder.toString();
    }

}
