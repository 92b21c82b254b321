/*
 * A standalone tool that walks a source directory tree and pulls the double-quoted string literals
 * out of each .java file. It drops literals that look like non-text, such as constants, numbers,
 * punctuation or resource paths, and writes the rest as entry records to strings.xml in the
 * working directory. The constructor drives the run: it opens the root element and recurses
 * through handleDir and handleFile, which append to the shared buffer and bump the entry counter.
 * It then closes the root and writes the file as ISO-8859-1. An IOException is printed, and the
 * file is then not written.
 */
package xmleditor.util;

import com.obtavio.misc.FileIOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FindStrings {

	StringBuffer sb = new StringBuffer();
	/**
	 * Counts emitted entries, not source lines; it is printed after the file is written.
	 */
	int lines = 0;

	public FindStrings(File dir) {
		try {
			sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><strings>\n");
			handleDir(dir);
			sb.append("</strings>\n");

			FileIOUtils.writeToFile(sb.toString(), new File("strings.xml"), "ISO-8859-1", false);
			System.out.println("lines: " + lines);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void handleDir(File dir) throws IOException {
		File[] files = dir.listFiles();

		// Recurses into subdirectories, so every .java file below the root gets its own sourceFile
		// element.
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(".java")) {
				handleFile(file);
			}

			if (file.isDirectory()) {
				handleDir(file);
			}
		}
	}

	// read a file
	private void handleFile(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		// True between the two editor-fold marker comments; it is copied into each entry's
		// generated element.
		boolean isInGeneratedCode = false;

		String TEXT = ".setText(";
		String TOOL_TIP = ".setToolTipText(";

		sb.append("<sourceFile name=\"" + file.getName() + "\">");

		String[] ignore = { "+", "-", "\\n", ",", "(", ")", ":", "#", "&nbsp;", "-", "<br><br>", "*", "?", "/",
				"Generated Code", "collapsed", ".", "<br>", "<html>", "</html>", ";", "=", "\\t", "[", "]" };

		int lineNumber = 1;
		while (reader.ready()) {
			String line = reader.readLine();

			if (line.contains("// <editor-fold defaultstate=\"collapsed\" desc=\" Generated Code \">")) {
				isInGeneratedCode = true;
				continue;
			}
			if (line.contains("// </editor-fold>")) {
				isInGeneratedCode = false;
				continue;
			}

			// Splitting on the quote character puts quoted text at the odd indices and the code
			// before each opening quote at the even index just before it. For example,
			// button.setText("Open"); splits into "button.setText(", "Open" and ");".
			String[] splitted = line.split("\"");

			if (splitted.length > 0) {

				for (int i = 1; i < splitted.length; i += 2) {
					String before = splitted[i - 1];
					String text = splitted[i];

					// ignore
					if (before.endsWith("System.err.println(") || before.endsWith("System.out.println(")) {
						continue;
					}
					if (text.trim().equals("")) {
						continue;
					}
					if (text.equals("Tahoma")) {
						continue;
					}
					if (text.startsWith("/xmleditor/gui")) {
						continue;
					}
					// Skips constant-style keys made of capitals, digits and underscores, such as
					// "TEST_VERSION", and also all-caps words such as "OK".
					if (text.matches("([A-Z0-9]*_)*[A-Z0-9]*")) {
						continue;
					}
					if (text.matches("[0-9]*")) {
						continue;
					}

					boolean doStop = false;
					for (String curr : ignore) {
						if (text.trim().equals(curr)) {
							doStop = true;
							break;
						}
					}
					if (doStop) {
						continue;
					}

					String entry = "<file>" + file.getName() + "</file>";
					entry += "<string>" + replace(splitted[i]) + "</string>";
					entry += "<generated>" + isInGeneratedCode + "</generated>";
					entry += "<line>" + lineNumber + "</line>";

					String controlText = "";
					// Extracts the receiver name before the call. For "button.setText(" there is
					// no space, so lastIndexOf gives -1 and substring(0, 15 - 9) yields "button".
					if (before.endsWith(TEXT)) {
						int lastIndex = before.lastIndexOf(" ");
						controlText = before.substring(lastIndex + 1, before.length() - TEXT.length());
					}
					entry += "<controlText>" + controlText + "</controlText>";

					String controlTooltip = "";
					if (before.endsWith(TOOL_TIP)) {
						int lastIndex = before.lastIndexOf(" ");
						controlTooltip = before.substring(lastIndex + 1, before.length() - TOOL_TIP.length());
					}
					entry += "<controlTooltip>" + controlTooltip + "</controlTooltip>";

					sb.append("<entry>" + entry + "</entry>\n");
					lines++;
				}
			}

			lineNumber++;
		}

		sb.append("</sourceFile>");
	}

	private String replace(String string) {
		// Escapes & first, so the &lt; entities are not escaped a second time.
		return string.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll("\\]\\]>", "_CDATA_");
	}

	public static void main(String[] args) {
		new FindStrings(new File("D:/netbeans/Transformer/src/transformer"));
	}
}
