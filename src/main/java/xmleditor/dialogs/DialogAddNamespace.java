/*
 * Adds a namespace to a given JDOM element. The user picks a prefixed or a default namespace and
 * enters a prefix and a URI. okPressed validates the input through inputOk, then passes the
 * element and values to the ObjectMaster's file tree manager, which either sets the default
 * namespace or adds a prefixed declaration. The prefix field is disabled while the default option
 * is selected, and its content is then ignored.
 */
package xmleditor.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;

import cp.util.FxBase;

import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.jdom2.Element;
import org.jdom2.Namespace;

import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.xml.EditorXmlUtils;

/**
 * Namespace mit Deklaration hinzufuegen 
 *
 */
public class DialogAddNamespace extends DialogBase {

	private ObjectMaster om;
	private Element element=null;
	
	private GridPane pane= new GridPane();
	
	private Label labelPrefix = new Label();
	private Label labelType = new Label();
	private Label labelUri = new Label();
	
	private RadioButton radioButtonDefaultNs = new RadioButton();
	private RadioButton radioButtonNs = new RadioButton();
	
	private TextField textFieldPrefix = new TextField();
	private TextField textFieldUri = new TextField();
	
	public DialogAddNamespace(Stage stage,ObjectMaster om,Element element) {
		super(stage);
		this.om=om;
		this.element=element;
		
		minWidthOnOpen=450;
		
		setAddScrollPane(false);
		initLang();
		initContent();
		// Focus goes to the prefix field after initContent, matching the prefixed option that
		// getContent preselects.
		textFieldPrefix.requestFocus();
		
		dialog.setTitle(L.get("CREATE_NS"));
	}

	private void initLang() {
		labelType.setText(L.get("NS_TYPE")+":");
		labelPrefix.setText(L.get("PREFIX")+":");
		labelUri.setText(L.get("URI")+":");
		
		radioButtonDefaultNs.setText(L.get("DEFAULT_NS"));
		radioButtonNs.setText(L.get("NORMAL_NS"));
	}
		
	/**
	 * Ueberprueft Eingaben, ob ok
	 * @return
	 */
	private boolean inputOk() {
		
		// The prefix checks apply only to the prefixed option; a default namespace goes straight
		// to the URI checks.
		if (radioButtonNs.isSelected()) {
			
			// The prefix must pass the same validity rule that EditorXmlUtils applies to node
			// names.
			boolean ok=EditorXmlUtils.isValidNodeName(textFieldPrefix.getText());
			
			if (!ok) {
				Message.showInformation(L.get("NS_PREFIX_INVALID"),L.get("ERROR"));
				return false;
			}
			
			String prefix = textFieldPrefix.getText();			
			// A non-null declaration found for this prefix on the element rejects the input, so
			// the same prefix is not declared twice there.
			Namespace namespace = EditorXmlUtils.getNamespaceDeclaration(element, prefix);
			
			if (namespace!=null ) {									
				Message.showInformation(L.get("NS_EXISTS",prefix),L.get("ERROR"));
				return false;
			}
			
		}
		
		// A URI made only of spaces counts as missing. The trimmed value is used only for this
		// check, and the untrimmed text is stored.
		if (textFieldUri.getText().trim().length()==0) {
			
			Message.showInformation(L.get("NS_URI_MISSING"),L.get("ERROR"));
			return false;
		}
		
		// Only the first character is tested: "1abc" is rejected, but "urn:1" passes.
		if (textFieldUri.getText().matches("[0-9].*")) {
			Message.showInformation(L.get("NS_URI_START_WITH_NUMBER"),L.get("ERROR"));
			return false;
		}
		
		return true;
	}

	
	@Override
	protected Pane getContent() {
		
		/** Radio Buttons */
		FxBase.setToggleGroup(radioButtonNs, radioButtonDefaultNs);
		
		// Preselecting the prefixed option matches the prefix field starting out enabled.
		radioButtonNs.setSelected(true);
		// Both handlers derive the field state from the default option, so either click leaves the
		// prefix field disabled exactly while the default option is on.
		radioButtonNs.setOnAction(e ->  textFieldPrefix.setDisable(radioButtonDefaultNs.isSelected()));
		radioButtonDefaultNs.setOnAction(e -> textFieldPrefix.setDisable(radioButtonDefaultNs.isSelected()));
		
		VBox boxRadios = new VBox();
		boxRadios.getChildren().add(radioButtonNs);
		boxRadios.getChildren().add(radioButtonDefaultNs);
		boxRadios.setSpacing(2);
		
		// Each following row pre-increments y, giving rows 0, 1 and 2 for the type, prefix and
		// URI.
		int x=0;
		int y=0;
		
		pane.add(labelType,x,y);
		pane.add(boxRadios,x+1,y);
		
		pane.add(labelPrefix,x,++y);
		pane.add(textFieldPrefix,x+1,y);
		
		pane.add(labelUri,x,++y);
		pane.add(textFieldUri,x+1,y);
		
		// Top alignment keeps the type label level with the first of the two stacked radio
		// buttons.
		GridPane.setValignment(labelType, VPos.TOP);
		
		GridPane.setHgrow(textFieldPrefix, Priority.ALWAYS);
		GridPane.setHgrow(textFieldUri, Priority.ALWAYS);
		
		FxLayoutUtils.setDefaultSpacing(pane);
		
		return pane;
	}

	@Override
	protected boolean okPressed() {
	
		/** Eingaben ueberpruefen */
		boolean ok = inputOk(); 
		
		if (!ok) {
			return false;
		}		
		
		// Validation has passed at this point, so the raw field texts are handed on unchanged.
		if (radioButtonDefaultNs.isSelected()) {
			om.getFileTreeManager().setDefaultNamespace(element, textFieldUri.getText());
		}
		else {
			om.getFileTreeManager().addNamespace(element,textFieldPrefix.getText(), textFieldUri.getText());
		}
		
		return true;		
	}
}
