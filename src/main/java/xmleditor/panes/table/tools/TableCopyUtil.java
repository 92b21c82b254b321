/*
 * Turns selected table cells into delimited text: rows are separated by Config.newline and columns
 * by the export separator, skipped columns become empty fields, and values can be wrapped in a
 * limiter. posX and posY carry the write position from one addValue call to the next, so cells
 * must arrive in row order, left to right within a row.
 */
package xmleditor.panes.table.tools;

import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.ValueModel;
import com.obtavio.xml.factory.PathStepsCache;

import javafx.collections.ObservableList;
import javafx.scene.control.TablePosition;

import xmleditor.misc.Config;
import xmleditor.misc.ExportSettings;
import xmleditor.panes.table.model.ModelTableedit;

public class TableCopyUtil {

    public static String copyCells(ModelTableedit tableModel, ObservableList<TablePosition> selectedCells, ExportSettings exportSettings, boolean addEmptyLines) {

        ValueModel<Integer> posY = new ValueModel<>(0);
        StringBuilder sb = new StringBuilder();
        // Every line starts at the leftmost selected column, so no separators are written for
        // columns before it.
        Integer minX = Integer.MAX_VALUE;


        for(TablePosition position: selectedCells) {
            minX = Math.min(minX, position.getColumn());
        }

        ValueModel<Integer> posX = new ValueModel<>(minX);

        PathStepsCache cache = new PathStepsCache();
        for(TablePosition position: selectedCells) {

            addValue(tableModel, sb, posX, posY, position, exportSettings, minX, addEmptyLines, cache);
        }

        return sb.toString();
    }


    private static void addValue(ModelTableedit tableModel, StringBuilder sb, ValueModel<Integer> posX, ValueModel<Integer> posY, TablePosition position, ExportSettings exportSettings, int minX, boolean addEmptyLines, PathStepsCache cache) {

        int row = position.getRow();
        int col = position.getColumn();

        String newline = Config.newline;

        String limiter = exportSettings.limiter;
        String separator = exportSettings.separator;

        // Starts at row 0, and no newline is written while the output is still empty. If the
        // output already ends in a newline and addEmptyLines is false, no further one is added.
        // For example, cells in rows 1 and 4 give one line break, or three with addEmptyLines.
        while(posY.get() < row) { // if next line


            posY.add(1);
            posX.set(minX);

            // don't repeat newline
            if (sb.length() == 0) {
            	continue;
            }

            int len = sb.length();
            int startPos = len - newline.length();
            int endPos = len;

            if(startPos >= 0 && endPos > 0) {
                String end = sb.substring(startPos, endPos);
                if(!addEmptyLines && EqualsUtil.isEqual(end, newline)) {
                    continue;
                }
            }

            sb.append(newline);


        }
        // add a field separator for each skipped column
        while(posX.get() < col) {
            posX.add(1);
            sb.append(separator);
        }

        String value = tableModel.getValueAt(row, col, cache);
        
        if (value == null) {
        	value = exportSettings.nullValueString;
        }

        // The ¶ marker inside a value becomes a real newline.
        String replaced = value.replaceAll("¶", newline);
        if(limiter != null) {
            // A limiter inside the value is doubled before wrapping; with limiter " the value a"b
            // becomes "a""b".
            replaced = limiter + replaced.replace(limiter, limiter + limiter) + limiter;
        }
        sb.append(replaced);
    }
}
