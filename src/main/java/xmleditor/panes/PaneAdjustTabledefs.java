/*
 * Creates a vertical pane that holds a delete button with a trash icon and tooltip above an empty
 * table, and registers itself on the shared ObjectMaster. The constructor's init calls must run in
 * this order, because initFinish adds the controls that the first two create.
 */
package xmleditor.panes;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.layout.VBox;

import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.util.FxUtil;

@Deprecated
public class PaneAdjustTabledefs
{
	@SuppressWarnings("unused")
	private ObjectMaster om;
	private VBox pane;
	private Button buttonRemove;

	/**
	 * Raw TableView with no columns or items set here.
	 */
	private TableView tableDefs;
	
   public PaneAdjustTabledefs(ObjectMaster om)
   {
      this.om = om;
      this.om.paneAdjustTabledefs = this;
      init();
      initTable();
      initFinish();
   }

   public Node getContent()
   {
       return pane;
   }
   
   private void init()
   {
   	pane = new VBox();

   	buttonRemove = new Button();
		FxUtil.setIcon(buttonRemove, "_trash.gif");
		FxUtil.setTooltip(buttonRemove, L.get("DELETE_ASSIGNMENT_TT"));
   }
   
   private void initTable()
   {
   	tableDefs = new TableView();
   }

   private void initFinish()
   {
   	pane.getChildren().add(buttonRemove);
   	pane.getChildren().add(tableDefs);
   }

}
