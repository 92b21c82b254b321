/*
 * Shows a resizable multiline text editor whose top row holds user-defined short-text buttons
 * taken from the shared App.insertTextButtons list. Each button inserts its text around the
 * current selection. Editing, deleting or reordering these buttons changes that shared list and
 * then rebuilds the button row and the modify menu through refreshButtons. Wrap, fixed-width font
 * and font size are read from the ObjectMaster's file edit state on open and written back on hide,
 * together with the window size and the button list. OK copies the text into textEntered for the
 * caller.
 */
package xmleditor.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.fx.util.FxStyleUtils;
import com.obtavio.fx.util.FxWindowUtils;
import com.obtavio.misc.EqualsUtil;
import com.obtavio.misc.ListUtils;
import com.obtavio.misc.StringUtils;

import cp.util.FxBase;
import cp.util.FxControlUtils;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.stage.Stage;

import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.textedit.InsertTextButton;
import xmleditor.util.FxUtil;

public class DialogEditMultiline extends DialogBase {

	/**
	 * Config key under which the window size is stored on hide and restored on open.
	 */
	private static final String WINDOW_KEY = "DIALOG_SIZE_EDIT_MULTILINE";
	private static final double DEFAULT_WIDTH = 400;
	private static final double DEFAULT_HEIGHT = 350;
	
	/**
	 * Stays null unless okPressed runs, either through OK or through Ctrl+Enter.
	 */
	private String textEntered = null;
	
	private GridPane pane = new GridPane();
	private GridPane paneDialogButtons = new GridPane();
	private GridPane paneTop = new GridPane();
	private FlowPane paneUserButtons = new FlowPane();
	private TextArea textArea = new TextArea();
	private Button buttonMoveLeft = new Button("<");
	private Button buttonMoveRight = new Button(">");
	private Button buttonModify = new Button();
	private Button buttonAddButton = new Button();
	
	private ArrayList<Button> editButtons = new ArrayList<>();
	private CheckMenuItem checkWrapLines;
	private CheckMenuItem checkFixedWidthFont;
	private ContextMenu contextModify = new ContextMenu();
	private ContextMenu contextButtonOptions = new ContextMenu();
	
	/**
	 * Button picked through the Move submenu; the arrow buttons act on it and are visible only
	 * while it is set.
	 */
	private InsertTextButton insertTextMoving = null;
	/**
	 * Button whose context menu was opened last; the edit, move and delete items of
	 * contextButtonOptions act on it.
	 */
	private InsertTextButton insertTextClicked = null;
	
	private ObjectMaster om;
	
	public DialogEditMultiline(Stage owner, ObjectMaster om) {
		super(owner);
		this.om = om;		
		
		setAddScrollPane(false);
		init();
		initActions();
		// Must run before initSettings, because it creates the check menu items that initSettings
		// sets.
		refreshButtons();
		initContent();
		dialog.setTitle(L.get("EDIT_TEXT_MULTILINE"));
		dialog.setOnHidden(e -> onHiding());
		// Falls back to 400 x 350 when no size is stored.
		FxWindowUtils.restoreSize(this.dialog, Config.getStringProperty(WINDOW_KEY, null), true, DEFAULT_WIDTH,DEFAULT_HEIGHT);
		
		initSettings();
	}
	
	
	private void initSettings(){
		boolean wrapLines = om.fileEditState.editMultilineWrapLines;
		checkWrapLines.setSelected(wrapLines);
		textArea.setWrapText(wrapLines);
		
		checkFixedWidthFont.setSelected(om.fileEditState.editMultilineFixedFont);
		
		int fontSize = om.fileEditState.editMultilineFontSize;
		// Neither -1 nor 12 adds an inline style, so 12 acts as the base size; for example, 16
		// adds "-fx-font-size: 16;".
		if(fontSize != -1 && fontSize != 12){
			FxStyleUtils.addStyle(textArea, "-fx-font-size: " + fontSize + ";");
		}
		
		// Applies the check item states to the text area: wrap was already set above, and the
		// fixed-width style class is set here.
		onWrapLinesChanged();
		onFixedWidthChanged();
	}
	
	
	@Override
	protected Pane getContent(){
		return pane;
	}
	
