package xmleditor.misc;

import com.obtavio.misc.StringUtils;
import com.obtavio.misc.SystemUtils;

import cp.util.Rect;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import javax.swing.AbstractButton;
import javax.swing.JTable;

import xmleditor.controls.ButtonWrapper;
import xmleditor.file.ObjectMaster;
import xmleditor.gui.vizEdit.paint.ShapePainter;
import xmleditor.tree.FileTreeNode;
import xmleditor.xml.XmlNameUtils;
import xmleditor.xml.XmlTextUtils;
import xmleditor.xml.XmlTypeUtils;

/**
 * Helpers of the editor for texts, file names and the fields showing the selected nodes.
 */
public class UtilsEditor {

	/**
	 * Key under which a field keeps the listener set by setTextInputListener.
	 */
	private static final String KEY_TEXT_INPUT_LISTENER = "utilsEditor.textInputListener";

	/**
	 * Characters that file names may not contain on common systems.
	 */
	private static final String FILENAME_INVALID = "\\/:*?\"<>|";

	// ########## TEXT ##########

	public static String trimNewLinesOnly(String text) {
		return StringUtils.trimNewlinesOnly(text);
	}

	/**
	 * Joins the values with the separator between them, e.g. [a, b] and "," give "a,b".
	 */
	public static String getSeparated(List<String> values, String separator) {
		// An empty list gives "".
		return String.join(separator, values);
	}

	/**
	 * Returns the replacement when the whole value equals the needle, else the value unchanged.
	 */
	public static String replaceFullMatch(String value, String needle, String replacement) {
		// A null value throws; a null needle never matches.
		return value.equals(needle) ? replacement : value;
	}

	/**
	 * As replaceFullMatch, ignoring case.
	 */
	public static String replaceFullMatchCaseInsensitive(String value, String needle, String replacement) {
		return value.equalsIgnoreCase(needle) ? replacement : value;
	}

	/**
	 * Replaces every occurrence of the needle, ignoring case; needle and replacement are plain text,
	 * not patterns.
	 */
	public static String replaceAllNoRegexCaseInsensitive(String value, String needle, String replacement) {
		// Quoting makes characters such as "." or "(" match literally. UNICODE_CASE extends the
		// case folding beyond ASCII.
		Pattern pattern = Pattern.compile(Pattern.quote(needle), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		// quoteReplacement keeps "$" and "\" in the replacement literal. For example, ("a.B.a",
		// "a", "x") gives "x.B.x", and an empty needle matches at every position: ("ab", "", "-")
		// gives "-a-b-".
		return pattern.matcher(value).replaceAll(Matcher.quoteReplacement(replacement));
	}

	/**
	 * Shows an encoding as its name followed by its description, e.g. "UTF-8 (Unicode)"; callers read
	 * the name back up to the first space.
	 */
	public static String formatEncoding(TwoStrings encoding) {
		return encoding.second + " (" + encoding.first + ")";
	}

	/**
	 * Returns the list after adding the values to it.
	 */
	public static <T> ArrayList<T> fillWith(ArrayList<T> list, T[] values) {
		// Adds to the list passed in and returns that same list.
		Collections.addAll(list, values);
		return list;
	}

	// ########## FILES ##########

	/**
	 * Replaces each character that a file name may not contain, and control characters, by "_".
	 */
	public static String replaceForFilename(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			// Characters are replaced one for one, so the length is kept: "a/b:c" gives "a_b_c".
			sb.append(c < 32 || FILENAME_INVALID.indexOf(c) != -1 ? '_' : c);
		}
		return sb.toString();
	}

	/**
	 * True for a name that is not blank and has no character that replaceForFilename would replace.
	 */
	public static boolean isUsableAsFileName(String name) {
		// A blank name is rejected. Leading and trailing spaces around a non-blank name are
		// accepted.
		return !name.trim().isEmpty() && replaceForFilename(name).equals(name);
	}

	public static void openURL(String url) {
		SystemUtils.openUrl(url);
	}

	// ########## SELECTION ##########

	/**
	 * True when nodes are selected and all of them are elements.
	 */
	public static boolean onlyElementsSelected(ObjectMaster om) {
		List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
		for (FileTreeNode treeNode : treeNodes) {
			if (!XmlTypeUtils.isElement(treeNode)) {
				return false;
			}
		}
		// Checked after the loop, as the loop does not run for an empty selection.
		return !treeNodes.isEmpty();
	}

	/**
	 * Shows the name shared by all nodes, or an empty field when none are given or the names differ.
	 */
	public static void updateFieldNodeNames(TextInputControl field, List<FileTreeNode> treeNodes, boolean newSelection) {
		List<String> names = new ArrayList<>();
		for (FileTreeNode treeNode : treeNodes) {
			names.add(XmlNameUtils.getNodeName(treeNode.getNode()));
		}
		setCommonText(field, names, newSelection);
	}

