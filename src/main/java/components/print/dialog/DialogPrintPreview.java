package components.print.dialog;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.dialog.base.DialogBase;

import components.print.NodePrinter;
import components.print.PanePrintPages;
import components.print.PrintImagesCreator;
import components.print.PrintInfo;
import components.print.intf.IPrintSettingsListener;

import cp.dialog.MessageBase;
import cp.icon.IIconFactory;
import cp.tooltip.ITooltipFactory;
import cp.util.Rect;

import java.util.List;

import javafx.geometry.Insets;
import javafx.print.PrinterJob;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.stage.Stage;
import javafx.util.StringConverter;

/**
 * Shows the pages a region will be printed on, lets the user pick printer, page layout and scale,
 * and prints. Printer and page layout are kept for the next preview.
 */
public class DialogPrintPreview extends DialogBase
{
	/**
	 * Listed in rising order; the fit button picks among these values only.
	 */
	private static final List<Double> SCALES = List.of( 0.1, 0.25, 0.5, 0.75, 1.0, 1.25, 1.5, 2.0 );
	/** Size of the preview pages relative to the printed ones. */
	private static final double ZOOM_PREVIEW = 0.6;

	/**
	 * Shared by all previews, so the next dialog starts with the last printer and page layout.
	 */
	private static PrintSettingsUser settingsUser;

	private final Region node;
	private final Rect printClip;
	private final IPrintSettingsListener listener;
	private final boolean showPrintDialog;
	private final IIconFactory iconFactory;
	private final ITooltipFactory tooltipFactory;
	/**
	 * null when no printer is available; open then only shows a message.
	 */
	private final PrinterJob job = PrinterJob.createPrinterJob();

	private final PanePrintPages pages = new PanePrintPages();
	private final ComboBox<Double> comboScale = new ComboBox<>();
	private final Label labelPages = new Label();

	/**
	 * @param showPrintDialog whether printing shows the system print dialog first
	 * @param jobName name of the print job, e.g. the file name
	 * @param printOffsetY y of the printed area within the region; -1 keeps the y of rect
	 */
	public DialogPrintPreview( Stage owner, Region node, Rect rect, IPrintSettingsListener listener, String title,
			boolean showPrintDialog, IIconFactory iconFactory, ITooltipFactory tooltipFactory, String jobName,
			int printOffsetY )
	{
		super( owner, 900, 700 );
		this.node = node;
		this.printClip = rect.getCopy( -1, printOffsetY );
		this.listener = listener;
		this.showPrintDialog = showPrintDialog;
		this.iconFactory = iconFactory;
		this.tooltipFactory = tooltipFactory;
		// Restored before the content is built, so the first preview already uses the kept page
		// layout.
		if( job != null )
		{
			if( settingsUser != null )
				PrintSettingsUser.restore( job, settingsUser );
			job.getJobSettings().setJobName( jobName );
		}
		hasButtonCancel = false;
		setAddScrollPane( false );
		// Called only after all fields are set, as getContent reads the factories, node and
		// printClip.
		initContent();
		dialog.setTitle( title );
	}

	@Override
	protected Pane getContent()
	{
		Button buttonPrint = new Button( LCommon.get( "PRINT" ) );
		iconFactory.setIcon( buttonPrint, "img/printer.png" );
		buttonPrint.setOnAction( e -> print() );

		Button buttonPageSetup = new Button( LCommon.get( "PAGE_SETUP" ) );
		buttonPageSetup.setOnAction( e -> {
			if( job.showPageSetupDialog( dialog ) )
				refresh();
		} );

		comboScale.getItems().setAll( SCALES );
		comboScale.setConverter( new StringConverter<Double>() {
			@Override
			public String toString( Double scale )
			{
				// E.g. 0.25 is shown as "25 %".
				return scale == null ? "" : Math.round( scale * 100 ) + " %";
			}

			@Override
			public Double fromString( String text )
			{
				// The combo is never made editable, so no text needs to be parsed back.
				return null;
			}
		} );
		// Set before the listener is added, so the start value triggers neither setScale nor a
		// refresh.
		comboScale.setValue( 1.0 );
		comboScale.valueProperty().addListener( (obs, oldValue, newValue) -> {
			listener.setScale( newValue );
			refresh();
		} );

		// the largest listed scale that still fits on one page
		Button buttonFit = new Button( LCommon.get( "FIT_TO_PAGE" ) );
		tooltipFactory.setTooltip( buttonFit, LCommon.get( "FIT_TO_PAGE_TT" ) );
		buttonFit.setOnAction( e -> {
			Double scale = PrintInfo.findScaleOnePage( job.getJobSettings().getPageLayout(), node, printClip, SCALES );
			// null when no listed scale fits; the scale then stays as it is.
			if( scale != null )
				comboScale.setValue( scale );
		} );

		HBox toolbar = new HBox( 10, buttonPrint, buttonPageSetup, new Label( LCommon.colon( "SCALE" ) ), comboScale,
				buttonFit, labelPages );
		toolbar.setPadding( new Insets( 0, 0, 10, 0 ) );

		BorderPane pane = new BorderPane();
		pane.setTop( toolbar );
		pane.setCenter( pages.getContent() );
		// Without a printer there is no page layout to preview.
		if( job != null )
			refresh();
		return pane;
	}

	/** Cuts the region into preview pages at the current scale and page layout. */
	private void refresh()
	{
		double scale = comboScale.getValue();
		PrintImagesCreator creator = new PrintImagesCreator( job );
		creator.run( node, printClip, scale, ZOOM_PREVIEW );

		PrintInfo info = PrintInfo.getPrintInfo( job.getJobSettings().getPageLayout(), node, printClip, scale );
		// At least one column, even when the layout reports none.
		pages.setColumnCount( Math.max( info.getColumnCount(), 1 ) );
		pages.applyPages( creator.getPageImages() );
		pages.refreshPages();
		labelPages.setText( LCommon.get( "PRINT_PAGES", "" + info.getPageCount() ) );
	}

	private void print()
	{
		// Stored before printing, so the chosen printer and layout are kept even if printing fails
		// or is cancelled.
		settingsUser = PrintSettingsUser.read( job );
		NodePrinter printer = new NodePrinter();
		printer.setScale( comboScale.getValue() );
		// Only a successful print ends the job and closes the dialog; otherwise the preview stays
		// open.
		if( printer.print( job, showPrintDialog, node, printClip ) )
		{
			job.endJob();
			dialog.close();
		}
	}

	/** Without a printer only a message is shown. */
	@Override
	public boolean open()
	{
		if( job == null )
		{
			MessageBase.openInformation( dialog.getOwner(), LCommon.get( "PRINT" ), LCommon.get( "NO_PRINTER" ) );
			return false;
		}
		return super.open();
	}

	@Override
	protected boolean okPressed()
	{
		// Closing with OK also keeps a page setup made without printing.
		settingsUser = PrintSettingsUser.read( job );
		return true;
	}
}
