/*
 * Small form for adding or editing one short-text button: a label, an optional shortcut letter
 * shown after a Ctrl (or macOS) prefix, and the text to insert. With a null button the fields
 * start empty and getFromGui builds a new object; otherwise the fields are filled from the button
 * and getFromGui writes back into that same object.
 */
package xmleditor.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;

import cp.util.FxBase;

import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.textedit.InsertTextButton;

public class DialogEditMultilineButton extends DialogBase{

	private GridPane pane = new GridPane();
	private HBox boxShortcut = new HBox();
	
	private Label labelTitle = FxBase.createLabel(L.colon("LABEL"));
	private Label labelShortcut = FxBase.createLabel(L.colon("SHORTCUT"));
	private Label labelText = FxBase.createLabel(L.colon("TEXT_TO_INSERT"));
	private Label labelInfo = FxBase.createLabel(
			L.get("SHORT_TEXTS_INFOTEXT"));
	private TextField fieldTitle = new TextField();
	private TextArea textArea = new TextArea();
	
	private Label labelCtrlPlus;
	private TextField fieldShortcut = new TextField();
	private Label labelShortcutInfo;
	
	/**
	 * Null means add mode; it picks the title and decides whether getFromGui creates a new object.
	 */
	private InsertTextButton insertText;
	
	public DialogEditMultilineButton(Stage owner, InsertTextButton insertText) {
		super(owner);
		this.insertText = insertText;
		
		setAddScrollPane(false);
		init();
		initValues();
		initContent();
		if(insertText == null){
			dialog.setTitle(L.get("ADD_SHORT_TEXT"));
		}else{
			dialog.setTitle(L.get("EDIT_SHORT_TEXT"));
		}
	}
	
	private void init(){
		FxLayoutUtils.setDefaultSpacing(pane);
		FxLayoutUtils.setDefaultSpacing(boxShortcut);
		fieldTitle.setPrefWidth(80);
		fieldShortcut.setPrefWidth(40);
		textArea.setPrefWidth(30);
		textArea.setPrefHeight(50);
		// The prefix label names the modifier the editor checks: Command on macOS, Ctrl elsewhere.
		labelCtrlPlus = FxBase.createLabel(App.isMac ? L.get("CONTROL_ABBREVIATION_MAC") : L.get("CONTROL_ABBREVIATION"));
		labelShortcutInfo = FxBase.createLabel("(" + L.get("OPTIONAL") + ")");
		
		boxShortcut.getChildren().add(labelCtrlPlus);
		boxShortcut.getChildren().add(fieldShortcut);
		boxShortcut.getChildren().add(labelShortcutInfo);
		
		int x = 0;
		int y = 0;
		pane.add(labelTitle, x, y);
		pane.add(fieldTitle, x+1, y);
		y++;
		pane.add(labelShortcut, x, y);
		pane.add(boxShortcut, x+1, y);
		y++;
		pane.add(labelText, x, y);
		pane.add(textArea, x+1, y);
		y++;
		pane.add(labelInfo, x+1, y);
		
		FxLayoutUtils.setFill(textArea);
	}
	
	private void initValues(){
		if(insertText != null){
			fieldTitle.setText(insertText.caption);
			fieldShortcut.setText(insertText.shortcut);
			textArea.setText(insertText.text);
		}
	}
	
	/**
	 * Copies the fields without checks, so an empty caption or shortcut is kept; the editor skips
	 * buttons with an empty shortcut.
	 */
	public InsertTextButton getFromGui(){
		InsertTextButton result = null;
		
		if(insertText != null){
			result = insertText;
		}else{
			result = new InsertTextButton();
		}
		
		result.caption = fieldTitle.getText();
		// Compared with the lowercase key letter in the multiline editor, so "b" matches but "B"
		// does not.
		result.shortcut = fieldShortcut.getText();
		result.text = textArea.getText();
		return result;
	}
	
	@Override
	protected Pane getContent() {
		return pane;
	}

	@Override
	protected boolean okPressed() {
		if(insertText == null){
			
		}
		return true;
	}
	

}