	/**
	 * Shows the text shared by all nodes, or an empty field when none are given or the texts differ.
	 * A text area shows real line breaks, a one-line field shows them as pilcrows.
	 */
	public static void updateFieldNodeValues(TextInputControl field, List<FileTreeNode> treeNodes, boolean newSelection) {
		List<String> texts = new ArrayList<>();
		for (FileTreeNode treeNode : treeNodes) {
			// Whether the field is a TextArea decides the form of the line breaks in the text.
			texts.add(XmlTextUtils.getNodeText(treeNode, field instanceof TextArea));
		}
		setCommonText(field, texts, newSelection);
	}

	/**
	 * The field is only written when its text differs. A new selection puts the caret at the end,
	 * otherwise the caret stays where it was, within the new text.
	 */
	private static void setCommonText(TextInputControl field, List<String> texts, boolean newSelection) {
		// A single text is shown as is. Differing texts give an empty field.
		String text = texts.isEmpty() ? "" : texts.get(0);
		for (String curr : texts) {
			if (!curr.equals(text)) {
				text = "";
				break;
			}
		}
		// Read before setText, which can move the caret.
		int caretPos = field.getCaretPosition();
		// Writing the same text again would fire the text listeners for nothing.
		if (!text.equals(field.getText())) {
			field.setText(text);
		}
		// The caret is clamped into the new text: caret 10 with a new text of length 4 gives 4.
		field.positionCaret(newSelection ? text.length() : Math.min(caretPos, text.length()));
	}

	/**
	 * The node type can be changed when nodes are selected and the root element is not among them.
	 */
	public static void updateButtonNodeType(ObjectMaster om, ButtonWrapper button) {
		List<FileTreeNode> treeNodes = om.getSelectedTreeNodes();
		// The root element's type cannot be changed, so any selection containing it disables the
		// button.
		button.setEnabled(!treeNodes.isEmpty() && !treeNodes.contains(om.getFileTreeManager().getRootTreeNode()));
	}

	// ########## CONTROLS ##########

	/**
	 * Sets the one text listener of the field that stripTextInputListener can remove again; an
	 * earlier one set this way is removed first.
	 */
	public static void setTextInputListener(TextInputControl field, ChangeListener<String> listener) {
		// Stripping first keeps repeated calls from stacking listeners on the field.
		stripTextInputListener(field);
		// Kept in the node's own properties, so it is found again from the field alone.
		field.getProperties().put(KEY_TEXT_INPUT_LISTENER, listener);
		field.textProperty().addListener(listener);
	}

	@SuppressWarnings("unchecked")
	public static void stripTextInputListener(TextInputControl field) {
		// remove also clears the key, so a second strip does nothing.
		Object listener = field.getProperties().remove(KEY_TEXT_INPUT_LISTENER);
		if (listener != null) {
			// Only setTextInputListener stores under this private key, and it always stores a
			// ChangeListener<String>.
			field.textProperty().removeListener((ChangeListener<String>) listener);
		}
	}

	/**
	 * Removes the press, release, click and drag handlers of the node.
	 */
	public static void stripMouseListeners(Node node) {
		// Handlers added with addEventHandler are not affected.
		node.setOnMousePressed(null);
		node.setOnMouseReleased(null);
		node.setOnMouseClicked(null);
		node.setOnMouseDragged(null);
	}

	public static void stripActionListeners(AbstractButton button) {
		// getActionListeners returns an array, so removing listeners during the loop does not
		// disturb it.
		for (ActionListener listener : button.getActionListeners()) {
			button.removeActionListener(listener);
		}
	}

	/**
	 * Places the image scaled into the rectangle, on the shape layer of the painter.
	 */
	public static void drawImage(ShapePainter painter, Image image, Rect dest) {
		ImageView view = new ImageView(image);
		view.setX(dest.getX());
		view.setY(dest.getY());
		// The ratio is not preserved, so the image is stretched to fill the rectangle.
		view.setFitWidth(dest.getWidth());
		view.setFitHeight(dest.getHeight());
		// Through add, the image goes on top and takes no mouse events.
		painter.add(view);
	}

	// ########## SWING TABLES ##########

	public static ArrayList<Integer> getColWidths(JTable table) {
		ArrayList<Integer> widths = new ArrayList<>();
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			// Reads the current widths, in display order of the columns. setColWidths writes
			// preferred widths.
			widths.add(table.getColumnModel().getColumn(i).getWidth());
		}
		return widths;
	}

	/**
	 * Sets the preferred widths of the first columns; widths beyond the column count are ignored.
	 */
	public static void setColWidths(JTable table, List<Integer> widths) {
		// Fewer widths than columns leave the remaining columns unchanged.
		int count = Math.min(widths.size(), table.getColumnModel().getColumnCount());
		for (int i = 0; i < count; i++) {
			table.getColumnModel().getColumn(i).setPreferredWidth(widths.get(i));
		}
	}
}
