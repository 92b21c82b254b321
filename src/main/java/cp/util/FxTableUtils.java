/*
 * Static helpers for JavaFX TableView. They cover drag handlers that select the row or cell under
 * the pointer, column auto-sizing from measured cell text, lookups that map a screen point or an x
 * offset to a column, and a mouse filter that consumes secondary presses on the header row. The
 * drag handlers and getColumnClicked find their target by looking up rendered nodes by style class
 * and testing each node's screen bounds. So they only see rows and cells that currently exist in
 * the scene graph. Each drag installer calls setOnMouseDragged, which replaces the table's
 * previous drag handler, so only the last one installed is active.
 */
package cp.util;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.event.EventTarget;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.skin.TableHeaderRow;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;

public class FxTableUtils
{
    /**
     * The drag handler converts the pointer to screen coordinates and selects the item of the row
     * under it; only the Y coordinate decides the row.
     */
    public static <T> void applyTableMouseDrag(TableView<T> tableView)
    {
        tableView.setOnMouseDragged(e -> {
            Point2D point = new Point2D(e.getScreenX(), e.getScreenY());
            applyRows(tableView, point);
        });
    }

    /**
     * Cell-level drag variant: the row index and column of the cell under the pointer are passed
     * together to the selection model.
     */
    public static <T> void applyTableCellsMouseDrag(TableView<T> tableView)
    {
        tableView.setOnMouseDragged(e -> {
            Point2D point = new Point2D(e.getScreenX(), e.getScreenY());
            applyRowsCellDrag(tableView, point);
        });
    }

    /**
     * Only the top-level entries of getColumns() are visited by index; nested child columns are
     * not sized.
     */
    public static void autoSizeColumns(TableView<?> tableView)
    {
        final ObservableList<?> columns = tableView.getColumns();
        for (int i = 0; i < columns.size(); i++) {
            autoSizeColumn(tableView, i);
        }
    }

    private static void autoSizeColumn(TableView<?> tableView, int col)
    {
        TableColumn<?, ?> column = tableView.getColumns().get(col);
        autoSizeColumn(tableView, column);
    }

    /**
     * Returns the column of the first rendered cell whose screen bounds strictly contain point, or
     * null when none does; a point exactly on a cell edge matches nothing. The cast assumes
     * String-valued cells and is unchecked at run time.
     */
    public static <T> TableColumn<T, String> getColumnClicked(TableView<T> tableView, Point2D point)
    {
        for (Node cell : tableView.lookupAll(".table-cell")) {
            Bounds settingsScreenBounds = cell.localToScreen(cell.getBoundsInLocal());
            double mouseY = point.getY();
            double mouseX = point.getX();
            boolean matchX = mouseX > settingsScreenBounds.getMinX() && mouseX < settingsScreenBounds.getMaxX();
            boolean matchY = mouseY > settingsScreenBounds.getMinY() && mouseY < settingsScreenBounds.getMaxY();
            if (matchX && matchY) {
                @SuppressWarnings("unchecked") TableCell<T, String> editingCell = (TableCell<T, String>) cell;
                TableColumn<T, String> tableColumn = editingCell.getTableColumn();
                return tableColumn;
            }
        }
        return null;
    }

    /**
     * Adds the column widths, each truncated to int, from left to right and returns the first
     * index whose running right edge exceeds posXClicked. For example, widths 100.7 and 50 give
     * edges 100 and 150, so x=120 returns 1 and x=150 returns -1.
     */
    public static <T> int getColumnIndexClicked(TableView<T> tableView, double posXClicked)
    {
        ObservableList<TableColumn<T, ?>> columns = tableView.getColumns();
        int counter = 0;
        int pos = 0;
        for (TableColumn<T, ?> column : columns) {
            double width = column.getWidth();
            pos += (int) width;
            if (posXClicked < pos) {
                return counter;
            }
            counter++;
        }
        return -1;
    }

