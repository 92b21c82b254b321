package com.obtavio.xml.raw;

import com.obtavio.consumer.Global;
import com.obtavio.misc.Pair;
import com.obtavio.xml.document.DocumentComplete;
import com.obtavio.xml.readtext.ReadFileStart;
import com.obtavio.xml.style.XmlStyle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;

import xml.LogHandler;

public class XmlFileUtils {
	public static String HELPER_ELEMENT = "helperElement";

	public static DocumentComplete getXmlFileInformation(File file) throws Exception {
		DocumentComplete ret = new DocumentComplete();
		ReadFileStart readStart = new ReadFileStart(file);
		readStart.readStart();

		String xmlTag = readStart.getXmlTag();
		Pair<String, String> fileEncodings = getEncodingsOfXmlFile(xmlTag);
		if (fileEncodings.hasSecond()) {
			ret.setEncoding(fileEncodings.getSecond());
		} else if (fileEncodings.hasFirst()) {
			ret.setEncoding(fileEncodings.getFirst());
		}
		Boolean standalone = getStandaloneParameter(xmlTag);
		ret.getExtraInfo().setStandaloneTag(standalone);

		XmlStyle xmlStyle = readStart.createStyleFromParameters();

		ret.setStyle(xmlStyle);

		return ret;
	}

	private static Pair<String, String> getEncodingsOfXmlFile(String xmlTag) throws Exception{
		if (xmlTag.equals("")) {
			throw new Exception("Empty document, ignored.");
		}
		String APPFcharset = null;
		int bytesIgnoredCount = 0;
		if (xmlTag.startsWith("\u00FE\u00FF")){
			APPFcharset="UTF-16BE";
			bytesIgnoredCount = 2;
		} else if (xmlTag.startsWith("\u00FF\u00FE")){
			APPFcharset="UTF-16LE";
			bytesIgnoredCount = 2;
		} else if (xmlTag.startsWith("\u00EF\u00BB\u00BF")){
			APPFcharset="UTF-8";
			bytesIgnoredCount = 3;
		} else if (xmlTag.startsWith("\u0000<\u0000?")){
			APPFcharset="UTF-16BE";
		} else if (xmlTag.startsWith("<\u0000?\u0000")){
			APPFcharset="UTF-16LE";
		} else if (xmlTag.startsWith("Lo\u00A7\u0094")){
			APPFcharset="";
		}
		String tmpAPPFcharset = APPFcharset;
		if (tmpAPPFcharset == null) {
			tmpAPPFcharset = "ISO-8859-1";
		}
		String xmlstart = null;
		try {
			xmlstart = new String(xmlTag.substring(bytesIgnoredCount).getBytes("iso-8859-1"), tmpAPPFcharset);
		} catch (Exception e) {
			throw e;
		}

		// should always end at <?xml ... ?>
		String xmlDecl = null;
		int startXml = xmlstart.indexOf("<?xml");
		if (startXml != -1) {
			int endXml = xmlstart.indexOf("?>");
			if (endXml != -1) {
				xmlDecl = xmlstart.substring(startXml, endXml);
			}
		}
		String xmlEncoding = null;
		if (xmlDecl != null) {
			String regex = "encoding\\s*=\\s*([\"'])([^\"']*)\\1";
					Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(xmlDecl);
			boolean matches = matcher.find();
			if (matches) {
				try {
					xmlEncoding = matcher.group(2);
				} catch (Exception e) {
					LogHandler.error("XML Deklaration invalid", e);
				}
			}
		}

		return new Pair<String, String>(APPFcharset, xmlEncoding);
	}

	private static Boolean getStandaloneParameter(String xmlTag) throws Exception{
		String regex = "standalone\\s*=\\s*([\"'])([^\"']*)\\1";
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(xmlTag);
		boolean matches = matcher.find();
		if (matches) {
			try {
				String standaloneValue = matcher.group(2);

				if ("yes".equals(standaloneValue)) {
					return true;
				} else if (!"no".equals(standaloneValue)) {
					return null;
				} else {
					return false;
				}
			} catch (Exception e) {
				LogHandler.error("XML Deklaration invalid", e);
				return null;
			}
		}
		return null;
	}

	/***
	 *  Show in GUI if file could not be loaded
	 *  Be careful: returns null on failure
	 * @param file
	 * @return
	 */
	public static Document getDocumentMustExist(File file) {
		Document ret = null;
		SAXBuilder builder = new SAXBuilder(false);
		IOUtils.prepareSAXBuilder(builder);
		try {
			ret = builder.build(file.getAbsoluteFile());
		} catch (JDOMException e) {
			Global.appSpecific.errorWithMessageBox(e);
		} catch (IOException e) {
			Global.appSpecific.errorWithMessageBox(e);
		}
		return ret;
	}

	public static Document getDocumentFromResource(Class<?> clazz, String path) {
		Document ret = null;
		SAXBuilder builder = new SAXBuilder(false);
		IOUtils.prepareSAXBuilder(builder);

		try (InputStream stream = clazz.getResourceAsStream(path);) {
			ret = builder.build(stream);
		} catch (JDOMException e) {
			Global.appSpecific.errorWithMessageBox(e);
		} catch (IOException e) {
			Global.appSpecific.errorWithMessageBox(e);
		}

		return ret;
	}

