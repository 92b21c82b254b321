/*
 * Gives the XML core a fixed application side for tests, so results do not depend on a
 * configuration or language files. install() puts an instance into Global.appSpecific, and from
 * then on the core gets UTF-8, LF line ends, tab indentation and the keys themselves as texts.
 */
package com.obtavio.xml;

import com.obtavio.consumer.Global;
import com.obtavio.consumer.IAppSpecific;
import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;

import org.jdom2.output.Format;

/**
 * Minimal application side for tests of the XML core: UTF-8 default, LF, keys as texts.
 */
class TestAppSpecific implements IAppSpecific
{
	static void install()
	{
		Global.appSpecific = new TestAppSpecific();
	}

	@Override
	public void errorWithMessageBox(Throwable e)
	{
		// An error that the core would show to the user makes the test fail instead.
		throw new AssertionError(e);
	}

	@Override
	public String getDefaultEncoding()
	{
		return "UTF-8";
	}

	@Override
	public String getLangString(String key)
	{
		return key;
	}

	@Override
	public String getLineSeparator()
	{
		return "\n";
	}

	@Override
	public NODE_TYPE getNodeTypeFromString(String string)
	{
		return null;
	}

	@Override
	public NODE_TYPE getNodeTypeFromStringAll(String string)
	{
		return null;
	}

	@Override
	public String getNodeTypeString(NODE_TYPE type)
	{
		return "#" + type.name().toLowerCase();
	}

	@Override
	public Format getPrettyFormat(String encoding)
	{
		return Format.getPrettyFormat().setEncoding(encoding).setLineSeparator("\n").setIndent("\t");
	}

	@Override
	public String getTextForNodeType(NODE_TYPE type)
	{
		return type.name();
	}
}
