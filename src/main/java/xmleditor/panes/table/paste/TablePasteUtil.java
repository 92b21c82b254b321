/*
 * Pastes clipboard text into the table as CSV, with values written from the selected cell
 * rightward and downward. Rows are appended as needed, as siblings of the last displayed row's
 * element and with the same name. If the table has no rows, it first creates one through the pane
 * and pastes from row 0. Rows are added and the model's display nodes are refreshed before any
 * value is written by row index.
 */
package xmleditor.panes.table.paste;

import com.obtavio.misc.ClipboardUtils;
import com.obtavio.misc.StringUtils;

import java.util.List;

import org.jdom2.Element;

import xmleditor.data.DataResult;
import xmleditor.data.DataRow;
import xmleditor.misc.CsvUtil;
import xmleditor.panes.table.PaneTableedit;
import xmleditor.panes.table.model.ModelTableedit;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.XmlNameUtils;

/**
 * Pastes clipboard values into the table, adding rows at the end when needed
 *
 */
public class TablePasteUtil {

    /**
     * Returns without change if the clipboard is null or the first row can't be created. If the
     * CSV parse reports an error it also returns, but a first row created just before stays in
     * place.
     */
    public static void onPasteCellValues(PaneTableedit paneTableedit, ModelTableedit tableModel, int rowSelected, int colSelected, boolean removeEmptyValues) {


        String clipboard = ClipboardUtils.getClipboard();
        if(clipboard == null) {
            return;
        }

        int colIndexFrom = -1;
        int colIndexTo = -1;
        int rowIndexFrom = -1;
        int rowIndexTo = -1;


        int existingRows = tableModel.getRowCount();

        // trim only newlines, spaces/tabs might be important
        clipboard = StringUtils.trimNewlinesOnly(clipboard);

        List<FileTreeNode> displayTreeNodes = tableModel.getDisplayTreeNodes();

        Element parentElement = null;
        String elementName = null;

        // New rows reuse the parent and element name of the last displayed node, so they line up
        // with the existing rows.
        if(!displayTreeNodes.isEmpty()) {
            FileTreeNode lastNode = displayTreeNodes.get(displayTreeNodes.size() -1);
            FileTreeNode parent = (FileTreeNode) lastNode.getParent();

            parentElement = (Element) parent.getNode();
            elementName = XmlNameUtils.getNodeName(lastNode.getNode());

        }else {

            // add first row
            Element created = (Element) paneTableedit.addFirstRow();
            if(created == null) {
                return;
            }
            // A freshly created table holds exactly this one row, and the paste is forced to start
            // there.
            existingRows = 1;
            parentElement = created.getParentElement();
            elementName = XmlNameUtils.getNodeName(created);
            rowSelected = 0;
        }


        DataResult result = CsvUtil.readFromCsv(clipboard, true);

        if(result.hasError()) {
            return;
        }

        List<DataRow> rows = result.getValues();

        // dont't add rows if empty paste
        int rowMaxIndex = rowSelected + rows.size();

        // add all the rows
        if(existingRows < rowMaxIndex) {
            for(int i=existingRows; i< rowMaxIndex; i++) {
                paneTableedit.addRowAtEnd( parentElement, elementName, false);
            }
        }

        // The model's display nodes are refreshed after rows are appended, before values are
        // written by row index.
        tableModel.updateDisplayNodes();

        int maximumColCount = 0;

        int rowIndex = rowSelected;
        for(DataRow row: rows) {

            int colIndex = colSelected;
            // The values of one CSV row go to consecutive columns starting at colSelected.
            for(String value: row.getValues()) {

                tableModel.setValueOfTable(value, rowIndex, colIndex, false, removeEmptyValues);
                colIndex++;
            }

            maximumColCount = Math.max(maximumColCount, row.getValues().size());

            rowIndex ++;
        }

        colIndexFrom = colSelected;
        colIndexTo = colSelected + maximumColCount -1;
        if(colIndexTo >= tableModel.getColumnCount()) {
            colIndexTo = tableModel.getColumnCount() -1;
        }
        rowIndexFrom = rowSelected;
        rowIndexTo = rowMaxIndex -1;
    }
}
