/*
 * Builds the About dialog with the app title and home link, and on platforms other than macOS
 * either the stored license details or an area for pasting a license text. refreshContent shows
 * exactly one of those two panes, chosen by App.validLicense, and fills it from the Config license
 * fields. Applying decodes the pasted text, writes it to the product's license file, rereads the
 * license state and refreshes. Deleting removes that file after a Yes confirmation and does the
 * same reread and refresh. Pressing OK with no valid license but pasted text applies that text.
 */
package xmleditor.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.LicenseConstants;
import com.obtavio.misc.LicenseHelper;
import com.obtavio.misc.LicenseInfo;
import com.obtavio.misc.LicenseProduct;
import com.obtavio.misc.StringUtils;
import com.obtavio.misc.SystemUtils;

import cp.system.AppCommon;
import cp.util.FxBase;

import java.io.File;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;
import xmleditor.misc.UtilsEditor;
import xmleditor.util.ApplyCssEditor;
import xmleditor.util.LicenseState;

/**
 * Zeigt Informationen über die Lizenz an. 
 *
 */
public class AboutDialog extends DialogBase {

	/**
	 * The same product value both decodes pasted text and locates the license file, so applying
	 * and deleting act on the same file.
	 */
	private LicenseProduct PRODUCT = LicenseProduct.EASY_XML_EDITOR_PRO;
	
	private VBox box = new VBox();
	
	private TextArea textLicense;
	
	private Button buttonApply;
	private Button buttonDelete;
	
	
	private Label name1;
	private Label name2;
	private Label name3;
	private Label date;
	private Label count;
	
	private Hyperlink licensePath;
	
	private Pane paneInfo;
	private Pane paneApply;
	
	
	public AboutDialog(Stage parent) {
		super(parent);
		
		minWidthOnOpen = 620;
		minHeightOnOpen = 430;
		
		hasButtonCancel = false;
		
		calculatedSizeAsMinSize = true;
		
		initContent();
		dialog.setTitle(L.get("ABOUT_TITLE"));
		
		ApplyCssEditor.applyOnce(dialog.getScene());
	}

	@Override
	protected Pane getContent() {
		
		box = new VBox();
		FxLayoutUtils.setDefaultLineSpacing(box);

		paneInfo = new VBox();
		paneApply = new VBox();
		
		String appTitle=L.get("APP_NAME_FULL")+" "+L.get("APP_VERSION");
		
		Label softwareName = FxBase.createLabelBlueLight(appTitle,null);
		
		Label copyright = FxBase.createLabel(L.get("LICENSING_HEADING"));
		Hyperlink url = FxBase.createHyperlink(L.get("URL_HOME"),L.get("CLICK_TO_OPEN"));
		
		// The link opens the home URL on mouse press, not through an action handler.
		url.setOnMousePressed(e -> UtilsEditor.openURL(L.get("URL_HOME")));
		
		
		setSize(20, softwareName);
	
		setBold(softwareName);
		
		box.getChildren().add(softwareName);
		box.getChildren().add(copyright);
		box.getChildren().add(url);
	
		/** Lizensierungen anzeigen wenn nicht macOS */
		if (AppCommon.isNotMac) {
			addLicenseInfo(paneInfo);
			addApplyLicense(paneApply);
			
			box.getChildren().add(paneInfo);
			box.getChildren().add(paneApply);
			
			// refreshContent needs both panes and all their labels, so it must run after the two
			// add methods above.
			refreshContent();
		}
		
		return box;
	}

	private void addApplyLicense(Pane parent) {
		
		BorderPane pane = new BorderPane();
		
		Label labelMissing = FxBase.createLabel(L.get("LICENSE_MISSING"));
		Label label = FxBase.createLabel(L.get("LICENSE_MISSING_INFO"));
		
		VBox infoTop = new VBox();
		infoTop.getChildren().add(labelMissing);
		infoTop.getChildren().add(label);
		
		FxLayoutUtils.setDefaultLineSpacing(infoTop);
		
		textLicense = FxBase.createTextArea("");		
		textLicense.setPrefRowCount(8);
		textLicense.setPrefColumnCount(22);
		// The listener fires only on later text changes, by which time buttonApply is assigned
		// below. The button is enabled whenever the text is non-empty, even if it holds only
		// whitespace.
		textLicense.textProperty().addListener(observable -> buttonApply.setDisable(textLicense.getText().isEmpty() ));
		
		buttonApply=FxBase.createButton(L.get("LICENSE_APPLY_BUTTON"));
		// Starts disabled because the text area starts empty.
		buttonApply.setDisable(true);
		buttonApply.setOnAction(e -> onApplyLicense());
		
		pane.setTop(infoTop);
		pane.setCenter(textLicense);
		pane.setBottom(buttonApply);
		
		parent.getChildren().add(pane);
	}

