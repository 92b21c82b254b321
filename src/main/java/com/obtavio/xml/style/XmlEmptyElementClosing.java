/*
 * Lists the ways empty elements can be closed, with predicates for two of the constants.
 */
package com.obtavio.xml.style;

public enum XmlEmptyElementClosing {

	HasSpace,
	NoSpace,
	Unknown;
	
	public boolean isNoSpace() {
		return this == NoSpace;
	}
	
	public boolean isUnknown() {
		return this == Unknown;
	}
}
