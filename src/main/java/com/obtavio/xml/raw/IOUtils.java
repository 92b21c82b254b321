/*
 * Reads XML files into DocumentComplete holders and writes JDOM content back out as text or files.
 * readFile first gets the file's declared encoding, rejects names outside a fixed list,
 * substitutes the application default when none is declared, and then parses with a SAX builder
 * that loads no external DTDs or entities. The writing methods share getXmlOutputter, which takes
 * its pretty-print format from the application-wide settings in Global.
 */
package com.obtavio.xml.raw;

import com.obtavio.consumer.Global;
import com.obtavio.io.UnicodeReader;
import com.obtavio.misc.Utils;
import com.obtavio.xml.document.DocumentComplete;
import com.obtavio.xml.exception.EncodingNotSupportedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.channels.FileLock;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class IOUtils {
	/**
	 * Compared case-insensitively in readFile, so a declared "utf-8" matches "UTF-8". An encoding
	 * the JVM supports but that is not listed here still causes EncodingNotSupportedException.
	 */
	private static String[] SUPPORTED_ENCODINGS = new String[] { "UTF-8",
			"ISO-8859-1", "ISO-8859-2", "ISO-8859-3", "ISO-8859-4",
			"ISO-8859-5", "ISO-8859-6", "ISO-8859-7", "ISO-8859-8",
			"ISO-8859-9", "ISO-8859-11", "ISO-8859-13", "ISO-8859-15",
			"Windows-1250", "Windows-1251", "Windows-1252", "Windows-1253",
			"Windows-1254", "Windows-1255", "Windows-1256", "Windows-1257",
			"Windows-1258", "KOI8-R", "GB18030", "Big5", "TIS-620",
			"ISO-2022-JP", "ISO-2022-KR", "US-ASCII", "ISO-8859-11", "ASCII",
			"UTF-16", "UTF-16LE" };

	public static String getAsText(Content content, String encoding)
			throws IOException {
		StringWriter out = new StringWriter();
		XMLOutputter outputter = getXmlOutputter(Global.appSpecific
				.getLineSeparator(), encoding);
		// CDATA is tested before Text because in JDOM a CDATA is also a Text, so the reverse order
		// would print it as escaped text. Content of any other type, such as an entity reference,
		// falls through and yields an empty string.
		if (content instanceof Element)
			outputter.output((Element) content, out);
		else if (content instanceof CDATA)
			outputter.output((CDATA) content, out);
		else if (content instanceof Text)
			outputter.output((Text) content, out);
		else if (content instanceof Comment)
			outputter.output((Comment) content, out);
		else if (content instanceof ProcessingInstruction)
			outputter.output((ProcessingInstruction) content, out);
		return out.toString();
	}

	public static void writeToFile(Document document, File file,
			String encoding) throws FileNotFoundException, IOException {
		FileOutputStream fos = null;
		FileLock fileLock = null;
		OutputStreamWriter out = null;

		XMLOutputter outputter = getXmlOutputter((System
						.getProperty(Global.appSpecific.getLineSeparator())),
				encoding);
		try {

			fos = new FileOutputStream(file);
			// Blocks until an exclusive lock on the file's channel is granted and holds it for the
			// whole write. The finally block releases it.
			fileLock = fos.getChannel().lock();
			// With a null encoding the writer uses the platform default charset.
			if (encoding == null)
				out = new OutputStreamWriter(fos);
			else
				out = new OutputStreamWriter(fos, encoding);
			outputter.output(document, out);
		} finally {
			if (fileLock != null)
				fileLock.release();
			if (fos != null)
				fos.close();
			if (out != null)
				out.close();
		}
	}

	public static DocumentComplete openFile(File file, String encoding) throws Exception {
		DocumentComplete ret = new DocumentComplete();

		try {
			ret = IOUtils.readFile(file);
		} catch (Exception e) {
			try {
				String fileText = Utils.getFile(file, encoding, Global.appSpecific.getLineSeparator());
				Document doc = (Document)XmlFileUtils.tryToParseText(fileText, null).getSecond();
				ret.setDocument(doc);
			} catch (Exception e2) {
				throw e2;
			}
			throw e;
		}
		return ret;
    }

	public static DocumentComplete readFile(File file)
			throws Exception, EncodingNotSupportedException {
		// Supplies the encoding from the XML declaration. The encoding then decides whether the
		// file is parsed at all.
		DocumentComplete ret = XmlFileUtils.getXmlFileInformation(file);

		if (ret.hasEncoding()) {
			String encodingUpper = ret.getEncoding()
					.toUpperCase();
			boolean supported = false;
			for (String encoding : SUPPORTED_ENCODINGS) {
				if (encoding.toUpperCase().equals(encodingUpper)) {
					supported = true;
					break;
				}
			}
			if (!supported) {
				throw new EncodingNotSupportedException(ret.getEncoding());
			}
		} else
			ret.setEncoding(Global.appSpecific.getDefaultEncoding());

		Document document = getJDomSaxParsedDocument(file, ret.getEncoding());
		ret.setDocument(document);
		return ret;
	}

	private static Document getJDomSaxParsedDocument(File file, String encoding) throws Exception {
		UnicodeReader reader = null;
		
		// The try-with-resources block closes the input stream. The finally block separately
		// closes the reader that wraps it, including when parsing throws.
		try (FileInputStream fis = new FileInputStream(file)) {
			SAXBuilder builder = new SAXBuilder(false);
			prepareSAXBuilder(builder);
			reader = new UnicodeReader(fis, encoding);
			return builder.build(reader);
		} finally {
			if (reader != null)
				reader.close();
		}
	}

	/**
	 * Turns off validation and stops the parser from fetching external DTDs and external general
	 * or parameter entities. A DOCTYPE or entity that points elsewhere is therefore never loaded
	 * while a file is read.
	 */
	public static void prepareSAXBuilder(final SAXBuilder builder) {
		builder.setValidation(false);
		builder.setFeature(
				"http://apache.org/xml/features/nonvalidating/load-external-dtd",
				false);
		// do not resolve external entities declared in the parsed document
		builder.setFeature(
				"http://xml.org/sax/features/external-general-entities",
				false);
		builder.setFeature(
				"http://xml.org/sax/features/external-parameter-entities",
				false);
	}

	public static XMLOutputter getXmlOutputter(String lineSep, String encoding) {
		XMLOutputter outputter = new XMLOutputter();
		// The format depends only on the encoding passed in and comes from the application-wide
		// pretty format.
		outputter.setFormat(Global.appSpecific.getPrettyFormat(encoding));
		return outputter;
	}

	public static XMLOutputter getXmlOutputter(String lineSep, String encoding,
			String indentString) {
		XMLOutputter outputter = new XMLOutputter();
		outputter.setFormat(getPrettyFormat(encoding, indentString, lineSep));
		return outputter;
	}

	/**
	 * Builds on JDOM's pretty format. A null encoding keeps that format's default encoding, while
	 * the indent and line separator are always overwritten with the given values.
	 */
	private static Format getPrettyFormat(String encoding, String indentString,
			String lineSep) {
		Format format = Format.getPrettyFormat();
		if (encoding != null)
			format.setEncoding(encoding);
		format.setIndent(indentString);
		format.setLineSeparator(lineSep);
		return format;
	}
}