	private void addLicenseInfo(Pane parent) {
		
		GridPane grid = new GridPane();
		FxLayoutUtils.setDefaultSpacing(grid);
		
		Label labelFor = FxBase.createLabel(L.get("LICENSED_FOR"));
		Label labelDate = FxBase.createLabel(L.get("DATE_OF_LICENSING"));
		Label labelNumber = FxBase.createLabel(L.get("NUMBER_OF_LICENSES"));
		
		name1 = FxBase.createLabel("");
		name2 = FxBase.createLabel("");
		name3 = FxBase.createLabel("");
		date = FxBase.createLabel("");
		count = FxBase.createLabel("");
		
		setBold(name1,name2,name3,date,count);
		setMonospace(name1,name2,name3,date,count);
		setSize(15,name1,name2,name3,date,count);
		
		Label labelPath = FxBase.createLabel(L.get("LICENSE_STORAGE_PATH"));
		licensePath = FxBase.createHyperlink(L.get("LICENSE_STORAGE_PATH"),null);
		
		buttonDelete = FxBase.createButton(L.get("LICENSE_DELETE"));
		buttonDelete.setOnAction(e -> onRemoveLicense());
	
		/** Verzeichnis der Lizenzdatei oeffnen */
		
		licensePath.setOnMousePressed(e -> {
			
			// With no stored license path there is no directory to open, so the click does
			// nothing.
			if (Config.licensePath == null) {
				return;
			}
			
			File file = new File(Config.licensePath);
			// Opens the folder that contains the license file, not the file itself.
			File parentFile = file.getParentFile();
			SystemUtils.openDirectory(parentFile);
		});
		
		labelFor.setMinWidth(170);
		
		// One "licensed for" label covers rows 0 to 2, which hold the three name lines; the date
		// and the count take rows 3 and 4.
		grid.add(labelFor,0,0);
		grid.add(labelDate,0,3);
		grid.add(labelNumber,0,4);
		
		grid.add(name1,1,0);
		grid.add(name2,1,1);
		grid.add(name3,1,2);
		grid.add(date,1,3);
		grid.add(count,1,4);
		
		grid.setMinWidth(500);
		
		parent.getChildren().add(grid);
		parent.getChildren().add(labelPath);
		parent.getChildren().add(licensePath);
		parent.getChildren().add(buttonDelete);
	}
	
	private void refreshContent() {
		
		name1.setText("["+L.get("NOT_LICENZED")+"]");
		
		boolean hasLicense = App.validLicense; 
				
		if (hasLicense) {
			name1.setText(Config.licenseName1);
			name2.setText(Config.licenseName2);
			name3.setText(Config.licenseName3);
			date.setText(Config.licenseDate);
			count.setText(Config.licenseCount);
			licensePath.setText(Config.licensePath);
		}
		else {
			name1.setText("");
			name2.setText("");
			name3.setText("");
			date.setText("");
			count.setText("");
			licensePath.setText("");
		}
		
		// With deletion allowed the tooltip is cleared. Otherwise it explains why the delete
		// button below is disabled.
		if (Config.canDeleteLicense) {
			FxBase.setTooltip(licensePath,"");
		}
		else {
			FxBase.setTooltip(licensePath,L.get("LICENSE_CANNOT_DELETE"));
		}
		
		// Only one pane is visible: the details when a license is valid, the input area otherwise.
		paneInfo.setVisible(hasLicense);
		paneApply.setVisible(!hasLicense);
		
		buttonDelete.setDisable(!Config.canDeleteLicense);
		
		/**
		 * Unsichtbare Panes belegen keinen Platz im Layout
		 */
		paneInfo.managedProperty().bind(paneInfo.visibleProperty());
		paneApply.managedProperty().bind(paneApply.visibleProperty());		
	}
	
	private void onApplyLicense() {
		
		// A null result counts as an invalid license. Only an error message is shown, and no file
		// is written.
		LicenseInfo info = LicenseHelper.readLicenseFromEncryptedBase64(textLicense.getText(),PRODUCT);
		
		if (info!=null) {
			File licenseFile = LicenseConstants.getLicenceFileLocation(PRODUCT);
			LicenseHelper.writeLicense(info,licenseFile);
			// The license state is reread before refreshContent so that the panes reflect the file
			// just written.
			LicenseState.readLicense();
			refreshContent();
			Message.showInformation(L.get("VALID_LICENSE_ENTERED"),L.get("LICENSE_THANKS"));
		}
		else {
			Message.showError(L.get("ERROR_INVALID_LICENSE"),L.get("ERROR_INVALID_LICENSE_TITLE"));
		}		
	}
	
	private void onRemoveLicense() {
		
		ButtonType button=Message.showConfirmYesNoCancel(L.get("LICENSE_DELETE_CONFIRM"),null,L.get("CONFIRM"));
		
		// Any answer other than Yes, including Cancel, leaves the license file untouched.
		if (button!=ButtonType.YES) {
			return;
		}
		
		File licenseFile = LicenseConstants.getLicenceFileLocation(PRODUCT);
		licenseFile.delete();
		
		// Rereading the state after the delete lets refreshContent switch back to the input pane.
		LicenseState.readLicense();
		refreshContent();
	}
	
	@Override
	protected boolean okPressed() {
		
		// When no valid license exists and the text area holds text, OK first applies that text
		// and then returns false. Otherwise it returns true.
		boolean hasLicense = App.validLicense;
		
		if (!hasLicense) {
			if (StringUtils.isValue(textLicense.getText())) {
				onApplyLicense();
				
				return false;
			}
		}
		
		return true;
	}	
}
