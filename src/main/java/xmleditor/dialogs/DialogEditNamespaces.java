/*
 * Shows the namespace declarations of one XML element in a two-column table (prefix, URI) and lets
 * the user add, edit or delete them. Add and Edit open their own dialogs on the same element, and
 * Delete calls the file tree manager directly. After each action, updateNamespaces re-reads the
 * declarations into the observable list backing the table. A listener on the table's selected
 * indices enables Edit and Delete only while at least one row is selected.
 */
package xmleditor.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.fx.window.AppWindowFx;

import cp.util.FxBase;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.jdom2.Element;
import org.jdom2.Namespace;

import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.xml.EditorXmlUtils;

public class DialogEditNamespaces extends DialogBase {
	private ObjectMaster om;
	private Element element = null;
	/**
	 * Backing list of the table; updateNamespaces refills it from the element rather than changing
	 * it row by row.
	 */
	private ObservableList<Namespace> namespaces = FXCollections.observableArrayList();
	private BorderPane pane = new BorderPane();
	private Button buttonAdd = new Button();
	private Button buttonEdit = new Button();
	private Button buttonDelete = new Button();
	private Label labelNamespaces = new Label();
	/**
	 * Passed as the recursive flag to removeNamespace for every deleted row; it starts out
	 * checked.
	 */
	private CheckBox checkDeleteRecursive = new CheckBox();
	private TableView<Namespace> tableView = new TableView<Namespace>();
	
	public DialogEditNamespaces(Stage stage, ObjectMaster om , Element element) {
		super(stage);
		this.om = om;
		this.element = element;
		this.minWidthOnOpen = 500;
		this.minHeightOnOpen = 300;
		setAddScrollPane(false);
		this.hasButtonCancel = false;
		this.textButtonOk = L.get("CLOSE");
		// initTable replaces tableView with a new instance, so it must run before initLang, which
		// puts tableView into the pane; in the other order the pane would show the discarded,
		// empty table.
		initTable();
		initLang();
		initActions();
		initContent();
		updateNamespaces();
		// Selecting the first row fires the selection listener, which enables Edit and Delete that
		// initActions disabled.
		tableView.getSelectionModel().clearAndSelect(0); 
		dialog.setTitle( L.get("MANAGE_NAMESPACES") );
	}
	
	private void initLang() {
		buttonAdd.setText( L.get("ADD") + "..." );
		buttonEdit.setText( L.get("EDIT") + "..." );
		buttonDelete.setText( L.get("DELETE") );
		checkDeleteRecursive.setText( L.get("NAMESPACE_DELETE_RECURSIVE") );
		labelNamespaces.setText( L.get("NAME_SPACES") );
		checkDeleteRecursive.setSelected( true );
		
		FxBase.setTooltip( checkDeleteRecursive , L.get("NAMESPACE_DELETE_RECURSIVE_TT") );
		HBox buttons = new HBox();
		buttons.getChildren().add( buttonAdd );
		buttons.getChildren().add( buttonEdit );
		buttons.getChildren().add( buttonDelete );
		HBox buttonsBottom = new HBox();
		buttonsBottom.getChildren().add( checkDeleteRecursive );
		FxLayoutUtils.setDefaultSpacing( buttons );
		buttons.setPadding(new Insets(1, 1, 5, 1));
		buttonsBottom.setPadding(new Insets(1, 1, 5, 1));
		
		pane.setTop( buttons );
		pane.setCenter( tableView );
		pane.setBottom( buttonsBottom );
	}
	
	/**
	 * The table loses its selection when the list is cleared, so the selected indices are copied
	 * first and restored afterwards. Only indices still inside the new list are reselected: with
	 * rows 0 and 3 selected and three declarations left, only row 0 is selected again.
	 */
	private void updateNamespaces() {
		List<Namespace> namespacesFound = EditorXmlUtils.getNamespaceDeclarations( element );
		List<Integer> selectedAll = new ArrayList<Integer>();
		selectedAll.addAll( tableView.getSelectionModel().getSelectedIndices() );
		namespaces.clear();
		namespaces.addAll( namespacesFound );
		for (Integer selected : selectedAll) {
			if (selected < namespaces.size()) 
				tableView.getSelectionModel().select( selected );
		}
	}
	
