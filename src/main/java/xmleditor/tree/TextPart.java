/*
 * Builds a tree of styled text fragments, where each part carries text, colours, a strikethrough
 * flag and optional links back to the JDOM attribute, content or namespace it shows. Child parts
 * are created lazily through appendChild and kept in display order. A child with newline set marks
 * a row break: the width, height and row-count helpers and the plain-text flattening all split on
 * these markers. Widths come from FontMetrics string bounds: parts on a row are summed, and the
 * widest row wins.
 */
package xmleditor.tree;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javafx.scene.paint.Color;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Namespace;

public class TextPart {
	public Color color = null;
	public Color colorUnselected = null;
	public Color bgColor = null;
	public boolean pattern = false;
	public String text = null;
	public boolean strikethrough = false;
	public boolean nameValue = true;
	public boolean isXmlComponent = false;
	public Attribute attribute = null;
	public Content content = null;
	
	public Namespace namespace = null;
	
	/**
	 * Marks a row break; appendChild(boolean) creates such markers with no text, and the measuring
	 * and text methods treat them as line separators.
	 */
	public boolean newline = false;
	
	/**
	 * Stays null until the first appendChild call; every reader treats null as having no children.
	 */
	public ArrayList<TextPart> children = null;
	
	public TextPart() {
	}
	
	public TextPart(boolean newline) {
		this.newline = newline;
	}
	
	public TextPart(Color color, String text) {
		this.color = color;
		this.text = text;
	}
	
	/**
	 * Full-style constructor used only by appendChild; the reference and flag fields are set
	 * afterwards by the caller.
	 */
	private TextPart(Color color, Color colorUnselected, String text, boolean strikethrough) {
		this.color = color;
		this.colorUnselected = colorUnselected;
		this.text = text;
		this.strikethrough = strikethrough;
	}
	
	private void ensureChildrenExist() {
		if (children == null) {
			children = new ArrayList<TextPart>();
		}
	}
	
	public void appendChild(boolean newline) {
		ensureChildrenExist();
		children.add(new TextPart(newline));
	}
	
	/**
	 * The child is appended at the end, so the order of calls is the display order; nameValue and
	 * isXmlComponent are set after construction because the private constructor does not take
	 * them.
	 */
	public void appendChild(Color color, Color colorUnselected, String text, boolean strikethrough, Content content, Attribute attribute, 
			Namespace namespace,
			boolean nameValue, boolean isXmlComponent) {
		ensureChildrenExist();
		TextPart newTextPart = new TextPart(color, colorUnselected, text, strikethrough);
		addRef(newTextPart, content, attribute, namespace);
		newTextPart.nameValue = nameValue;
		newTextPart.isXmlComponent = isXmlComponent;
		children.add(newTextPart);
	}
	
	private void addRef(TextPart textPart, Content content, Attribute attribute, Namespace namespace) {
		textPart.content = content;
		textPart.attribute = attribute;
		textPart.namespace = namespace;
	}
	
	/**
	 * Only the direct children are measured, through their own text; the parent's own text and
	 * grandchildren are not included. Example: children of width 10, 5, then a newline, then 12
	 * give rows of 15 and 12, so the result is 15.
	 */
	private double getFullWidth(Graphics g, FontMetrics fontMetrics) {
		if (children == null) {
			return 0.0;
		}
		double maxLength = 0.0;
		double length = 0.0;
		for(TextPart child : children) {
			if (child.newline == true) {
				maxLength = Math.max(length, maxLength);
				length = 0;
			} else {				
				length += child.getWidth(g, fontMetrics);
			}
		}
		// The last row has no trailing newline marker, so it must be folded in here or it would be
		// ignored.
		maxLength = Math.max(length, maxLength);
		return maxLength;
	}
	
	/**
	 * Measures the part's own text only, without its children. Example: "fill" contains one 'i'
	 * and two 'l', so it returns the bounds width plus 3.
	 */
	private double getWidth(Graphics g, FontMetrics fontMetrics) {
		if (text == null || text.isEmpty()) {
			return 0.0;
		}
		int textLen = text.length();
		int countSmallChars = 0;
		for (int i = 0; i < textLen; i++) {
			char c = text.charAt(i);
			if (c == 'i' || c == 'l') {
				countSmallChars++;
			}
		}
		Rectangle2D textBounds = fontMetrics.getStringBounds(text, null);
		double widthCalculated = textBounds.getWidth();
		// each narrow 'i' or 'l' adds one extra unit of width
		return widthCalculated + countSmallChars * 1.0;
	}

	
	/**
	 * Counts one row for each newline child plus one for the first row, each as tall as the string
	 * bounds of "H". With two newline children the result is three times that height; with no
	 * children at all it returns 0.
	 */
	private double getFullHeight(Graphics g, FontMetrics fontMetrics) {
		if (children == null) {
			return 0.0;
		}
		double height = 0.0;
		for(TextPart child : children) {
			if (child.newline == true) {
				Rectangle2D textBounds = fontMetrics.getStringBounds("H", g);
				height += textBounds.getHeight();
			}
		}
		Rectangle2D textBounds = fontMetrics.getStringBounds("H", g);
		height += textBounds.getHeight();
		return height;
	}

	/**
	 * One plus the number of newline children; with null children the single row still counts.
	 */
	private int getRowCount() {
		if (children == null) {
			return 1;
		}
		int ret = 1;
		for(TextPart child : children) {
			if (child.newline == true) {
				ret++;
			}
		}
		return ret;
	}
	
	public String getAsText() {
		return getAsText(null);
	}
	
	/**
	 * Only the outermost call creates the builder; nested calls append to the same builder, and
	 * their return values are discarded. Each part writes its own text first and then its children
	 * depth-first. A newline child adds "\n" before its own text.
	 */
	private String getAsText(StringBuilder sb) {
		boolean wasNull = sb == null;
		if (wasNull) {
			sb = new StringBuilder();
		}
		if (text != null) {
			sb.append(text);
		}
		if (children != null) {
			for(TextPart child : children) {
				if (child.newline == true) {
					sb.append("\n");
				}
				child.getAsText(sb);
			}
		}
		return sb.toString();
	}

	/**
	 * Puts each field on its own line; children are printed through the list's toString, which
	 * recurses into every child's toString.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TextPart [color=");
		builder.append(color);
		builder.append("\n bgColor=");
		builder.append(bgColor);
		builder.append("\n pattern=");
		builder.append(pattern);
		builder.append("\n text=");
		builder.append(text);
		builder.append("\n strikethrough=");
		builder.append(strikethrough);
		builder.append("\n nameValue=");
		builder.append(nameValue);
		builder.append("\n attribute=");
		builder.append(attribute);
		builder.append("\n content=");
		builder.append(content);
		builder.append("\n namespace=");
		builder.append(namespace);
		builder.append("\n newline=");
		builder.append(newline);
		builder.append("\n children=");
		builder.append(children);
		builder.append("]");
		return builder.toString();
	}
	
	
	
}
