/*
 * Runs an XSLT stylesheet over an XML file and writes the output to a file, using a JAXP
 * TransformerFactory with a JDOM document as input. Both methods register the listener on the
 * factory, which reports stylesheet compile errors, and on the transformer, which reports errors
 * during the run. transform collects the output as a JDOM document and serialises it with the
 * given encoding, indentation and newline, while transformAsString keeps the raw text output,
 * drops a leading UTF-8 XML declaration and trims it before writing.
 */
package com.obtavio.xml.raw;

import com.obtavio.misc.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.output.XMLOutputter;
import org.jdom2.transform.JDOMResult;
import org.jdom2.transform.JDOMSource;

public class TransformUtils {

	public static void transform(final File xml, final File xsl, final File result, final String encoding,
			final String indentString, final String newline, final ErrorListener listener)
			throws TransformerConfigurationException, JDOMException,
			TransformerException, IOException {
		StreamSource streamSource = new StreamSource(xsl);
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		transformerFactory.setErrorListener(listener);
		Transformer transformer;
		transformer = transformerFactory.newTransformer(streamSource);
		transformer.setErrorListener(listener);


		// The output is collected as a JDOM Document so XMLOutputter can format it with the given
		// settings, not the stylesheet's own output settings.
		JDOMResult jdRes = new JDOMResult();
		JDOMSource jdSrc = new JDOMSource(XmlFileUtils.getDocumentMustExist(xml));
		transformer.transform(jdSrc, jdRes);
		Document resultDoc = jdRes.getDocument();

		XMLOutputter outputter = IOUtils.getXmlOutputter(newline, encoding, indentString);
		FileOutputStream fos = new FileOutputStream(result);
		// The stream is closed even when output throws.
		try {
			outputter.output(resultDoc, fos);
		}
		finally {
			if (fos != null) {
				fos.close();
			}
		}
	}

	public static void transformAsString(final File xml, final File xsl, final File result, final String encoding,
			final ErrorListener listener)
			throws TransformerConfigurationException, JDOMException,
			TransformerException, IOException {
		StreamSource streamSource = new StreamSource(xsl);
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		transformerFactory.setErrorListener(listener);
		Transformer transformer;
		transformer = transformerFactory.newTransformer(streamSource);
		transformer.setErrorListener(listener);

		StringWriter sw = new StringWriter();
		JDOMSource jdSrc = new JDOMSource(XmlFileUtils.getDocumentMustExist(xml));
		StreamResult streamResult = new StreamResult(sw);
		transformer.transform(jdSrc, streamResult);

		// Only this exact declaration text is removed; one with another encoding, single quotes or
		// extra attributes is written to the file as is.
		String DEFAULT_XML_TAG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		String asString = sw.toString();
		if (asString.startsWith(DEFAULT_XML_TAG)) {
			asString = asString.substring(DEFAULT_XML_TAG.length());
		}

		Utils.writeToFile(asString.trim(), result, encoding);
	}

}
