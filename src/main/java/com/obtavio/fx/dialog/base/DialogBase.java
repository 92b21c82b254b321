package com.obtavio.fx.dialog.base;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.util.FxBorderUtils;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.fx.util.FxScrollUtils;
import com.obtavio.fx.util.FxStyleUtils;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

/**
 * Base of the application dialogs: a stage holding the content of the subclass above a row of
 * buttons (an optional extra button, OK and Cancel). The subclass sets its options in the
 * constructor, then calls initContent, which calls getContent.
 */
public abstract class DialogBase {

	/** Icon set on every dialog; set once at start-up. */
	public static Image APP_ICON_IMAGE;

	/** Padding that leaves room below a control, e.g. an introduction text. */
	protected static final Insets INSETS_SPACE_BELOW = new Insets(0, 0, 10, 0);

	private static final double TEXT_FIELD_WIDTH = 300;

	protected Stage dialog = new Stage();
	/** Holds the content, unless setAddScrollPane(false) is called before initContent. */
	protected ScrollPane scrollPaneContent = new ScrollPane();

	protected Button buttonOk;
	private Button buttonCancel;
	/** Optional button left of OK; set by the subclass before initContent. */
	protected Button buttonExtra;

	/** Texts of the buttons; null gives OK (or Yes, see isButtonYes) and Cancel. */
	protected String textButtonOk;
	protected String textButtonCancel;
	protected boolean hasButtonCancel = true;
	/** The OK button is labelled Yes. */
	protected boolean isButtonYes = false;

	/** Minimum size when the dialog opens, -1 for none. */
	protected int minWidthOnOpen = -1;
	protected int minHeightOnOpen = -1;
	/** The size the dialog opens with becomes its minimum size. */
	protected boolean calculatedSizeAsMinSize = false;

	/** True once OK has been accepted; read by open. */
	protected boolean okPressed = false;

	private boolean addScrollPane = true;
	private boolean modal;
	private int width;
	private int height;

	public DialogBase(Window owner) {
		this(owner, -1, -1);
	}

	/** Width and height of -1 size the dialog to its content. */
	public DialogBase(Window owner, int width, int height) {
		this(owner, width, height, null, true);
	}

	/**
	 * @param title title of the dialog, may be null
	 * @param modal false opens the dialog without blocking, open then returns at once
	 */
	public DialogBase(Window owner, int width, int height, String title, boolean modal) {
		this.width = width;
		this.height = height;
		this.modal = modal;
		// Owner and modality can only be set before the stage is first shown, so this happens in
		// the constructor.
		if (owner != null) {
			dialog.initOwner(owner);
		}
		if (modal) {
			dialog.initModality(Modality.WINDOW_MODAL);
		}
		if (title != null) {
			dialog.setTitle(title);
		}
		if (APP_ICON_IMAGE != null) {
			dialog.getIcons().add(APP_ICON_IMAGE);
		}
		// Closing the window counts as cancel.
		dialog.setOnCloseRequest(e -> {
			// Consuming stops the window from closing itself; cancelPressed hides it after
			// onCancel, as the Cancel button does.
			e.consume();
			cancelPressed();
		});
		// Runs after the content has been laid out, so the minimum sizes are compared with the
		// real size.
		dialog.addEventHandler(WindowEvent.WINDOW_SHOWN, e -> applySizeOnOpen());
	}

	/** The content shown above the buttons. */
	protected abstract Node getContent();

	/**
	 * Called by OK; returns false to keep the dialog open, e.g. after a failed validation.
	 */
	protected abstract boolean okPressed();

	/** Called when the dialog is cancelled (Cancel button, Escape or closing the window), before it hides. */
	protected void onCancel() {
	}

	/** Hides the dialog; called after OK was accepted and after cancelling. */
	protected void hideNow() {
		dialog.hide();
	}

	protected void setAddScrollPane(boolean addScrollPane) {
		this.addScrollPane = addScrollPane;
	}

