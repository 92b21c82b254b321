package xmleditor.panes.tree.cell;

import com.obtavio.misc.EqualsUtil;

import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.jdom2.Attribute;

import xmleditor.file.ObjectMaster;
import xmleditor.misc.ConfigCache;
import xmleditor.tree.TextPart;
import xmleditor.treeui.LabelExt;
import xmleditor.util.Subject;

/**
 * Creates the TextPart content, usually for a tree line.
 */
public class CellContentCreator {
	
	/** Defines how to render the text part. */
	public enum CellRenderMode {
		/** Everything (also edit or word). */
		DISPLAY_FULL,
	}
	
	/** Padding of the parts. */
	private static final Insets insets = new Insets(0);
	
	private static final String EQUALS = "=";
	
	private static final String NAME_END = ">";


	// Instance
	// --------------------------------------------------------------------------------------------

	private ObjectMaster om;

	/** Current line. */
	private int line = 0;

	/** Current column. */
	private int column = 0;

	/** Created text parts. */
	private VBox textContent = new VBox();
	
	
	// Constructor
	// --------------------------------------------------------------------------------------------

	/**
	 * @param om
	 */
	public CellContentCreator(ObjectMaster om) {
		this.om = om;
		textContent.setPadding(insets);
	}
	
	
	// Content
	// --------------------------------------------------------------------------------------------

	/**
	 * Resets the text part contents.
	 */
	public void resetContent() {
		removeUnusedElements(textContent.getChildren(), -1);
	}
	
	
	/**
	 * Creates the text part contents.
	 * 
	 * @param rootTextPart the tree render parts.
	 * @param renderMode what to display.
	 * @param editAttribute null or the attribute that is edited.
	 * @param isLeft part of the line to paint.
	 * @param isRight part of the line to paint.
	 * @param isEditName only the name is edited, maybe there is no name.
	 * @param isEditValue only the value is edited, maybe there is no value.
	 * @param isEditNameAndValue name and value are edited, maybe there are no name/value.
	 */
	public void applyContent(TextPart rootTextPart,
							 CellRenderMode renderMode,
							 Attribute editAttribute,
							 boolean isLeft,
							 boolean isRight,
							 boolean isEditName,
							 boolean isEditValue,
							 boolean isEditNameAndValue) {
		
		// A null root leaves the earlier labels in place, because the trimming at the end is
		// skipped too.
		if (rootTextPart == null)
			return;
		
		// Line and column restart each call, so existing HBoxes and labels are reused in place and
		// only the surplus is trimmed afterwards.
		line = 0;
		column = 0;
		
		// The editor passes a null renderMode. Both flags are then true: unselected colours are
		// used and the partial-line rules below apply.
		boolean useColorUnselected = renderMode != CellRenderMode.DISPLAY_FULL;
		boolean isPart = renderMode != CellRenderMode.DISPLAY_FULL;
		
		if (rootTextPart.children != null) {
			
			boolean paintStarted = false;
			
			// The left half paints from the first part until a break. The right half paints
			// nothing until one of the markers below sets paintStarted.
			if (isLeft)
				paintStarted = true;
			
			boolean contentValueReached = false;
			
			for (TextPart child : rootTextPart.children) {
				
				boolean striketrough;
				
				if (rootTextPart.strikethrough)
					striketrough = true;
				else
					striketrough = child.strikethrough;
				
				boolean isContent = child.content != null;
				boolean isAttribute = child.attribute != null;
				boolean isEditAttribute = editAttribute != null;
				boolean isEditContent = editAttribute == null; 
				boolean isName = child.nameValue;
				boolean isValue = ! child.nameValue;
				
				boolean terminateBehind = false;
				
				String text = child.text;
				
				if (isAttribute) {
					
					if (isRight && isEditContent && (isEditName || isEditNameAndValue)) {
						paintStarted = true;
					}
					
					// Null-tolerant comparison. With no attribute being edited (editAttribute
					// null), a child is never matched, because a child with an attribute is
					// non-null.
					boolean isAttributeEdited = EqualsUtil.isEqual(editAttribute, child.attribute);
					
					if (isAttributeEdited) {
						
						if (isName) {
							
							if (isLeft && (isEditName || isEditNameAndValue) && isPart == true) {
								break;
							}
							
							// On the right side, painting resumes at the "=" of the edited
							// attribute. When the value is being edited, that "=" is skipped
							// rather than painted.
							if (isRight && EqualsUtil.isEqual(child.text, EQUALS)) {
								
								paintStarted = true;
								
								if (isEditValue || isEditNameAndValue) {
									continue;
								}
							}
						}
						
						if (isValue) {
							if (isLeft && isEditValue && isPart == true) {
								break;
							}
							
							// Skips the edited value on the right, because the text field already
							// stands in for it.
							if (isRight && (isEditValue || isEditNameAndValue) && isPart == true) {
								continue;
							}
						}
					}
				}
				
				if (isContent) {
					
					if (isName && isRight) {
						
						// The ">" that closes the name marks where the right side begins when only
						// the name is edited.
						if (isEditName && EqualsUtil.isEqual(NAME_END, text)) {
							// after </name>
							paintStarted = true;
						}
						
						if (isEditValue && contentValueReached == true) {
							// after </name>
							paintStarted = true;
						}
					}
					
					if (isValue) {
						// Stays true for the rest of the loop, so later name parts also count as
						// coming after the value.
						contentValueReached = true;
						
						if (isRight && isEditName) {
							paintStarted = true;
						}
					}
					
					if (! isEditAttribute) {
						
						if (isLeft) {
							if (isEditName || isEditNameAndValue) {
								// Paints this content part on the left and then stops, so the text
								// field follows right behind it.
								terminateBehind = true;
							}
							if (contentValueReached == true && isPart == true) {
								break;
							}
						}
						
						if (isRight) {
							if (isEditNameAndValue) {
								terminateBehind = true;
							}
						}
					}
				}
				
				boolean paintChild = true;
				
				if (paintStarted == false)
					paintChild = false;
				
				// DISPLAY_FULL overrides every rule above and paints all children.
				if (renderMode == CellRenderMode.DISPLAY_FULL)
					paintChild = true;
				
				if (paintChild == false)
					continue;
				
				paintTextPart(child, useColorUnselected, striketrough);
				
				if (terminateBehind)
					break;
			}
		}

		HBox content = getLineContent();
		// Keeps columns 0..column-1 of the current line and all lines 0..line. For example, with
		// column 3 and line 1, labels at index 3 and higher are removed.
		removeUnusedElements(content.getChildren(), column - 1);
		removeUnusedElements(textContent.getChildren(), line);
	}