	private void init(){
		FxLayoutUtils.setDefaultSpacing(paneTop);
		FxUtil.setIcon(buttonAddButton, "_add.gif");
		FxUtil.setIcon(buttonModify, "img/arrowdown.png");
		FxUtil.setTooltip(buttonAddButton, L.get("ADD_SHORT_TEXT"));
		
		Pane panePush = new Pane();


		
		// Top row, left to right: add button, user buttons, and a growing spacer that pushes the
		// arrow and modify buttons to the right edge.
		int x = 0;
		int y = 0;
		paneTop.add(buttonAddButton, x++, y);
		paneTop.add(paneUserButtons, x++, y);
		paneTop.add(panePush, x++, y);
		paneTop.add(buttonMoveLeft, x++, y);
		paneTop.add(buttonMoveRight, x++, y);
		paneTop.add(buttonModify, x++, y);
		paneTop.setPadding(new Insets(0,0,6,0));
		
		GridPane.setHgrow(panePush, Priority.ALWAYS);
		
		x = 0;
		y = 0;
		pane.add(paneTop,x, y);
		pane.add(textArea, x, ++y);
		pane.add(paneDialogButtons, x, ++y);
		FxLayoutUtils.setFill(textArea);
	}
	
	private void initActions(){
		
		FxControlUtils.applyMouseFontSizeListener(textArea);
		
		// The arrows stay hidden until a button is picked for moving through setInsertTextMoving.
		buttonMoveLeft.setVisible(false);
		buttonMoveRight.setVisible(false);
		
		buttonAddButton.setOnAction(e -> performEdit(null));
		buttonModify.setOnAction(e -> FxBase.showContextMenu(contextModify, buttonModify));
		buttonMoveLeft.setOnAction(e -> performMove(insertTextMoving, true));
		buttonMoveRight.setOnAction(e -> performMove(insertTextMoving, false));

		textArea.setOnKeyPressed(event -> {
			boolean ctrlDown = false;
			// On macOS the Command (meta) key takes the role of Ctrl.
			if(App.isMac){
				ctrlDown = event.isMetaDown();
			}else{
				ctrlDown = event.isControlDown();
			}
			KeyCode code = event.getCode();
			
			// Ctrl+Enter without Alt or Shift stores the text as OK does and then closes; the hide
			// is posted with runLater rather than done inside the key handler.
			if(ctrlDown && !event.isAltDown() && !event.isShiftDown() && code == KeyCode.ENTER){
				okPressed();
				Platform.runLater(() -> hideNow());
				return;
			}
			
			if(!ctrlDown){
				return;
			}
					
			
			// the letter of the pressed key: with Ctrl held, the toolkit may give a control character as text
			String character = code.getChar().toLowerCase();
			// Every button whose shortcut equals the lowercase letter is applied, so two buttons
			// sharing a shortcut both insert; buttons without a shortcut are skipped.
			for(InsertTextButton insertTextButton : App.insertTextButtons) {
				if(StringUtils.noValue(insertTextButton.shortcut) || !EqualsUtil.isEqual(character, insertTextButton.shortcut)) {
					continue;
				}
				performInsert(insertTextButton);
			}
				
			
		});
		
		
		MenuItem itemEdit = new MenuItem(L.dots("EDIT"));
		MenuItem itemMoveLeft = new MenuItem(L.get("MOVE_LEFT"));
		MenuItem itemMoveRight = new MenuItem(L.get("MOVE_RIGHT"));
		MenuItem itemDelete = new MenuItem(L.get("DELETE"));
		
		itemEdit.setOnAction(e -> performEdit(insertTextClicked));
		itemMoveLeft.setOnAction(e -> performMove(insertTextClicked, true));
		itemMoveRight.setOnAction(e -> performMove(insertTextClicked, false));
		itemDelete.setOnAction(e -> performDelete(insertTextClicked));

		
		contextButtonOptions.getItems().add(itemEdit);
		contextButtonOptions.getItems().add(new SeparatorMenuItem());
		contextButtonOptions.getItems().add(itemMoveLeft);
		contextButtonOptions.getItems().add(itemMoveRight);
		contextButtonOptions.getItems().add(new SeparatorMenuItem());
		contextButtonOptions.getItems().add(itemDelete);
	}
	


	
	/**
	 * Rebuilds the button row and the modify menu from App.insertTextButtons; it runs after every
	 * add, edit, delete or move so the GUI follows the list order.
	 */
	private void refreshButtons(){
		paneUserButtons.getChildren().clear();
		editButtons.clear();
		contextModify.getItems().clear();
		
		// The check items are recreated on each rebuild; their state is taken from the text area,
		// so initSettings must run after the first build.
		checkWrapLines = new CheckMenuItem(L.get("WRAP_LINES"));
		checkFixedWidthFont = new CheckMenuItem(L.get("FONT_FIXED_WIDTH"));
		checkWrapLines.setSelected(textArea.isWrapText());
		checkFixedWidthFont.setSelected(textArea.getStyleClass().contains("field_fixed_width"));
		checkWrapLines.setOnAction(e -> onWrapLinesChanged());
		checkFixedWidthFont.setOnAction(e -> onFixedWidthChanged());
		
		Menu menuEdit = new Menu(L.get("EDIT"));
		Menu menuMove = new Menu(L.get("MOVE_LEFT_RIGHT"));
		Menu menuDelete = new Menu(L.get("DELETE"));

		// Each entry gets a toolbar button plus one item in each of the Edit, Move and Delete
		// submenus.
		for(InsertTextButton insertText : App.insertTextButtons){
			Button button = new Button(insertText.caption);
			FxUtil.setTooltip(button, insertText.text);
			button.setOnAction(e -> performInsert(insertText));
			// Right-click records which button was clicked before showing the shared options menu.
			button.setOnContextMenuRequested(e -> {
				this.insertTextClicked = insertText;
				FxBase.showContextMenu(e, this.contextButtonOptions, button);
			});	
			
			editButtons.add(button);
			paneUserButtons.getChildren().add(button);
			
			MenuItem menuItemEdit = new MenuItem(insertText.caption);
			menuItemEdit.setOnAction(e -> performEdit(insertText));
			
			MenuItem menuItemMove = new MenuItem(insertText.caption);
			menuItemMove.setOnAction(e -> initMoving(insertText));
			
			MenuItem menuItemDelete = new MenuItem(insertText.caption);
			menuItemDelete.setOnAction(e -> performDelete(insertText));

			menuEdit.getItems().add(menuItemEdit);
			menuMove.getItems().add(menuItemMove);
			menuDelete.getItems().add(menuItemDelete);
		}

		
		contextModify.getItems().add(checkWrapLines);
		contextModify.getItems().add(new SeparatorMenuItem());
		contextModify.getItems().add(checkFixedWidthFont);
		contextModify.getItems().add(new SeparatorMenuItem());
		contextModify.getItems().add(menuEdit);
		contextModify.getItems().add(menuMove);
		contextModify.getItems().add(menuDelete);
	}
	