	private void initActions() {
		buttonAdd.setOnAction( (e) -> {
			DialogAddNamespace dialog = new DialogAddNamespace( AppWindowFx.getStage() , om , element );
			dialog.open();
			updateNamespaces();
		});
		buttonEdit.setOnAction( (e) -> editNamespaceSelected() ); 
		buttonDelete.setOnAction( (e) -> {
			ObservableList<Namespace> selectedItems = tableView.getSelectionModel().getSelectedItems();
			for (Namespace namespace : selectedItems) {
				// Each selected declaration is removed from the element; the table list itself is
				// only refreshed after the loop.
				om.getFileTreeManager().removeNamespace( element , namespace , checkDeleteRecursive.isSelected() );
			}
			updateNamespaces();
		});
		// Both buttons start disabled until the selection listener sees a selected row.
		buttonEdit.setDisable( true );
		buttonDelete.setDisable( true );
		
	}
	private void initTable() {
		tableView = new TableView<>();
		tableView.setItems( namespaces );
		tableView.getSelectionModel().getSelectedIndices().addListener( new ListChangeListener<Integer>() {
			@Override
			public void onChanged(Change<? extends Integer> change) {
				ObservableList<Integer> selectedList = tableView.getSelectionModel().getSelectedIndices();
				buttonEdit.setDisable( selectedList.isEmpty() );
				buttonDelete.setDisable( selectedList.isEmpty() );
			}
		});
		tableView.setOnMouseClicked( (event) -> {
			// Single clicks only select; any higher click count, such as a double-click, opens the
			// edit dialog for the selected row.
			if (event.getClickCount() == 1) return;
			editNamespaceSelected();
		});
		
		List<TableColumn<Namespace, ?>> columns = tableView.getColumns();
		TableColumn<Namespace, String> tableColumn1 = new TableColumn<>( L.get("PREFIX") );
		tableColumn1.setCellValueFactory( new Callback<TableColumn.CellDataFeatures<Namespace, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<Namespace, String> cellData) {
				Namespace ns = cellData.getValue();
				String text;
				// A declaration with an empty prefix is the default namespace, so the cell shows
				// the bracketed default label instead of a blank.
				if (ns.getPrefix().length() == 0) {
					text = "[" + L.get("DEFAULT_NS") + "]";
				} else {
					text = ns.getPrefix();
				}
				return new ReadOnlyObjectWrapper<String>( text );
			}
		});
		
		TableColumn<Namespace, String> tableColumn2 = new TableColumn<>( L.get("URI") );
		tableColumn2.setCellValueFactory( new Callback<TableColumn.CellDataFeatures<Namespace, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(TableColumn.CellDataFeatures<Namespace, String> cellData) {
				Namespace ns = cellData.getValue();
				String text = ns.getURI();
				return new ReadOnlyObjectWrapper<String>( text );
			}
		});
		
		columns.add( tableColumn1 );
		columns.add( tableColumn2 );
	}
	
	private void editNamespaceSelected() {
		ObservableList<Namespace> selectedItems = tableView.getSelectionModel().getSelectedItems();
		if (selectedItems.isEmpty()) return;
		// Only the first selected declaration is edited, even when several rows are selected.
		DialogEditNamespace dialog = new DialogEditNamespace( AppWindowFx.getStage() , om , element , selectedItems.get( 0 ) );
		dialog.open();
		updateNamespaces();
	}
	
	@Override
	protected Pane getContent() {
		return pane;
	}

	@Override
	protected boolean okPressed() {
		return true;
	}
}
