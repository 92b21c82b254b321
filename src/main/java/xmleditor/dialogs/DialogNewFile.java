/*
 * Asks which kind of new file to create and records the answer. Each of the three type buttons
 * stores its FileTypeXml value in selection and closes the dialog at once, so the caller reads
 * getSelection after the dialog has closed. The dialog's own OK button carries the cancel text and
 * leaves selection untouched, so a null result means no type was chosen.
 */
package xmleditor.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import xmleditor.lang.L;
import xmleditor.main.helper.HelperFile;

/**
 * Dialog asks for the type of new file.
 */
public class DialogNewFile extends DialogBase
{
  private HelperFile.FileTypeXml selection = null;
  
	public DialogNewFile(Stage owner)
	{
		super(owner);
		hasButtonCancel = false;
		// The cancel button is switched off and the OK button is given the cancel text; both
		// settings are made before initContent is called.
		textButtonOk = L.get("CANCEL");
		initContent();
		dialog.setTitle(L.get("NEW_FILE"));
	}

	@Override
	protected boolean okPressed()
	{
    return true;
	}
	
  @Override
  public Pane getContent()
  {
    GridPane gridPane = new GridPane();
    FxLayoutUtils.setDefaultSpacing(gridPane);

    Button buttonXml = new Button();
    Button buttonXsd = new Button();
    Button buttonXsl = new Button();
    buttonXml.setText(L.get("NEW_XML1"));
    buttonXsd.setText(L.get("NEW_XML2"));
    buttonXsl.setText(L.get("NEW_XML3"));
    buttonXml.setOnAction(event -> {selection = HelperFile.FileTypeXml.XML; dialog.close();});
    buttonXsd.setOnAction(event -> {selection = HelperFile.FileTypeXml.XSD; dialog.close();});
    buttonXsl.setOnAction(event -> {selection = HelperFile.FileTypeXml.XSLT; dialog.close();});
    buttonXml.setMinWidth(120);
    buttonXsd.setMinWidth(120);
    buttonXsl.setMinWidth(120);
    buttonXml.setMinHeight(40);
    buttonXsd.setMinHeight(40);
    buttonXsl.setMinHeight(40);

    Label labelHeader = new Label(L.get("NEW_FILE_HEADING"));
    Label labelInfotext = new Label(L.get("NEW_FILE_INFOTEXT"));
  
    // Row 0 holds the header, row 1 the three buttons in columns 0 to 2, and row 2 the info text;
    // both labels span all three columns.
    int x = 0, y = 0;
    gridPane.add(labelHeader, x, y);
    y++;
    gridPane.add(buttonXml, x, y); x++;
    gridPane.add(buttonXsd, x, y); x++;
    gridPane.add(buttonXsl, x, y);
    x = 0; y++;
    gridPane.add(labelInfotext, x, y);
    GridPane.setColumnSpan(labelHeader, 3);
    GridPane.setColumnSpan(labelInfotext, 3);
    return gridPane;
  }
  
  public HelperFile.FileTypeXml getSelection()
  {
    return selection;
  }
}
