/*
 * Holds the options for one export as public mutable fields. The defaults are tab-separated CSV
 * with double-quote limiters, headings and special-character replacement. The nested enums hold
 * the output format and the HTML colour design, with one is-check per constant.
 */
package xmleditor.misc;

import java.io.File;

public class ExportSettings {

	public ExportFormat exportFormat = ExportFormat.CSV;
	public ExportDesignHtml exportDesignHtml = ExportDesignHtml.PLAIN;

	/**
	 * Stays null until a caller sets it, because no default encoding is chosen here.
	 */
	public String encodingUsed = null;
	public File exportFile = null;
	public String separator = "\t";
	public String limiter = "\"";
	public boolean addHeadings = true;
	/**
	 * Text written in place of missing values; it is empty by default.
	 */
	public String nullValueString = "";
	public boolean addVerticalLines = false;
	public boolean replaceSpecialCharacters = true;

	public static enum ExportFormat {
		CSV,
		HTML,
		TEXT;

		public boolean isCsv() {
			return this == ExportFormat.CSV;
		}

		public boolean isHtml() {
			return this == ExportFormat.HTML;
		}

		public boolean isText() {
			return this == ExportFormat.TEXT;
		}
	}

	public static enum ExportDesignHtml {
		PLAIN,
		BLUE,
		GREEN,
		BROWN;

		public boolean isPlain() {
			return this == ExportDesignHtml.PLAIN;
		}

		public boolean isBlue() {
			return this == ExportDesignHtml.BLUE;
		}

		public boolean isGreen() {
			return this == ExportDesignHtml.GREEN;
		}

		public boolean isBrown() {
			return this == ExportDesignHtml.BROWN;
		}
	}
}