	/**
	 * Builds the scene from getContent and the buttons. The subclass calls it once its options
	 * are set.
	 */
	protected void initContent() {
		// Read here, so textButtonOk and isButtonYes must be set before initContent, and
		// LCommon.provider must be set too.
		buttonOk = new Button(textButtonOk != null ? textButtonOk : LCommon.get(isButtonYes ? "YES" : "OK"));
		buttonOk.setDefaultButton(true);
		buttonOk.setOnAction(e -> {
			// The flag is set only when the subclass accepts; false leaves the dialog open.
			if (okPressed()) {
				okPressed = true;
				hideNow();
			}
		});
		HBox buttons = new HBox();
		FxLayoutUtils.setDefaultSpacing(buttons);
		buttons.setAlignment(Pos.CENTER_RIGHT);
		if (buttonExtra != null) {
			buttons.getChildren().add(buttonExtra);
		}
		buttons.getChildren().add(buttonOk);
		if (hasButtonCancel) {
			buttonCancel = new Button(textButtonCancel != null ? textButtonCancel : LCommon.get("CANCEL"));
			buttonCancel.setCancelButton(true);
			buttonCancel.setOnAction(e -> cancelPressed());
			buttons.getChildren().add(buttonCancel);
		} else {
			// Without Cancel, Escape fires OK, which still runs the subclass check.
			buttonOk.setCancelButton(true);
		}
		// getContent comes after the buttons, so a subclass may change them there.
		Node content = getContent();
		BorderPane root = new BorderPane();
		root.setPadding(new Insets(10));
		// Read only here, so setAddScrollPane after initContent has no effect.
		if (addScrollPane) {
			scrollPaneContent.setContent(content);
			FxScrollUtils.setFitTrue(scrollPaneContent);
			FxBorderUtils.setBorderDisabled(scrollPaneContent);
			root.setCenter(scrollPaneContent);
		} else {
			root.setCenter(content);
		}
		BorderPane.setMargin(buttons, new Insets(10, 0, 0, 0));
		root.setBottom(buttons);
		dialog.setScene(new Scene(root));
	}

	/**
	 * Shows the dialog. A modal dialog blocks and returns whether OK was accepted; a non-modal
	 * one returns false at once.
	 */
	public boolean open() {
		// Reset so that a reopened dialog does not report an earlier OK.
		okPressed = false;
		// Only positive sizes are applied; -1 keeps the size computed from the content.
		if (width > 0) {
			dialog.setWidth(width);
		}
		if (height > 0) {
			dialog.setHeight(height);
		}
		if (!modal) {
			dialog.show();
			// Returns before the user acts, so this value says nothing about the outcome.
			return false;
		}
		dialog.showAndWait();
		return okPressed;
	}

	public Stage getDialog() {
		return dialog;
	}

	protected void setDefaultTextFieldWidth(TextField... fields) {
		for (TextField field : fields) {
			field.setPrefWidth(TEXT_FIELD_WIDTH);
		}
	}

	/** Text of the field, an empty string instead of null. */
	protected String getValueNotNull(TextField field) {
		String text = field.getText();
		return text == null ? "" : text;
	}

	/** Sets the font size of the labels, in pixels. */
	protected void setSize(int size, Labeled... labels) {
		for (Labeled label : labels) {
			FxStyleUtils.removeStyle(label, "-fx-font-size");
			FxStyleUtils.addStyle(label, "-fx-font-size: " + size + "px;");
		}
	}

	protected void setBold(Labeled... labels) {
		for (Labeled label : labels) {
			FxStyleUtils.addStyle(label, "-fx-font-weight: bold;");
		}
	}

	protected void setMonospace(Labeled... labels) {
		for (Labeled label : labels) {
			FxStyleUtils.addStyle(label, "-fx-font-family: monospace;");
		}
	}

	private void cancelPressed() {
		onCancel();
		hideNow();
	}

	/** Enlarges to the minimum size on open, keeps it inside the screen and centres on the owner. */
	private void applySizeOnOpen() {
		// A minimum of -1 never applies, since a width is never negative; e.g. 250 wide with a
		// minimum of 400 becomes 400.
		if (dialog.getWidth() < minWidthOnOpen) {
			dialog.setWidth(minWidthOnOpen);
		}
		if (dialog.getHeight() < minHeightOnOpen) {
			dialog.setHeight(minHeightOnOpen);
		}
		// Taken after the enlargement, so the minimum is at least minWidthOnOpen and
		// minHeightOnOpen.
		if (calculatedSizeAsMinSize) {
			dialog.setMinWidth(dialog.getWidth());
			dialog.setMinHeight(dialog.getHeight());
		}
		// Comes last, so the screen limit and the centring apply to the final size.
		FxDialogBase.fitAndCenter(dialog);
	}
}
