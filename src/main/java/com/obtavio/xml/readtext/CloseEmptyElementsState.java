/*
 * Counts empty-element endings written as '/>' and as ' />' in a character stream, then reports
 * the more frequent form as the closing style.
 */
package com.obtavio.xml.readtext;

import com.obtavio.xml.style.XmlEmptyElementClosing;

public class CloseEmptyElementsState {
	private static char SPACE = ' ';
	private static char SLASH = '/';
	private static char BRACKET_END = '>';
	
	private int closing2Char = 0;
	private int closing3Char = 0;
	private int countsClosing2 = 0;
	private int countsClosing3 = 0;

	/**
	 * A character that continues no partial match falls through and clears both; e.g. ' ', '/',
	 * '>' adds to countsClosing3, and 'a', '/', '>' adds to countsClosing2.
	 */
	public void visit(int pos, char current) {
		if(current == SPACE && closing3Char == 0) {
			closing3Char = 1;
			return;
		}
		if(current == SLASH) {
			if(closing3Char == 1) {
				closing3Char = 2;
				return;
			} else if(closing2Char == 0) {
				closing2Char++;
				return;
			}
		}
		if(current == BRACKET_END) {
			if(closing2Char == 1) {
				countsClosing2++;
				return;
			} else if(closing3Char == 2) {
				countsClosing3++;
				return;
			}
		}
		
		closing2Char = 0;
		closing3Char = 0;
	}

	/**
	 * Equal counts, including none at all, give Unknown.
	 */
	public XmlEmptyElementClosing getElementClosing() {
		if(countsClosing2 == 0 && countsClosing3 == 0) {
			return XmlEmptyElementClosing.Unknown;
		}
		if(countsClosing2 > countsClosing3) {
			return XmlEmptyElementClosing.NoSpace;
		}
		if(countsClosing3 > countsClosing2) {
			return XmlEmptyElementClosing.HasSpace;
		}
		return XmlEmptyElementClosing.Unknown;
	}
}
