/*
 * Declares an Excel export target built from an output file and its export settings.
 */
package components.export.targets.excel;

import components.export.config.ExportConfigExcel;

import java.io.File;

public class ExportToExcel
{
	public ExportToExcel(File fileout, ExportConfigExcel exportConfigExcel)
	{
	}

}
