/*
 * Builds a two-column form on a GridPane, with labels on the left and controls on the right,
 * adding one row per call. All add methods share one row counter, so rows appear in the order the
 * methods are called. Titles span both columns instead of using a label cell.
 */
package components.export.ui.support;

import cp.util.FxBase;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class ExportUiSupport {

	/**
	 * Next free row index. Every add method puts its nodes on this row and then moves it forward
	 * by exactly one.
	 */
	private int y = 0;

	protected GridPane grid = new GridPane();

	public ExportUiSupport() {
		grid.setHgap(3);
		grid.setVgap(3);
	}

	/**
	 * A null text leaves the left cell empty. Otherwise the label gets a trailing colon, so "Name"
	 * shows as "Name:".
	 */
	public void add(String text, Node content) {
		if (text != null) {
			Label label = FxBase.createLabel(text + ":");
			label.setStyle("-fx-padding: 0 0 0 10; -fx-min-width: 12em;");
			grid.add(label, 0, y);
		}

		grid.add(content, 1, y);
		y++;
	}

	public void addSpace() {
		// An empty label fills the row so the counter moves past a blank line.
		grid.add(new Label(), 0, y);
		y++;
	}

	public void addTitle1(String text) {
		Label label = FxBase.createLabel(text);
		label.setStyle("-fx-font-weight: bold; -fx-padding: 10 0 10 0;");
		label.getStyleClass().add("titlesmed");
		grid.add(label, 0, y);
		// Spanning two columns lets the title stretch across both the label and the control
		// column.
		GridPane.setColumnSpan(label, 2);
		y++;
	}

	public void addTitle2(String text) {
		Label label = FxBase.createLabel(text);
		label.setStyle("-fx-padding: 4 0 4 0; -fx-underline: true;");
		label.getStyleClass().add("titlesmed");
		grid.add(label, 0, y);
		GridPane.setColumnSpan(label, 2);
		GridPane.setHgrow(label, Priority.ALWAYS);
		GridPane.setFillWidth(label, true);
		y++;
	}

	public void addTitle3(String text) {
		String style = "-fx-padding: 4 0 4 0;";
		Label label = FxBase.createLabel(text);
		label.getStyleClass().add("titlesmed");
		// Only text that splits into exactly two lines, such as "A\nB", gets the extra minimum
		// height. Three or more lines keep the plain padding.
		if (text.contains("\n")) {
			String[] lines = text.split("\n");
			if (lines.length == 2) {
				style += "-fx-min-height: 4.3em;";
			}
		}
		label.setStyle(style);
		grid.add(label, 0, y);
		GridPane.setColumnSpan(label, 2);
		y++;
	}

	/**
	 * Narrows each given field to 60 pixels and shows "?" while the field is empty.
	 */
	public static void setSmallWithPrompt(TextField... fields) {
		for (TextField field : fields) {
			field.setMaxWidth(60);
			field.setPromptText("?");
		}
	}

	public GridPane getGrid() {
		return grid;
	}

	/** The form as shown; subclasses build their own layout around it. */
	public Node getContent() {
		return grid;
	}

}
