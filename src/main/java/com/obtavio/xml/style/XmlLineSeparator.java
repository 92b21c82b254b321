package com.obtavio.xml.style;

/**
 * The line separator of an XML file: Windows "\r\n", Linux "\n", Mac "\r", or none found.
 */
public enum XmlLineSeparator {

	WINDOWS,
	LINUX,
	MAC,
	/**
	 * For text without any line break, e.g. a file on one line.
	 */
	NONE;

	public boolean isWindows() {
		return this == WINDOWS;
	}

	public boolean isLinux() {
		return this == LINUX;
	}

	public boolean isMac() {
		return this == MAC;
	}

	public boolean isNone() {
		return this == NONE;
	}
}
