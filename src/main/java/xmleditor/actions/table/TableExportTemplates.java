/*
 * Loads a named export template resource relative to this class; a read failure is logged and the
 * method returns null instead of throwing.
 */
package xmleditor.actions.table;

import com.obtavio.misc.ResourceUtils;

import java.io.IOException;

import xml.LogHandler;

public class TableExportTemplates
{
	public static String getTemplate(String filename)
	{
		try
		{
			return ResourceUtils.getResource(TableExportTemplates.class,filename);
		}
		catch (IOException e)
		{
			LogHandler.error("Failed to read export template",e);
		}
		return null;
	}

}