    /**
     * Linear search by equals over the top-level columns; returns -1 when the column is absent.
     */
    public static <T> int getColumnIndex(TableView<T> tableView, TableColumn<T, ?> column)
    {
        ObservableList<TableColumn<T, ?>> sorted = tableView.getColumns();
        for (int i = 0; i < sorted.size(); i++) {
            if (column.equals(sorted.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An event filter runs during capturing, before handlers on the header nodes, so consuming the
     * event here keeps those handlers from seeing secondary presses.
     */
    public static void addTableHeaderRightClickWorkaround(TableView<?> tableView)
    {
        tableView.addEventFilter(MouseEvent.MOUSE_PRESSED, new EventHandler<MouseEvent>()
        {
            @Override
            public void handle(MouseEvent event)
            {
                if (event.getButton() != MouseButton.SECONDARY) {
                    return;
                }
                // swallow right-clicks that land anywhere inside the header row
                EventTarget target = event.getTarget();
                // The target is cast to Node, and the loop climbs through its parents up to the
                // scene root.
                for (Node node = (Node) target; node != null; node = node.getParent()) {
                    if (node instanceof TableHeaderRow) {
                        event.consume();
                        return;
                    }
                }
            }
        });
    }

    /**
     * Measures each item's cell data as a string in a detached Text node with the default font. It
     * keeps the widest value, starting at 20, adds 40 of padding and caps the result at 2000. For
     * example, widest text 130 gives prefWidth 170, and all-null data gives 60.
     */
    private static void autoSizeColumn(TableView<?> tableView, TableColumn<?, ?> column)
    {
        double max = 20;
        final double TOTAL_MAX = 2000;
        for (int i = 0; i < tableView.getItems().size(); i++) {
            if (column.getCellData(i) != null) {
                Text text = new Text(column.getCellData(i).toString());
                double textWidth = text.getLayoutBounds().getWidth();
                if (textWidth > max) {
                    max = textWidth;
                }
            }
        }
        double desiredWidth = max + 40.0;
        if (desiredWidth > TOTAL_MAX) {
            desiredWidth = TOTAL_MAX;
        }
        column.setPrefWidth(desiredWidth);
    }

    /**
     * Rows are matched by Y only, strictly inside their bounds. The first match ends the search,
     * and an empty row (null item) ends it without changing the selection.
     */
    private static <T> void applyRows(TableView<T> tableView, Point2D point)
    {
        for (Node row : tableView.lookupAll(".table-row-cell")) {
            Bounds settingsScreenBounds = row.localToScreen(row.getBoundsInLocal());
            double mouseY = point.getY();
            if (mouseY > settingsScreenBounds.getMinY() && mouseY < settingsScreenBounds.getMaxY()) {
                @SuppressWarnings("unchecked") TableRow<T> tableRow = (TableRow<T>) row;
                T result = tableRow.getItem();
                if (result != null) {
                    tableView.getSelectionModel().select(result);
                }
                break;
            }
        }
    }

    /**
     * Same strict containment test as getColumnClicked; the first matching cell ends the search.
     */
    private static <T> void applyRowsCellDrag(TableView<T> tableView, Point2D point)
    {
        for (Node cell : tableView.lookupAll(".table-cell")) {
            Bounds settingsScreenBounds = cell.localToScreen(cell.getBoundsInLocal());
            double mouseY = point.getY();
            double mouseX = point.getX();
            boolean matchX = mouseX > settingsScreenBounds.getMinX() && mouseX < settingsScreenBounds.getMaxX();
            boolean matchY = mouseY > settingsScreenBounds.getMinY() && mouseY < settingsScreenBounds.getMaxY();
            if (matchX && matchY) {
                @SuppressWarnings("unchecked") TableCell<T, String> editingCell = (TableCell<T, String>) cell;
                TableRow<T> tableRow = editingCell.getTableRow();
                Object column = editingCell.tableColumnProperty().get();
                @SuppressWarnings("unchecked") var columnInt = (TableColumn<T, Object>) column;
                tableView.getSelectionModel().select(tableRow.getIndex(), columnInt);
                break;
            }
        }
    }
}
