/*
 * Takes a snapshot of a JavaFX printer job's printer and page layout. read captures both values.
 * restore writes back only the ones that are not null and leaves the job's current value in place
 * for any that are null.
 */
package components.print.dialog;

import javafx.print.PageLayout;
import javafx.print.Printer;
import javafx.print.PrinterJob;

public class PrintSettingsUser
{
	public Printer printer = null;
	private PageLayout pageLayout = null;
	
	public static PrintSettingsUser read( PrinterJob printerJob )
	{
		PrintSettingsUser s = new PrintSettingsUser();
		PageLayout layoutBefore = printerJob.getJobSettings().getPageLayout();
		s.printer = printerJob.getPrinter();
		s.pageLayout = layoutBefore;
		return s;
	}
	
	public static void restore( PrinterJob printerJob, PrintSettingsUser s )
	{
		if( s.printer != null )
			printerJob.setPrinter( s.printer );
		if( s.pageLayout != null )
			printerJob.getJobSettings().setPageLayout( s.pageLayout );
	}
}
