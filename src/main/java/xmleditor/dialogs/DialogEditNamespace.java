/*
 * Edits the prefix and URI of one namespace declared on an element. An empty prefix marks the
 * default namespace, and its prefix field is disabled. OK validates the input and then either
 * replaces the element's default namespace URI or updates the prefixed declaration through the
 * file tree manager; a failed check keeps the dialog open.
 */
package xmleditor.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.StringUtils;

import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.jdom2.Element;
import org.jdom2.Namespace;

import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.xml.EditorXmlUtils;

public class DialogEditNamespace extends DialogBase {

	private ObjectMaster om;
	private Element element = null;
	private Namespace namespace;

	private GridPane pane = new GridPane();
	private Label labelType = new Label();
	private Label labelNamespaceType = new Label();
	private Label labelPrefix = new Label();
	private Label labelUri = new Label();

	private TextField textFieldPrefix = new TextField();
	private TextField textFieldUri = new TextField();

	public DialogEditNamespace(Stage stage, ObjectMaster om, Element element, Namespace namespace) {
		super(stage);
		this.om = om;
		this.element = element;
		this.namespace = namespace;
		minWidthOnOpen = 400;
		setAddScrollPane(false);

		initLang();
		initContent();
		initValues();
		dialog.setTitle(L.get("EDIT_NS"));
	}

	private void initLang(){
		labelType.setText(L.get("NS_TYPE") + ":");
		labelPrefix.setText(L.get("PREFIX") + ":");
		labelUri.setText(L.get("URI") + ":");
	}

	private void initValues(){
		textFieldPrefix.setText(namespace.getPrefix());
		textFieldUri.setText(namespace.getURI());
		if(StringUtils.noValue(namespace.getPrefix())){
			textFieldPrefix.setDisable(true);
			labelNamespaceType.setText(L.get("DEFAULT_NS"));
		}else{
			labelNamespaceType.setText(L.get("NORMAL_NS"));
		}

	}

	private boolean inputOk(){
		// The prefix is checked only when the edited namespace had one, because the field is
		// disabled for the default namespace.
		if(namespace.getPrefix().length() > 0){
			boolean ok = EditorXmlUtils.isValidNodeName(textFieldPrefix.getText());
			if(!ok){
				Message.showInformation(L.get("NS_PREFIX_INVALID"), L.get("ERROR"));
				return false;
			}
		}
		// A blank or whitespace-only URI is rejected; otherwise the URI is passed on untrimmed.
		if(textFieldUri.getText().trim().length() == 0){
			Message.showInformation(L.get("NS_URI_MISSING"), L.get("ERROR"));
			return false;
		}
		// Rejects a URI whose first character is a digit, such as "1abc"; "a1" passes.
		if(textFieldUri.getText().matches("[0-9].*")){
			Message.showInformation(L.get("NS_URI_START_WITH_NUMBER"), L.get("ERROR"));
			return false;
		}

		return true;
	}


	@Override
	protected Pane getContent() {
		int x = 0;
		int y = 0;
		pane.add(labelType,	x, y);
		pane.add(labelNamespaceType,	x + 1, y);

		y++;
		pane.add(labelPrefix,	x, y);
		pane.add(textFieldPrefix,	x + 1, y);

		y++;
		pane.add(labelUri,	x, y);
		pane.add(textFieldUri,	x + 1, y);

		FxLayoutUtils.setDefaultSpacing(pane);
		FxLayoutUtils.setFillWidth(textFieldPrefix);
		FxLayoutUtils.setFillWidth(textFieldUri);
		return pane;
	}

	@Override
	protected boolean okPressed() {
		boolean ok = inputOk();
		if(!ok){
			return false;
		}
		// The branch is chosen by the original prefix, not by the edited field.
		if(namespace.getPrefix().length() == 0){
			om.getFileTreeManager().setDefaultNamespace(element, textFieldUri.getText());
		}else{
			om.getFileTreeManager().updateNamespaceDec(element, namespace, textFieldPrefix.getText(), textFieldUri.getText(), true);
		}
		return true;
	}


}
