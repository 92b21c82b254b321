/*
 * Shows a dialog that edits a shared CounterConfig in place: getContent fills text fields from the
 * config and lays them out in a two-column grid, and okPressed parses the fields back into the
 * same config object. Input that cannot be parsed is replaced by a default rather than rejected,
 * so okPressed returns true for any input.
 */
package components.modificator.counter;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.dialog.base.DialogBase;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.DoubleUtils;
import com.obtavio.misc.SystemUtils;

import cp.util.FxBase;

import java.text.DecimalFormat;

import javafx.geometry.Insets;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class DialogCounter extends DialogBase {
	private GridPane pane = new GridPane();
	private CounterConfig counterConfig;

	private Label labelStartValue = new Label();
	private Label labelStepSize = new Label();
	private Label labelFormat = new Label();
	private Label labelFormatInfo = new Label();
	private Label labelPreview = new Label();
	private Label labelCounterInfo = new Label();

	private TextField fieldFrom = new TextField();
	private TextField fieldStepSize = new TextField();
	private TextField fieldFormat = new TextField();

	private Hyperlink buttonHelp;

	public DialogCounter(Stage owner, CounterConfig counterConfig) {
		super(owner);
		this.counterConfig = counterConfig;
		initContent();
		dialog.setTitle(LCommon.get("COUNTER_TITLE"));
	}

	@Override
	protected Pane getContent() {
		labelStartValue.setText(LCommon.get("START_VALUE") + ":");
		labelStepSize.setText(LCommon.get("STEP_SIZE") + ":");
		labelFormat.setText(LCommon.get("OUTPUT_FORMAT"));
		labelFormatInfo.setText(LCommon.get("FORMAT_INFO"));
		labelPreview.setText(LCommon.get("PREVIEW"));
		labelCounterInfo.setText(LCommon.get("COUNTER_INFO"));

		String start = null;
		String stepsSize = null;
		// Values of exactly 1 are shown as "1" because concatenating a double gives "1.0"; other
		// values keep that form, so 2.5 shows as "2.5" and 3 as "3.0".
		if (counterConfig.counterFrom == 1) {
			start = "1";
		} else {
			start = "" + counterConfig.counterFrom;
		}
		if (counterConfig.counterInc == 1) {
			stepsSize = "1";
		} else {
			stepsSize = "" + counterConfig.counterInc;
		}

		fieldFrom.setMaxWidth(80);
		fieldStepSize.setMaxWidth(80);

		fieldFrom.setText(start);
		fieldStepSize.setText(stepsSize);

		// Shows the current pattern, which is "#" for a freshly created config.
		fieldFormat.setText(counterConfig.counterFormat.toPattern());

		buttonHelp = FxBase.createHyperlink(LCommon.get("OPEN_DATE_FORMAT_INFO"), LCommon.get("OPEN_DATE_FORMAT_INFO_TT"));
		buttonHelp.setOnAction(e -> {
			String url = LCommon.get("DATE_FORMAT_URL");
			SystemUtils.openUrl(url);
		});

		int x = 0;
		int y = 0;

		HBox boxPattern = new HBox();
		boxPattern.getChildren().add(labelFormatInfo);
		boxPattern.getChildren().add(buttonHelp);
		boxPattern.setSpacing(10);

		pane.add(labelStartValue, x, y);
		pane.add(fieldFrom, x + 1, y);
		y++;
		pane.add(labelStepSize, x, y);
		pane.add(fieldStepSize, x + 1, y);

		// This extra increment leaves grid row 2 empty: the start value is on row 0, step size on
		// row 1, format on row 3, the pattern help on row 4 and the counter info on row 5.
		y++;
		pane.add(labelFormat, x, ++y);
		pane.add(fieldFormat, x + 1, y);
		y++;
		pane.add(boxPattern, x + 1, y);
		y++;
		pane.add(labelCounterInfo, x, y);
		labelCounterInfo.setPadding(new Insets(12, 1, 1, 1));
		// Spanning both columns lets the info text use the full dialog width instead of only the
		// label column.
		GridPane.setColumnSpan(labelCounterInfo, 2);

		FxLayoutUtils.setSpacingSmaller(pane);
		return pane;
	}

	@Override
	protected boolean okPressed() {
		// Both numbers are parsed with 1 as the fallback passed to DoubleUtils.parse, which
		// matches the defaults in CounterConfig.
		counterConfig.counterFrom = DoubleUtils.parse(fieldFrom.getText(), 1);
		counterConfig.counterInc = DoubleUtils.parse(fieldStepSize.getText(), 1);
		DecimalFormat format = null;
		// The DecimalFormat constructor throws for an invalid pattern or a null string; in either
		// case format stays null and "#" is used, so a pattern such as "#.#.#" becomes "#".
		try {
			format = new DecimalFormat(fieldFormat.getText());
		} catch (Exception e) {
			// invalid pattern: fall back to the default format below
		}
		if (format == null) {
			format = new DecimalFormat("#");
		}
		counterConfig.counterFormat = format;
		// Returns true for any input, since every field has a fallback.
		return true;
	}

}
