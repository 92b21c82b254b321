/*
 * Builds and drives the JavaFX TableView for one table edit pane, taking its rows and values from
 * ModelTableedit. initTable creates the view and binds it to the model's display nodes;
 * applyColumns then creates or reuses one TableColumn per model column definition and wires its
 * value, cell, edit-start and edit-commit handlers. Cell values are served through
 * SimpleStringProperty objects cached per row and column in tableRows, and these are refilled from
 * the model each time a cell asks. The shared TableEditState records the cell being edited, so
 * that a commit can be mapped back to the model's activated column index. copyCells turns the
 * current selection into clipboard text.
 */
package xmleditor.panes.table;

import com.obtavio.misc.ClipboardUtils;
import com.obtavio.misc.EqualsUtil;

import cp.util.FxTableUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

import xmleditor.context.ContextMenuTableedit;
import xmleditor.file.ObjectMaster;
import xmleditor.files.ObjectMasterFrame;
import xmleditor.misc.ExportSettings;
import xmleditor.panes.table.config.PaneTableOptions;
import xmleditor.panes.table.editing.TableEditingCell;
import xmleditor.panes.table.model.ModelTableedit;
import xmleditor.panes.table.state.TableEditState;
import xmleditor.panes.table.tools.TableCopyUtil;
import xmleditor.tableedit.ColumnDefinition;
import xmleditor.tree.FileTreeNode;

public class ViewTableedit
{

	/**
	 * Style class added to the view in initTable.
	 */
	private static final String      TABLE_CSS	= "cellselect";

	private ObjectMaster             om;

	private ModelTableedit           model;

	private TableView<FileTreeNode>                     tableView;
	/**
	 * Columns in creation order; applyColumns reuses them by index, so existing columns keep their
	 * width and state across calls.
	 */
	private List<TableColumn<FileTreeNode, String>>     columns       	 = new ArrayList<>();
	/**
	 * Links each view column to its definition; getActualColIndex uses it to turn a view position
	 * into a model index.
	 */
	private Map<TableColumn<FileTreeNode, String>, ColumnDefinition> definitionOfColumn = new HashMap<>();

	
	/**
	 * Property holders indexed by model row index; they grow on demand and are reused for every
	 * value request.
	 */
	private List<TableRow> tableRows = new ArrayList<>();

	private ContextMenuTableedit     context;
	private PaneTableOptions tableOptions;

	/**
	 * Shared with every TableEditingCell and the edit handlers; it holds the editing row and
	 * column and the editing flag.
	 */
	private TableEditState editState = new TableEditState();
	

	/**
	 * tableView is only created in initTable, which must run before any method that touches the
	 * view.
	 */
	public ViewTableedit(ObjectMaster om, ModelTableedit model, ContextMenuTableedit context, PaneTableOptions contextOptions)
	{
		this.om = om;
		this.model = model;
		this.context = context;
		this.tableOptions = contextOptions;
	}

	/**
	 * The items come from the model passed in here, not from the field.
	 */
	public void initTable(ModelTableedit model)
	{
		tableView = new TableView<>();
		tableView.getStyleClass().add(TABLE_CSS);

		tableView.setEditable(true);

		// Cell selection defaults to on while no option pane is registered.
		setCellSelection(isCellSelection());
		tableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		tableView.setItems(model.getDisplayTreeNodes());

		tableView.setOnMouseClicked(event ->
		{
			if (event.getButton() == MouseButton.PRIMARY)
			{
				context.getMenu().hide();
			}
		});

		FxTableUtils.applyTableCellsMouseDrag(tableView);

	}

	/**
	 * True when no option pane exists, otherwise whatever the option pane says.
	 */
	private boolean isCellSelection()
	{
		return om.paneTableOptions == null || om.paneTableOptions.isCellSelection();
	}

	public void setCellSelection(boolean cellSelection)
	{
		tableView.getSelectionModel().setCellSelectionEnabled(cellSelection);
	}

	/**
	 * Clearing the sort order and reloading the model's display list puts the rows back in model
	 * order.
	 */
	public void resetSorting()
	{
		tableView.getSortOrder().clear();
		model.updateDisplayNodes();
		tableView.setItems(model.getDisplayTreeNodes());
	}

	/**
	 * Selects row 0 only when nothing is selected; an empty table stays without a selection.
	 */
	public void ensureSelection()
	{
		ObservableList<Integer> selectedIndices = tableView.getSelectionModel().getSelectedIndices();
		if (selectedIndices.isEmpty())
		{
			if (!tableView.getItems().isEmpty())
			{
				tableView.getSelectionModel().clearAndSelect(0);
			}
		}
	}

