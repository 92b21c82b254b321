/*
 * Holds the formatting settings for XML text: line separator, indent character, indent count and
 * how empty elements are closed. Each setting has a getter and a setter. getLineSeparatorString
 * turns the separator into its control characters, and getIndentCharacterCountStr turns the unset
 * count into "0". Until set, the separator is NONE, the indent is TAB, the count is -1 and the
 * closing is Unknown.
 */
package com.obtavio.xml.style;

public class XmlStyle {

	/** The format used in the XML file for separating lines. */
	private XmlLineSeparator lineSeparator = XmlLineSeparator.NONE;
	/** The indent character: space or tab are allowed only */
	private XmlIndentCharacter indentCharacter = XmlIndentCharacter.TAB;
	
	/**
	 * -1 marks the count as not set; getIndentCharacterCountStr reports it as "0".
	 */
	private int indentCharacterCount = -1;

	/** The way empty elements are closed */
	private XmlEmptyElementClosing emptyElementClosing = XmlEmptyElementClosing.Unknown;
	
		
	public void setSeparator(XmlLineSeparator separator) {
		this.lineSeparator = separator;
	}
	
	public void setIndentCharacter(XmlIndentCharacter character) {
		this.indentCharacter = character;
	}

	public void setIndentCharacterCount(int indentCharacterCount) {
		this.indentCharacterCount = indentCharacterCount;
	}
	
	public int getIndentCharacterCount() {
		return indentCharacterCount;
	}
	
	public String getIndentCharacterCountStr() {
		// Only the unset value -1 is mapped; any other value is printed as it is, so 4 gives "4"
		// and a negative count other than -1 keeps its sign.
		if (this.indentCharacterCount == -1) {			
			return "0";
		} else {
			return "" + this.indentCharacterCount;
		}
	}
	
	public XmlIndentCharacter getIndentCharacter() {
		return indentCharacter;
	}
	
	public XmlLineSeparator getLineSeparator() {
		return lineSeparator;
	}
	
	public XmlEmptyElementClosing getEmptyElementClosing() {
		return emptyElementClosing;
	}
	
	public void setEmptyElementClosing(XmlEmptyElementClosing emptyElementClosing) {
		this.emptyElementClosing = emptyElementClosing;
	}
	
	/** Returns the string representation for the separator */
	public String getLineSeparatorString() {
		// When isWindows() holds the result is CR LF, when isLinux() holds LF, and when isMac()
		// holds CR; NONE, the default, and any other value give an empty string.
		if (lineSeparator.isNone()) {
			return "";
		} else if (lineSeparator.isWindows()) {
			return "\r\n";
		} else if (lineSeparator.isLinux()) {
			return "\n";
		} else if (lineSeparator.isMac()) {
			return "\r";
		} else if (lineSeparator.isNone()) {
			return "";
		} else {
			return "";
		}
	}
	
	@Override
	public String toString() {
		// Puts one field per line after the header; emptyElementClosing is not part of the text.
		final StringBuilder builder = new StringBuilder();
		builder.append("XmlStyle [");
		builder.append("\n lineSeparator=");
		builder.append(lineSeparator);
		builder.append("\n indentCharacter=");
		builder.append(indentCharacter);
		builder.append("\n indentCharacterCount=");
		builder.append(indentCharacterCount);
		builder.append("]");		
		return builder.toString();
	}
	
}