	private void onWrapLinesChanged(){
		textArea.setWrapText(checkWrapLines.isSelected());
	}
	
	private void onFixedWidthChanged(){
		boolean fixedWidth = checkFixedWidthFont.isSelected();
		if(fixedWidth){
			textArea.getStyleClass().add("field_fixed_width");
		}else{
			textArea.getStyleClass().remove("field_fixed_width");
		}
	}
	
	// "$t" is replaced by the selected text, "$c" marks the cursor position
	private void performInsert(InsertTextButton info){
		// For example, with a selection "abc" at 5..8 and text "<b>$t</b>", the result is
		// "<b>abc</b>" with 5..15 selected; text "<br/>$c" puts the caret at 5+5=10 with nothing
		// selected.
		int selstart = textArea.getSelection().getStart();
		int selend = textArea.getSelection().getEnd();
		
		int wildcard = info.text.indexOf("$t");
		StringBuilder sb = new StringBuilder();
		sb.append(textArea.getText().substring(0, selstart));
		String insert;
		if(wildcard == -1){
			insert = info.text;
		}else{
			insert = info.text.replace("$t", textArea.getText().substring(selstart, selend));
		}
		// The caret offset is taken after $t is replaced, so it counts the inserted selection;
		// only the first $c sets it, but every $c is removed.
		int cursorPos = insert.indexOf("$c");
		insert = insert.replaceAll("\\$c", "");
		sb.append(insert);
		sb.append(textArea.getText().substring(selend));
		textArea.setText(sb.toString());
		if(cursorPos == -1){
			textArea.selectRange(selstart, selstart + insert.length());
		}else{
			textArea.selectRange(selstart + cursorPos, selstart + cursorPos);
		}
		textArea.requestFocus();
	}
	
