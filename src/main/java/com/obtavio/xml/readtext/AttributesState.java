/*
 * Toggles isInAttributeValue at every double quote visited, so it is true between a quote and the
 * next one; the position argument plays no part.
 */
package com.obtavio.xml.readtext;

public class AttributesState {
	private static char QUOT = '"';
	private static char BACKSLASH = '\\';
	
	private boolean backslashBefore = false;
	private boolean isInAttributeValue = false;

	public void visit(int pos, char current) {
		if(current == BACKSLASH) {
			backslashBefore = true;
		} else {
			backslashBefore = false;
		}
		if(current == QUOT && !backslashBefore ) {
			if(isInAttributeValue) {
				isInAttributeValue = false;
			} else {
				isInAttributeValue = true;
			}
		}
	}
}