	/**
	 * Draws a text part.
	 * 
	 * @param textPart contains part name, color, style.
	 * @param useColorUnselected use the unselected color.
	 * @param globalStrikethrough strike through the part regardless of its own setting.
	 */
	private void paintTextPart(TextPart textPart,
							   boolean useColorUnselected,
							   boolean globalStrikethrough) {

		String text = textPart.text;
		Color color = textPart.color;
		boolean striketrough = textPart.strikethrough;

		if (useColorUnselected)
			color = textPart.colorUnselected;
		
		if (globalStrikethrough)
			striketrough = true;

		Subject subject = Subject.get(textPart.attribute, textPart.content, textPart.nameValue);
		
		HBox content = getLineContent();

		// A newline clears the current label's text, drops the labels after it, and continues on a
		// new HBox.
		if (textPart.newline) {
			getLineColumn(content, column).update(null, subject, null, false);
			removeUnusedElements(content.getChildren(), column);
			column = 0;
			line ++;
			return;
		}
		
		LabelExt label = getLineColumn(content, column);
		label.setFontStyle(ConfigCache.FONT_TREE_CSS);
		// Strikethrough is drawn only while the file tree manager shows modifications.
		boolean drawStrikethrough = striketrough && om.getFileTreeManager().getShowModifications();
		label.update(text, subject, color, drawStrikethrough);
		column++;
	}
	
	
	/**
	 * Returns the correct line HBox Container.
	 * 
	 * @return the line content.
	 */
	private HBox getLineContent() {

		HBox pane = null;
		ObservableList<Node> lines = textContent.getChildren();

		// Reuses the HBox at the current line if one exists, otherwise appends one. This relies on
		// line never being more than one past the last index.
		if (lines.size() > line)
			pane = (HBox) lines.get(line);

		if (pane == null) {
			pane = new HBox();
			lines.add(pane);
		}
		
		return pane;
	}
	

	/**
	 * Returns the column, one line.
	 * 
	 * @param parent the parent HBox.
	 * @param index the column index.
	 * @return the LabelExt at the index.
	 */
	private LabelExt getLineColumn(HBox parent, int index) {
		
		LabelExt label = null;
		ObservableList<Node> children = parent.getChildren();
		
		// Reuses or appends a label. The index must be at most children.size(), or the appended
		// label would land at the wrong column.
		if (children.size() > index)
			label = (LabelExt) children.get(index);
		
		if (label == null) {
			label = new LabelExt();
			label.setPadding(insets);
			children.add(label);
		}
		
		return label;
	}


	/**
	 * Removes all elements behind the passed index.
	 * 
	 * @param list the observable list.
	 * @param endIndex remove behind this index.
	 */
	private void removeUnusedElements(ObservableList<?> list, int endIndex) {
	
		int size = list.size();
		
		// For example, endIndex -1 removes everything, and endIndex 2 on 5 items removes indexes 3
		// and 4.
		if (size > endIndex + 1)
			list.remove(endIndex + 1, size);
	}
	

	// Getter
	// --------------------------------------------------------------------------------------------
	
	/**
	 * Returns the created text content.
	 * 
	 * @return the text part content.
	 */
	public VBox getTextContent() {
		return textContent;
	}
	
	
	/**
	 * Returns the plain text content.
	 * 
	 * @return the plain text content.
	 */
	public String getTextContentDebug() {

		StringBuilder sb = new StringBuilder();
		
		ObservableList<Node> children = textContent.getChildren();
		
		for (Node node : children) {
			
			HBox line = (HBox) node;
			ObservableList<Node> lineNodes = line.getChildren();
			
			for (Node lineNode : lineNodes) {
				LabelExt label = (LabelExt) lineNode;
				
				boolean strike = label.getStrikethrough();
					
				if (strike)
					sb.append("-");
				
				// This empty block has no effect.
				if (sb.length() > 0) {
				}
				
				sb.append(label.getText());
				
				if (strike)
					sb.append("-");
			}
		}
		
		return sb.toString();
	}
	
	
	// Destroy
	// --------------------------------------------------------------------------------------------

	/**
	 * Called just before this object is discarded.
	 */
	public void destroy() {
		om = null;
		
		ObservableList<Node> lines = textContent.getChildren();
		
		for (Node line : lines) {
			
			HBox box = (HBox) line;
			
			ObservableList<Node> children = box.getChildren();
			
			for (Node child : children) {
				if (child instanceof LabelExt) {
					LabelExt label = (LabelExt) child;
					label.destroy();
				}
			}
		}
		
		// After this, the instance cannot be used again, because textContent is null.
		textContent.getChildren().clear();
		textContent = null;
	}
	
}
