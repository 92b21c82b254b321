/*
 * Names the indent character as space, tab or UNKNOWN, with one predicate per constant.
 */
package com.obtavio.xml.style;

public enum XmlIndentCharacter {

	SPACE,
	TAB,	
	UNKNOWN;

	public boolean isUnknown() {
		return this == UNKNOWN;
	}
	
	public boolean isSpace() {
		return this == SPACE;
	}
	
	public boolean isTab() {
		return this == TAB;
	}
}
