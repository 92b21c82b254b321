/*
 * Shows a purchase prompt that rotates through four heading and text pairs, with %price% replaced
 * by Config.price, along with advantages, payment modes and an order button. The order button
 * opens the order URL and closes the dialog. showNext limits how often the prompt appears through
 * the static messageShown timestamp, which initGlobal must set before the first showNext. Each
 * shown prompt resets the license state's account, advances to the next text and opens the dialog
 * modally, with its title and footer taken from the license state.
 */
package xmleditor.dialogs;

import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import xmleditor.files.ObjectMasterFrame;
import xmleditor.lang.L;
import xmleditor.misc.Config;
import xmleditor.misc.UtilsEditor;
import xmleditor.util.LicenseState;

/**
 * Dialog, der zum Kauf einer Lizenz auffordert.
 *
 */
public class DialogBuynow extends DialogBase {

	private Label labelTitle = new Label();
	private Label labelInfotext = new Label();
	private Label labelAdvantage = new Label();
	private Label labelOrderModes = new Label();
	private Label labelBottom = new Label();
	
	private Button buttonOrder = new Button();
	
	private GridPane paneButtons = new GridPane();
		
	private VBox pane=new VBox();
	
	/**
	 * Index of the last text shown. The constructor picks a random start, and showNext advances
	 * before displaying, so the first text shown is the one after the random pick.
	 */
	private int textShown=-1;
	
	private  ArrayList<LicenseText>texts=new ArrayList<LicenseText>();
	
	/** Zeitpunkt der letzten Anzeige */
	private static GregorianCalendar messageShown;
	
	public DialogBuynow(Stage owner) {
		
		super(owner);
		
		init();		
		initTexts();
		
		Random rnd=new Random();
		// With four texts, nextInt returns 0 to 3.
		textShown=rnd.nextInt(texts.size());
			
		initLang();
		
		initContent();
	}
	
	public static void initGlobal() {		
		messageShown=new GregorianCalendar();
	}

	@Override
	protected Pane getContent() {
		return pane;
	}
	
	@Override
	protected boolean okPressed() {
		return true;
	}
		
	private void init() {
		
		initCloseListeners(dialog);
		
		FxLayoutUtils.setDefaultLineSpacing(pane);
		ObservableList<Node> children=pane.getChildren();
		
		// The order URL opens first, then hideDialog closes the window through the same onClose
		// hook that a window close uses.
		buttonOrder.setOnAction(e -> {
			UtilsEditor.openURL(Config.URL_ORDER);
			hideDialog();
		});
		
		paneButtons.add(buttonOrder,0,0);
				
		children.add(labelTitle);
		children.add(labelInfotext);
		children.add(labelAdvantage);
		children.add(labelOrderModes);
		children.add(paneButtons);
		children.add(labelBottom);
	}
	
	/**
	 * Initialisiert Text, der unter "Kaufempfehlung" angezeigt werden soll
	 */
	private void initTexts() {
		
		LicenseText text1 = new LicenseText(L.get("LICENSE_HEADING_1"),prepareText(L.get("LICENSE_SUBTITLE_1")));
		LicenseText text2 = new LicenseText(L.get("LICENSE_HEADING_2"),prepareText(L.get("LICENSE_SUBTITLE_2")));
		LicenseText text3 = new LicenseText(L.get("LICENSE_HEADING_3"),prepareText(L.get("LICENSE_SUBTITLE_3")));
		LicenseText text4 = new LicenseText(L.get("LICENSE_HEADING_4"),prepareText(L.get("LICENSE_SUBTITLE_4")));
		
		texts.add(text1);
		texts.add(text2);
		texts.add(text3);
		texts.add(text4);
	}
	
	private String prepareText(String value) {
		
		// The replacement is literal, not a regex: with a price of 29, "only %price%" becomes
		// "only 29".
		return StringUtils.replaceAllNoRegex(value,"%price%",""+Config.price);		
	}
	
	private void initLang() {		
		buttonOrder.setText(L.get("ORDER_LICENSE"));
	}
	
	/**
	 * Reagiert auf das Schliessen des Fensters
	 *      
	 * @param stage
	 */
	private void initCloseListeners(Stage stage) {
		
		// Closing the window runs the same onClose hook as hideDialog.
		stage.setOnCloseRequest(me -> onClose());
	}
			
	private void onClose() {
		
	}
	
	public void hideDialog() {		
		onClose();
		dialog.close();
	}		
	
	public void showNext() {
		
		LicenseState state=ObjectMasterFrame.licenseState;
		
		/** Pruefen, ob das Fenster kuerzlich schon angezeigt wurde, wenn ja, dann nicht */
		
		GregorianCalendar now = new GregorianCalendar();
		
		long nowMilli=now.getTimeInMillis();
		// messageShown stays null until initGlobal runs, so initGlobal must be called before
		// showNext.
		long shownMilli=messageShown.getTimeInMillis();
		
		// Example: last shown at 10000 ms and now at 13000 ms gives a diff of 3000, which is below
		// the default 5000, so nothing appears. With an expiry older than 30 days the limit drops
		// to 2000, and the dialog shows.
		long diff=nowMilli-shownMilli;
		
		/** Mindestens
		 * -5 Sekunden zwischen wiederholter Anzeige
		 * -2 Sekunden bei Ablauf ueber 30 Tage
		 */
		long diffBetweenMessages=5000L; 
		
		if (state.expiredMoreThan30Days()) {
			diffBetweenMessages=2000L;
		}
		
		if (diff<diffBetweenMessages) {
			return;
		}
		
		state.resetAccount();
		
		// The timestamp is set before showAndWait, so the interval counts from when the dialog
		// opened, not from when it closed.
		messageShown.setTime(new Date());
		
		/**
		 * Naechsten Text anzeigen, nach dem letzten wieder von vorne
		 */
		textShown++;
		
		// With four texts, index 3 advances to 4 and wraps back to 0.
		if (textShown>=texts.size()) {
			textShown=0;
		}
		
		String vorteile=L.get("BUY_ADVANTAGES");		
		String bezahlweisen=L.get("BUY_MODES");

		LicenseText currentText=texts.get(textShown);
		
		labelTitle.setText(currentText.title);
		labelTitle.setStyle("-fx-font-size: 1.4em; max-width: 10em;");
		
		labelInfotext.setText(currentText.infotext);
		labelAdvantage.setText(vorteile);
		labelOrderModes.setText(bezahlweisen);
		
		labelBottom.setText(state.getLabelBottomText());
		
		dialog.setTitle(state.getDialogTitle());
		
		// showAndWait blocks the caller until the dialog is closed.
		dialog.showAndWait();
	}
	
	/**
	 * Pairs a heading with the body text shown beneath it.
	 */
	private class LicenseText {

		private String title;
		private String infotext;
		
		public LicenseText(String title,String infotext) {
			this.title=title;
			this.infotext=infotext;
		}
	}	
}