	/**
	 * A null argument adds a new button; otherwise the dialog writes into the given object in
	 * place, so its return value is not needed.
	 */
	private void performEdit(InsertTextButton insertText){
		
		DialogEditMultilineButton dialogEdit = new DialogEditMultilineButton(dialog, insertText);
		boolean ok = dialogEdit.open();
		if(!ok){
			return;
		}
		
		if(insertText == null){
			InsertTextButton created = dialogEdit.getFromGui();
			App.insertTextButtons.add(created);
		}else{
			dialogEdit.getFromGui();
		}

		refreshButtons();
	}
	
	private void initMoving(InsertTextButton insertText){
		setInsertTextMoving(insertText);
	}
	
	private void performDelete(InsertTextButton insertText){
		App.insertTextButtons.remove(insertText);
		// Clears the move target if it was the deleted button, which also hides the arrows.
		if(insertText.equals(insertTextMoving)){
			setInsertTextMoving(null);
		}
		// Closes the modify menu, whose items are about to be rebuilt.
		contextModify.hide();
		refreshButtons();
	}
	
	private void performMove(InsertTextButton insertText, boolean moveLeft){
		if(moveLeft){
			ListUtils.moveLeft(App.insertTextButtons, insertText);
		}else{
			ListUtils.moveRight(App.insertTextButtons, insertText);
		}
		refreshButtons();
	}
	
	private void setInsertTextMoving(InsertTextButton selection){
		this.insertTextMoving = selection;
		buttonMoveLeft.setVisible(selection != null);
		buttonMoveRight.setVisible(selection != null);
	}

	
	
	/**
	 * Persists the window size, the shared button list and the editor settings; the font size is
	 * read back from the text area's inline style, with 12 when none is set.
	 */
	private void onHiding(){
		String storeStr = FxWindowUtils.getSizeStored(dialog);
		Config.setProperty(WINDOW_KEY, storeStr);
		App.saveInsertTextButtons();
		
		int sizeInt = FxStyleUtils.getValueInt(textArea.getStyle(), "-fx-font-size", 12);
		 
		om.fileEditState.editMultilineWrapLines = checkWrapLines.isSelected();
		om.fileEditState.editMultilineFixedFont = checkFixedWidthFont.isSelected();
		om.fileEditState.editMultilineFontSize = sizeInt;
		om = null;
	}
	
	public String getTextEntered(){
		return textEntered;
	}
	
	/**
	 * Replaces the text, then selects it and focuses the area through FxControlUtils.
	 */
	public void setText(String text){
		textArea.setText(text);
		FxControlUtils.selectAndFocus(textArea);
	}

	@Override
	protected boolean okPressed() {
		textEntered = textArea.getText();
		return true;
	}

}
