/*
 * Groups the labels and text fields that make up one box. Each box has one close label and one
 * name and one text pair, plus growing lists with one entry per row. The constructor creates every
 * list empty and builds the single controls, getting both text fields from BoxFactory. The count
 * methods read only the name and attribute-name field lists, so labels and value fields never
 * change the counts.
 */
package xmleditor.gui.vizEdit.box;

import java.util.ArrayList;
import java.util.List;

import xmleditor.gui.vizEdit.controls.Label;
import xmleditor.gui.vizEdit.controls.TextField;
import xmleditor.gui.vizEdit.factory.BoxFactory;

// Klasse enthält die Labels und Fields einer Box
public class BoxFields {
	
	// Close-Label
	public Label labelClose = null;

	// Drawn Labels and Fields
	public Label labelName = null;
	public Label labelText = null;
	public List<Label> labelsName = null;	// Namen
	public List<Label> labelsText = null;	// Inhalte
	public List<Label> labelsAttrName = null;				// Attribut-Namen
	public List<Label> labelsAttrText = null;				// Attribut-Werte
	public List<Label> labelsChildren = null;				// Child Elemente
	
	// Entered Text in Filed
	public TextField fieldName = null;
	public TextField fieldText = null;
	public List<TextField> textFieldsName = null;		// Namen
	public List<TextField> textFieldsText = null;		// Inhalte
	public List<TextField> textFieldsAttrName = null;	// Attribut-Namen
	public List<TextField> textFieldsAttrText = null;	// Attribut-Werte
	
	// Konstruktor
	public BoxFields() {
		
		// Listen
		this.textFieldsName = new ArrayList();
		this.textFieldsText = new ArrayList();
		this.textFieldsAttrName = new ArrayList();
		this.textFieldsAttrText = new ArrayList();
		this.labelsName = new ArrayList();
		this.labelsText = new ArrayList();
		this.labelsAttrName = new ArrayList();
		this.labelsAttrText = new ArrayList();
		this.labelsChildren = new ArrayList();
		
		// Labels
		this.labelClose = new Label("x");
		// Tags the close label with its own CSS class so a stylesheet can style it apart from the
		// other labels.
		this.labelClose.getStyleClass().add("viz_close_icon");
		this.labelName = new Label();
		this.labelText = new Label();
		
		// Text-Fields
		this.fieldName = BoxFactory.createNameField();
		this.fieldText = BoxFactory.createValueField();
		
	}

	// Anzahl Name- und Attribut-Name-Fields
	public int getFieldsCount() {
		// Counts rows from the text field lists, not the labels. For example, 2 attribute-name
		// fields and 1 name field give 3, which calculateHeight would turn into 3 line heights.
		int fieldsCount = this.textFieldsAttrName.size() + this.textFieldsName.size();
		return fieldsCount;
	}
	
	// Anzahl Name-Fields
	public int getNameFieldsCount() {
		// BoxPosDefault subtracts one from this count to find the row of the last name field.
		return this.textFieldsName.size();
	}

	// Anzahl Attribut-Name-Fields
	public int getAttrNameFieldsCount() {
		return this.textFieldsAttrName.size();
	}
	
}
