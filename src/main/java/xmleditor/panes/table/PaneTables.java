/*
 * Creates and tracks table edit panes, each wrapped in a dock node inside one dock station. The
 * constructor registers this instance on the shared ObjectMaster and opens a first table, number
 * 0, docked in the station centre. openTable either floats the new dock in its own window, docks
 * it beside the parent's dock node, or falls back to the station. Each pane goes into both the
 * list and the map so closeTable can find its dock node. Refresh and settings calls are passed on
 * to every open pane, and destroy releases the panes and drops references.
 */
package xmleditor.panes.table;

import com.anchorage.docks.containers.StageFloatable;
import com.anchorage.docks.misc.DockUtilsGet;
import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.node.DockNode.DockPosition;
import com.anchorage.docks.node.interfaces.IDockNodeListener;
import com.anchorage.docks.stations.DockStation;
import com.anchorage.system.AnchorageSystem;
import com.obtavio.fx.window.AppWindowFx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javafx.scene.Node;

import xmleditor.file.EditorFile;
import xmleditor.file.ObjectMaster;
import xmleditor.panes.table.config.PaneTableOptions;
import xmleditor.util.ApplyCssEditor;

public class PaneTables
{

	private DockStation		station;
	private ObjectMaster				om;
	private PaneTableOptions tableOptions = null;

	private List<PaneTableedit> tables   = new ArrayList<>();
	private Map<PaneTableedit, DockNode> tablesMap = new HashMap<>();

	public PaneTables(ObjectMaster om)
	{
		this.om = om;
		this.om.paneTables = this;
		init();
		// The first table has no parent and goes to the station centre, with -1 passed through as
		// the percentage.
		openTable(null, false, DockPosition.CENTER, -1, 0, false);
	}

	private void init()
	{
		station = AnchorageSystem.createStation();
	}

	/**
	 * parentTableedit may be null only when inParent is false, because the inParent branch reads
	 * its content. percentage is only used when docking into the station.
	 */
	public void openTable(PaneTableedit parentTableedit, boolean inParent, DockPosition position, double percentage, int tableNumber, boolean inWindow)
	{

		boolean isActivated = false;
		PaneTableedit tableedit = new PaneTableedit(om, tableNumber, isActivated, inWindow);

		if (parentTableedit != null)
		{
			// The parent gets a selected row, if it has any rows, before its reference is handed
			// to the new pane.
			parentTableedit.ensureSelection();
			tableedit.setTableeditRefSelected(parentTableedit.asTableeditRef());
		}

		DockNode dockNode = AnchorageSystem.createDock(EditorFile.getTabTitle(om, false), tableedit.getContent());

		// listen what floatable is doing to close the dock if the system closes the floatable
		dockNode.setDockNodeListener(new IDockNodeListener()
		{
			@Override
			public void dockNodeUndocked(DockNode dockNode)
			{}

			@Override
			public void dockNodeBeforeCloseStage(StageFloatable stageFloatable)
			{}

			@Override
			public void afterDockNodeClosed(StageFloatable stageFloatable)
			{
				// Closing the floating stage removes the pane from tracking and destroys it, so no
				// stale entry stays in the list or map.
				closeTable(tableedit);
			}

		});

		if (inWindow)
		{
			// The floating window starts at 700 by 600, gets the editor styling and is then
			// centred over the main stage.
			dockNode.dockAsFloating(AppWindowFx.getStage(), station, 0.0, 0.0, 700.0, 600.0);
			dockNode.getContent().showBarPanel();
			ApplyCssEditor.applyAdapted(dockNode.getFloatableStage());
			dockNode.centerStageFloatableOnScreen(AppWindowFx.getStage());			
		}
		else
		{
			boolean added = false;
			if (inParent)
			{
				// add to parent table
				DockNode parentDockNode = DockUtilsGet.getParentDockNode(parentTableedit.getContent());
				if (parentDockNode != null)
				{
					dockNode.dock(parentDockNode, position);	
					added = true;
				}
			}
			
			// Also reached when the parent content has no dock node, so the table still lands in
			// the station.
			if (!added)
			{
				// add to main table
				dockNode.dock(station, position, percentage);
			}
		}
		
		// The list keeps opening order, which decides which match the focus and number lookups
		// return first.
		tables.add(tableedit);
		tablesMap.put(tableedit, dockNode);

	}

	/**
	 * Reuses the option pane already stored on om if there is one, and otherwise creates one for
	 * the given table number.
	 */
	public void tableOptionsRequested(int tableNumber)
	{
		tableOptions = om.paneTableOptions;
		if (tableOptions == null)
		{
			// create new option pane
			tableOptions = new PaneTableOptions(om, tableNumber);
		}
	}

	/**
	 * tableedit must have been opened here, because its dock node is taken from the map. The
	 * selected reference is cleared before the pane is undocked and destroyed.
	 */
	public void closeTable(PaneTableedit tableedit)
	{
		tableedit.setTableeditRefSelected(null);
		DockNode dockNode = tablesMap.remove(tableedit);
		dockNode.undock();
		tables.remove(tableedit);
		tableedit.destroy();
	}

	/**
	 * Each table is fully refreshed before its patterns are updated.
	 */
	public void refreshTables()
	{
		for (PaneTableedit table : tables)
		{
			table.refresh(true);
			table.updatePatterns();
		}
	}

	public void refreshOnTableConfigChanges()
	{
		for (PaneTableedit table : tables)
		{
			table.updateTableParentLabel();
		}
	}

	public void applyTableSettings(boolean cellSelection)
	{
		for (PaneTableedit table : tables)
		{
			table.applySettings(cellSelection);
		}
	}

	public List<PaneTableedit> getTables()
	{
		return tables;
	}

	public int getTablesCount()
	{
		return tables.size();
	}

	public Node getContent()
	{
		return station;
	}

	public void onCloseFile()
	{
		// The dock nodes are copied out first, so the map is not being iterated while undock runs.
		List<DockNode> nodesToUndock = new ArrayList<>();
		for (Entry<PaneTableedit, DockNode> entry : tablesMap.entrySet())
		{
			nodesToUndock.add(entry.getValue());
		}

		for (DockNode dockNode : nodesToUndock)
		{
			dockNode.undock();
		}

	}

	/**
	 * Returns the first pane, in opening order, that reports focus, or null if none does.
	 */
	public PaneTableedit getTableeditWithFocus()
	{
		for (PaneTableedit table: tables)
		{
			if (table.getTableHasFocus())
			{
				return table;
			}			
		}
		
		return null;
	}

	/**
	 * Returns the first pane with that number, or null; duplicate numbers resolve to the earliest
	 * one opened.
	 */
	public PaneTableedit getTableeditWithNumber(int number)
	{
		for (PaneTableedit table: tables)
		{
			if (table.getTableNumber() == number)
			{
				return table;
			}			
		}
		
		return null;
	}
	
	/**
	 * After this call the station and om are null, so the instance cannot be used again.
	 */
	public void destroy()
	{
		for (PaneTableedit table : tables)
		{
			table.destroy();
		}
				
		if (tableOptions != null)
		{
			tableOptions = null;
		}
		
		tables.clear();
		tablesMap.clear();
		
		station = null;
		om = null;
	}
}