	public static Document getDocumentThrowsException(File file) throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder(false);
		IOUtils.prepareSAXBuilder(builder);
		return builder.build(file.getAbsoluteFile());
	}

	/***
	 * Create document if none exists, set default element
	 * Returns null if the file could not be read
	 * @param file
	 * @param defaultRootElement
	 * @return
	 */
	public static Document getDocumentUTF8(File file, String defaultRootElement) {
		try {
			if ((!file.exists()) || (file.length() == 0)) {
				Document doc = new Document(new Element(defaultRootElement));
				IOUtils.writeToFile(doc, file.getAbsoluteFile(), "UTF-8");
			}
		} catch (IOException e) {
			Global.appSpecific.errorWithMessageBox(e);
		}
		return getDocumentMustExist(file);
	}

	/***
	 * Create file if none exists
	 * Return new Document if all fails
	 * Document is never null
	 * @param file
	 * @param defaultRootElement
	 * @return
	 */
	public static Document getDocumentUTF8FailSave(File file, String defaultRootElement) {
		Document read = null;
		try {
			read = getDocumentUTF8(file, defaultRootElement);
		} catch (Error error) {
			// if file read fails -> do not fail
			LogHandler.error("Failed to read file", error);
		}
		if (read != null) {
			return read;
		} else {
			// empty document, may overwrite the file when saved
			Document doc = new Document(new Element(defaultRootElement));
			return doc;
		}
	}

	/**
	 * First element in pair holds the error message if parsing fails
	 * @param text
	 * @return
	 */
	public static Pair<String,Document> getTextAsDocument(String text) {
		Document document = null;
		StringReader sr = new StringReader(text);
		Pair<String,Document> ret = new Pair<String,Document>();

		SAXBuilder builder = new SAXBuilder(false);
		IOUtils.prepareSAXBuilder(builder);

		try {
			document = builder.build(sr);
		} catch (Throwable t) {
			ret.setFirst(t.getMessage());
		} finally {
			sr.close();
		}
		ret.setSecond(document);
		return ret;
	}

	/***
	 * test if Text can be parsed, tries 3 ways to parse:
	 * 1. directly
	 * 2. add root element for insertion at this level after XML declaration
	 * 3. add root element for insertion at this level inside xmlns declarations from targetElement xmlns
	 * @param fullText
	 * @param targetElement
	 * @return null if fullText is null, otherwise the last parse result (Document is null if all fails)
	 * First element in pair is reserved for error messages
	 */
	public static Pair<String, Document> tryToParseText(String fullText, Element targetElement) {
		Pair<String, Document> parseResult = null;
		if (fullText == null) {
			return null;
		}
		boolean hasXmlStartChar = fullText.indexOf('<') != -1;

		String textToParse1 = fullText;
		if (! textToParse1.trim().startsWith("<?xml")) {
			textToParse1 = "<?xml version=\"1.0\"?>\n" + textToParse1;
		}
		parseResult = getTextAsDocument(textToParse1);
		if (parseResult.getSecond() == null) {
			// try to add helper element -> tags at root level
			int endOfXmlTag = textToParse1.indexOf("?>");
			String textToParse2 = textToParse1;
			if (hasXmlStartChar) {
				textToParse2 = textToParse1.substring(0, endOfXmlTag + 2) + "<" + HELPER_ELEMENT + ">"
						+ textToParse1.substring(endOfXmlTag + 2) + "</" + HELPER_ELEMENT + ">";
			}

			parseResult = getTextAsDocument(textToParse2);
		}
		if ((parseResult.getSecond() == null) && (targetElement != null)) {
			// try again, add namespace information
			ArrayList<Namespace> namespaces = NamespaceUtils.getAllNamespaces(targetElement);

			StringBuffer sb = new StringBuffer();
			int endOfXmlTag = textToParse1.indexOf("?>");
			if (hasXmlStartChar) {
				sb.append(textToParse1.substring(0, endOfXmlTag + 2));
				sb.append("<" + HELPER_ELEMENT + " ");

				for (Namespace ns : namespaces) {
					if (ns.getPrefix().length() == 0) {
						if (ns.getURI().length() > 0) {
							sb.append(" xmlns=\"" + ns.getURI() + "\"");
						}
					} else {
						sb.append(" xmlns:" + ns.getPrefix() + "=\"" + ns.getURI() + "\"");
					}
				}
				// tag with attributes
				sb.append(">" + textToParse1.substring(endOfXmlTag + 2) + "</" + HELPER_ELEMENT + ">");
			}

			parseResult = getTextAsDocument(sb.toString());
		}
		return parseResult;
	}


	public static Document createEmptyDocument(String defaultRootElement) {
		Document doc = new Document(new Element(defaultRootElement));
		return doc;
	}

	public static Document createEmptyDocument(Element rootElement) {
		Document doc = new Document(rootElement);
		return doc;
	}

	public static Document createAbsolutelyEmptyDocument() {
		Document doc = new Document();
		return doc;
	}


}
