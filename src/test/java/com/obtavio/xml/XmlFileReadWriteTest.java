/*
 * Tests the file reading and writing of IOUtils on files in a JUnit temporary directory. Each read
 * test writes exact bytes with write(), reads them with IOUtils.readFile and checks the encoding,
 * content, line separator and indent character of the returned DocumentComplete. The write tests
 * build a small JDOM document and either compare the exact output or read the written file back.
 * TestAppSpecific must be installed before any test runs, since the core asks it for defaults such
 * as the encoding.
 */
package com.obtavio.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obtavio.xml.document.DocumentComplete;
import com.obtavio.xml.exception.EncodingNotSupportedException;
import com.obtavio.xml.raw.IOUtils;
import com.obtavio.xml.style.XmlIndentCharacter;
import com.obtavio.xml.style.XmlLineSeparator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jdom2.Document;
import org.jdom2.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reading a file with its declared encoding and its line separator and indentation, and writing
 * a document back in an encoding, indent and line separator.
 */
class XmlFileReadWriteTest
{
	@TempDir
	Path dir;

	@BeforeAll
	static void setUp()
	{
		// Runs once for the class, before any test calls into the core.
		TestAppSpecific.install();
	}

	/**
	 * Writes the bytes unchanged, so a test controls the exact encoding and byte order mark of the
	 * file.
	 */
	private File write(String name, byte[] bytes) throws Exception
	{
		File file = dir.resolve(name).toFile();
		Files.write(file.toPath(), bytes);
		return file;
	}

	@Test
	void readsIso88591FileWithCrlfAndTabs() throws Exception
	{
		String text = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n<root>\r\n\t<a>Gr\u00fc\u00dfe</a>\r\n\t<b/>\r\n</root>\r\n";
		// The umlauts become single bytes, which decode to the expected text only if the declared
		// ISO-8859-1 is used.
		File file = write("iso.xml", text.getBytes(StandardCharsets.ISO_8859_1));

		DocumentComplete read = IOUtils.readFile(file);

		assertEquals("ISO-8859-1", read.getEncoding());
		assertEquals("Gr\u00fc\u00dfe", read.getDocument().getRootElement().getChildText("a"));
		assertEquals(XmlLineSeparator.WINDOWS, read.getStyle().getLineSeparator());
		assertEquals(XmlIndentCharacter.TAB, read.getStyle().getIndentCharacter());
	}

	@Test
	void readsUtf8FileWithBomAndLf() throws Exception
	{
		byte[] body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root a=\"\u00e4\u20ac\">\n  <x/>\n</root>\n"
				.getBytes(StandardCharsets.UTF_8);
		// Puts the three-byte UTF-8 byte order mark before the body; reading must skip it and
		// still report UTF-8.
		byte[] bytes = new byte[body.length + 3];
		bytes[0] = (byte) 0xEF;
		bytes[1] = (byte) 0xBB;
		bytes[2] = (byte) 0xBF;
		System.arraycopy(body, 0, bytes, 3, body.length);

		DocumentComplete read = IOUtils.readFile(write("bom.xml", bytes));

		assertEquals("UTF-8", read.getEncoding());
		assertEquals("\u00e4\u20ac", read.getDocument().getRootElement().getAttributeValue("a"));
		assertEquals(XmlLineSeparator.LINUX, read.getStyle().getLineSeparator());
		assertEquals(XmlIndentCharacter.SPACE, read.getStyle().getIndentCharacter());
	}

	@Test
	void fileWithoutDeclarationIsReadInDefaultEncoding() throws Exception
	{
		File file = write("plain.xml", "<root>\u00f6</root>".getBytes(StandardCharsets.UTF_8));

		DocumentComplete read = IOUtils.readFile(file);

		// With no declaration, the encoding comes from TestAppSpecific.getDefaultEncoding(), which
		// returns UTF-8.
		assertEquals("UTF-8", read.getEncoding());
		assertEquals("\u00f6", read.getDocument().getRootElement().getText());
	}

	@Test
	void rejectsUnsupportedDeclaredEncoding()
	{
		// The declared name is not a known charset, so the test expects
		// EncodingNotSupportedException to be thrown.
		assertThrows(EncodingNotSupportedException.class, () -> IOUtils
				.readFile(write("x.xml", "<?xml version=\"1.0\" encoding=\"X-UNKNOWN\"?><r/>".getBytes(StandardCharsets.US_ASCII))));
	}

	@Test
	void writesInGivenIndentAndLineSeparator() throws Exception
	{
		Element root = new Element("root");
		root.addContent(new Element("a").setText("1"));

		// The arguments are the line separator, the encoding and the indent; the separator must
		// also follow the declaration and the last line.
		String out = IOUtils.getXmlOutputter("\r\n", "UTF-8", "  ").outputString(new Document(root));

		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<root>\r\n  <a>1</a>\r\n</root>\r\n", out);
	}

	@Test
	void writtenFileIsReadBackInItsEncoding() throws Exception
	{
		Element root = new Element("root").setText("Gr\u00fc\u00dfe");
		File file = dir.resolve("out.xml").toFile();

		IOUtils.writeToFile(new Document(root), file, "ISO-8859-1");

		byte[] bytes = Files.readAllBytes(file.toPath());
		String text = new String(bytes, StandardCharsets.ISO_8859_1);
		// The written declaration must name the encoding, and reading back must then decode the
		// umlauts with it.
		assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
		DocumentComplete read = IOUtils.readFile(file);
		assertEquals("ISO-8859-1", read.getEncoding());
		assertEquals("Gr\u00fc\u00dfe", read.getDocument().getRootElement().getText());
	}
}