	/**
	 * Uses the export dialog's settings when that dialog exists, and default settings otherwise.
	 * tableOptions must be non-null here, because its copy-empty-lines flag is read.
	 */
	public void copyCells()
	{
		ExportSettings exportSettings = new ExportSettings();
		if (om.dialogExport != null)
		{
			exportSettings = om.dialogExport.getExportSettings();
		}

		ObservableList<TablePosition> cells = null;
		if (isCellSelection())
		{
			cells = tableView.getSelectionModel().getSelectedCells();
		}
		else
		{
			// In row mode every column of each selected row becomes a position, row by row; for
			// example, 2 selected rows and 3 columns give 6 positions.
			ObservableList<Integer> indices = tableView.getSelectionModel().getSelectedIndices();
			ObservableList<TableColumn<FileTreeNode, ?>> allColumns = tableView.getColumns();

			cells = FXCollections.observableArrayList();
			for (Integer row : indices)
			{
				for (TableColumn<FileTreeNode, ?> column : allColumns)
				{
					TablePosition pos = new TablePosition(tableView, row, (TableColumn) column);
					cells.add(pos);
				}
			}
		}

		String exportText = TableCopyUtil.copyCells(model, cells, exportSettings, tableOptions.isCopyEmptyLines());

		ClipboardUtils.setClipboard(exportText);

		// Each copy is counted as a file operation.
		ObjectMasterFrame.incLicenseAccount(ObjectMasterFrame.FILE_OPERATION);
	}

	public void applyColumns()
	{
		List<ColumnDefinition> columns = model.getColumns();

		// One handler is shared by all cells. A single primary click with no Ctrl, Meta or Shift,
		// while single-click editing is on, starts an edit.
		EventHandler<MouseEvent> event = new EventHandler<MouseEvent>()
		{
			@Override
			public void handle(MouseEvent e)
			{
				Object source = e.getSource();
				if (!(source instanceof TableEditingCell))
				{
					return;
				}

				if (e.getClickCount() != 1)
					return;

				if (e.getButton() != MouseButton.PRIMARY)
					return;
				
				if ((e.isControlDown()) || (e.isMetaDown()) || (e.isShiftDown())) 
			    {
					return;
			    }

				if (tableOptions != null)
				{
					if (tableOptions.isEditSingleClick())
					{
						TableEditingCell cell = (TableEditingCell) source;
						javafx.scene.control.TableRow<FileTreeNode> tableRow = cell.getTableRow();
						// A click on a row with no item keeps normal cursor movement.
						if (tableRow != null && tableRow.getItem() == null)
						{
							// empty line move cursor instead of edit
							return;					
						}

						// start editing the first selected cell on a single click
				        ObservableList<TablePosition> cellsSelected = tableView.getSelectionModel().getSelectedCells();
				        if (cellsSelected.size() > 0 )
				        {
				        	
				            // Edits the first selected cell, which after a plain click is normally
				            // the cell just clicked.
				            TablePosition pos = cellsSelected.get(0);
				            int  row = pos.getRow();				            
				            tableView.edit(row, pos.getTableColumn());
				        }

					}
				}

			}
		};

		int i = 0;
		for (ColumnDefinition columnDef : columns)
		{
			TableColumn<FileTreeNode, String> tableColumn = getColumn(i, columnDef);
			definitionOfColumn.put(tableColumn, columnDef);

			// A final copy per iteration, so each column's factory reads its own index.
			final int colIndex = i;
			tableColumn.setCellValueFactory(new Callback<CellDataFeatures<FileTreeNode, String>, ObservableValue<String>>()
				{
					public ObservableValue<String> call(CellDataFeatures<FileTreeNode, String> action)
					{
						// check if model is initialized
						FileTreeNode rootTreeNode = model.getRootTreeNode();

						// A node the model does not know yields -1, and that cell shows no value.
						int rowIndex = model.getIndex(action.getValue());
						if (rowIndex == -1)
						{
							return null;
						}
						
						TableRow row = getRow(rowIndex);

						String value = null;
						if (rootTreeNode != null)
						{
							// The value is only read once the model has a root node; until then
							// the cached property is set to null.
							value = model.getValueAt(rowIndex, colIndex, null);
						}

						// Returns the same cached property each time, updated in place, rather
						// than a new object per call.
						SimpleStringProperty valueObj = row.get(colIndex);
						valueObj.set(value);
								
						return valueObj;
					}
				});

			Callback<TableColumn<FileTreeNode, String>, TableCell<FileTreeNode, String>> cellFactory = new Callback<TableColumn<FileTreeNode, String>, TableCell<FileTreeNode, String>>()
			{
				public TableCell<FileTreeNode, String> call(TableColumn<FileTreeNode, String> column)
				{
					TableEditingCell cell = new TableEditingCell(editState);
					cell.setOnMouseClicked(event);				
					return cell;
				}
			};

			tableColumn.setCellFactory(cellFactory);

			tableColumn.setOnEditStart(new EventHandler<TableColumn.CellEditEvent<FileTreeNode, String>>()
			{
				@Override
				public void handle(CellEditEvent<FileTreeNode, String> cell)
				{
					if (cell != null &&
						cell.getTablePosition() != null			)					
					{
						int row = cell.getTablePosition().getRow();
						int column = cell.getTablePosition().getColumn();
						
						// These are view positions; the commit handler later reads the column back
						// from here.
						editState.editingRow = row;
						editState.editingColumn = column;
					}
				}

			});

			tableColumn.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<FileTreeNode, String>>()
			{
				@Override
				public void handle(CellEditEvent<FileTreeNode, String> cell)
				{
					// The row comes from the event when it has a position, otherwise from the
					// stored edit row; the column always comes from the stored edit state.
					int row = -1;
					int col = -1;
					
					if (cell != null && 
						cell.getTablePosition() != null		)
					{
						row = cell.getTablePosition().getRow();
						col = editState.editingColumn;
					}
					else
					{
						row = editState.editingRow;
						col = editState.editingColumn;
						
					}
					
					if (row == -1 || col == -1)
					{
						return;
					}
					
					
						
					// Maps the view column to its place among the activated columns; for example,
					// if the activated list is A, B, C and view column 1 holds C, the value is
					// written to index 2.
					int actualColumn = getActualColIndex(col);
					model.setValueOfTable(cell.getNewValue(), row, actualColumn, true, true);

					cell.consume();
				}

			});

			i++;
		}

