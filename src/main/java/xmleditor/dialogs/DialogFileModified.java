/*
 * Yes/No dialog that shows a given message about a modified file together with a keep-setting
 * checkbox. After the dialog closes, the caller reads getKeepSetting to learn whether the answer
 * should be kept.
 */
package xmleditor.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import xmleditor.lang.L;

public class DialogFileModified extends DialogBase {
	private String text;
	private CheckBox checkBoxKeepSetting;
	
	public DialogFileModified (Stage owner , String text) {
		super( owner );
		this.textButtonOk = L.get("YES");
		this.textButtonCancel = L.get("NO");
		this.text = text;
		init();
		initContent();
		dialog.setTitle( L.get("FILE_WAS_MODIFIED") );
	}
	
	private void init() {
		// Created in init, before initContent, so the checkbox already exists when getContent
		// places it under the message label.
		checkBoxKeepSetting = new CheckBox( L.get("KEEP_SETTING") );
	}
	
	@Override
	protected Pane getContent() {
		VBox box = new VBox();
		FxLayoutUtils.setDefaultSpacing( box );
		Label labelInfotext = new Label( text );
		box.getChildren().addAll( new Node[]{ labelInfotext , checkBoxKeepSetting } );
		return box;
	}
	
	public boolean getKeepSetting() {
		return checkBoxKeepSetting.isSelected();
	}

	@Override
	protected boolean okPressed() {
		return true;
	}

}
