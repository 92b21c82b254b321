package xmleditor.panes.table.state;

import com.obtavio.misc.BooleanModel;

/**
 * Tracks cell editing in the table: an observable editing flag, plus a row and column that hold -1
 * when unset.
 */
public class TableEditState {


    public BooleanModel isEditing = new BooleanModel(false);
    public int editingRow = -1;
    public int editingColumn = -1;

}