		ObservableList<TableColumn<FileTreeNode, ?>> tableColumns = tableView.getColumns();
		// When the model now has fewer definitions, the extra columns are removed from the end of
		// both the view and the column list, so their indices stay aligned; 5 existing columns
		// with 3 definitions drop the last two.
		while (tableColumns.size() > columns.size())
		{
			tableColumns.remove(tableColumns.size() - 1);
			this.columns.remove(this.columns.size() - 1);
		}
	}

	/**
	 * Grows the list up to index and returns the entry at index; with 2 rows cached and index 4,
	 * three rows are added and the last one is returned.
	 */
	private TableRow getRow(int index)
	{
		TableRow row = null;
		if (index >= tableRows.size())
		{
			// grow up to the requested index so each row keeps its own entry
			while (index >= tableRows.size())
			{
				row = new TableRow();	
				tableRows.add(row);
			}
		}
		else
		{
			row = tableRows.get(index);
		}
		return row;
	}

	/**
	 * Returns -1 when the column's definition is not among the activated columns.
	 */
	private int getActualColIndex(int indexInView)
	{
		List<ColumnDefinition> columnsActivated = model.getColumnsActivated();
		ObservableList<TableColumn<FileTreeNode, ?>> columnsInView = tableView.getColumns();
		TableColumn<FileTreeNode, ?> columnInView = columnsInView.get(indexInView);
		ColumnDefinition columnDefinitionCurrent = definitionOfColumn.get(columnInView);

		return columnsActivated.indexOf(columnDefinitionCurrent);

	}

	/**
	 * New columns are appended to the view and cannot be dragged to a new position, so a view
	 * index stays equal to its creation index. The title is only set when it changed, and index
	 * columns are read-only.
	 */
	private TableColumn<FileTreeNode, String> getColumn(int index, ColumnDefinition columnDef)
	{
		TableColumn<FileTreeNode, String> tableColumn = null;
		if (index >= columns.size())
		{
			tableColumn = new TableColumn<FileTreeNode, String>();
			tableColumn.setReorderable(false);
			columns.add(tableColumn);
			tableView.getColumns().add(tableColumn);
		}
		else
		{
			tableColumn = columns.get(index);
		}
		
		String oldTitle = tableColumn.getText();
		String newTitle = model.getColumnTitle(index);


		if (EqualsUtil.isDifferent(oldTitle, newTitle))
		{
		tableColumn.setText(newTitle);
		}
		
		tableColumn.setEditable(!columnDef.isIndex());

		return tableColumn;
	}

	public TableView<FileTreeNode> getTable()
	{
		return tableView;
	}

	/**
	 * Reads the flag in the shared edit state that the editing cells use.
	 */
	public boolean isEditing()
	{
		return editState.isEditing.get();
	}
	
	public void setEditingFalse()
	{
		editState.isEditing.setFalse();
	}

	/**
	 * Nulls the view and the row cache, so no method that uses them may be called afterwards;
	 * model and editState are kept.
	 */
	public void destroy()
	{
		context = null;
		tableOptions = null;
		om = null;
		tableView = null;
		tableRows.clear();
		tableRows = null;
	}
}
