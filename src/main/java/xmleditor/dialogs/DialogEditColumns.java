/*
 * Builds a form with one PaneEditColumn per non-index column, each adding its controls to one
 * shared grid. Callers look panes up by column position, and OK always closes without checks.
 */
package xmleditor.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import xmleditor.lang.L;
import xmleditor.panes.table.tools.PaneEditColumn;
import xmleditor.tableedit.ColumnDefinition;

public class DialogEditColumns extends DialogBase {

	private List<ColumnDefinition> columns;
	/**
	 * Keyed by each column's position in the full list, so index columns leave gaps: with columns
	 * A, index, B the keys are 0 and 2.
	 */
	private Map<Integer, PaneEditColumn> panes = new HashMap<>();
	private GridPane content = new GridPane();
	

	public DialogEditColumns(Stage owner, List<ColumnDefinition> columns) {
		super(owner);
		this.columns = columns;
		init();
		initContent();
		dialog.setTitle(L.get("CHANGE_VALUES"));
	}
	
	private void init(){
		FxLayoutUtils.setDefaultSpacing(content);

		int i = -1;
		for(ColumnDefinition column : columns){
			i++;
			if(column.isIndex()){
				continue;
			}
			String labelText = column.getTitleDisplayed();
			PaneEditColumn pane = new PaneEditColumn(labelText);
			pane.addContent(content);
			panes.put(i, pane);
		}
		
	}
	
	/**
	 * Returns null for an index column or for a position that has no pane.
	 */
	public PaneEditColumn getPane(int index){
		return panes.get(index);
	}
	
	@Override
	protected Pane getContent() {
		return content;
	}

	@Override
	protected boolean okPressed() {
		return true;
	}
	


}
