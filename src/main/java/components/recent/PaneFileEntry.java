/*
 * Builds one clickable row for a file entry as a grid. The row holds a path label, an info label,
 * a fill-width spacer, a status label, an optional rename button, an open-directory button and a
 * delete button. The row is built once in the constructor and can then be pointed at other entries
 * through applyEntry, so a list can reuse rows. Status text arrives separately through
 * applyStatus. Hover handlers swap the row and button backgrounds, and clicks pass the currently
 * applied entry to the listener.
 */
package components.recent;

import com.obtavio.application.lang.generic.LCommon;
import com.obtavio.fx.util.FxLayoutUtils;
import com.obtavio.misc.StringUtils;
import com.obtavio.misc.SystemUtils;

import components.recent.img.ImageCommon;

import cp.util.FxBase;

import java.io.File;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

/**
 * a single file entry
 */
public class PaneFileEntry
{
	/**
	 * Highlight for the delete and rename buttons while the pointer is over them; it is static, so
	 * every row shares this one instance.
	 */
	public static Background BACKGROUND_HOVER_BUTTON = new Background( new BackgroundFill( Color.CORNFLOWERBLUE, null, null ) );

	/**
	 * Minimum height in pixels for the row and for its delete and rename buttons.
	 */
	private static int HEIGHT = 32;
	private GridPane pane = new GridPane();
	private FileListEntry entry;
	private Label labelModified;
	private Label labelFilepath;
	private Label labelInfo;
	private IFileListListener listener;
	private Button buttonDelete;
	private Button buttonRename;
	private Button buttonOpenDirectory;
	private String deleteTooltip;

	public PaneFileEntry( IFileListListener listener )
	{
		this.listener = listener;
		init();
	}

	public void applyStatus( String status )
	{
		labelModified.setText( status );
		FxBase.setTooltip( labelModified, status );
	}

	public Node getContent()
	{
		return pane;
	}

	private void init()
	{
		pane.setBackground( new Background( new BackgroundFill( Color.WHITE, null, null ) ) );
		
		// Publishes this row's white background as the shared default that the exit handlers
		// restore; each new row overwrites it with its own white background.
		PaneRecentFavorites.BACKGROUND_DEFAULT = pane.getBackground();

		labelFilepath = FxBase.createLabel( null );
		labelInfo = FxBase.createLabel( null );
		labelModified = FxBase.createLabel( "" );
		labelModified.setPadding( new Insets( 0, 6, 0, 0 ) );

		labelFilepath.setPadding( new Insets( 5, 8, 5, 8 ) );

		buttonOpenDirectory = FxBase.createButton( null, LCommon.get( "OPEN_DIRECTORY" ) );
		buttonOpenDirectory.getStyleClass().add( "icon-open-directory" );
		buttonOpenDirectory.setGraphic( ImageCommon.inst.getImageDescriptorApplication( "folder_open.png" ) );
		buttonOpenDirectory.setPadding( new Insets( 3, 6, 3, 6 ) );
		
		
		
		buttonDelete = new Button( "x" );
		buttonDelete.setPadding( new Insets( 4, 16, 4, 16 ) );
		buttonDelete.setBackground( Background.EMPTY );

		if( deleteTooltip != null )
			FxBase.setTooltip( buttonDelete, deleteTooltip );

		int x = 0;
		pane.add( labelFilepath, x++, 0 );
		labelInfo.setStyle( "-fx-text-fill: #666;" );
		labelInfo.setPadding( new Insets( 0, 6, 0, 0 ) );
		pane.add( labelInfo, x++, 0 );
		Pane push = new Pane();
		pane.add( push, x++, 0 );
		pane.add( labelModified, x++, 0 );
		if( buttonRename != null )
			pane.add( buttonRename, x++, 0 );
		pane.add( buttonOpenDirectory, x++, 0 );
		pane.add( buttonDelete, x++, 0 );
		pane.setMinHeight( HEIGHT );

		FxLayoutUtils.setFillWidth( push );

		// The open-directory button starts hidden and shows only while the pointer is over the
		// row.
		pane.setOnMouseEntered( (event) -> {
			pane.setBackground( PaneRecentFavorites.BACKGROUND_HOVER );
			buttonOpenDirectory.setVisible( true );
		} );

		// Reapplies the hover background on movement, because leaving a button resets the row to
		// the default background while the pointer is still inside the row.
		pane.setOnMouseMoved( (event) -> {
			pane.setBackground( PaneRecentFavorites.BACKGROUND_HOVER );
		} );
		pane.setOnMouseExited( (event) -> {
			pane.setBackground( PaneRecentFavorites.BACKGROUND_DEFAULT );
			buttonOpenDirectory.setVisible( false );
		} );

		// Shared by the delete and rename buttons; the cast of the event source expects it to be
		// attached only to Buttons.
		EventHandler<MouseEvent> mouseEntered = new EventHandler<MouseEvent>(){
			@Override
			public void handle( MouseEvent event )
			{
				Button button = (Button)event.getSource();

				pane.setBackground( PaneRecentFavorites.BACKGROUND_HOVER );
				button.setBackground( BACKGROUND_HOVER_BUTTON );
			}
		};

		EventHandler<MouseEvent> mouseExited = new EventHandler<MouseEvent>(){
			@Override
			public void handle( MouseEvent event )
			{
				Button button = (Button)event.getSource();

				pane.setBackground( PaneRecentFavorites.BACKGROUND_DEFAULT );
				button.setBackground( Background.EMPTY );
			}
		};

		buttonOpenDirectory.setVisible( false );
		buttonDelete.setOnMouseEntered( mouseEntered );
		buttonDelete.setOnMouseExited( mouseExited );
		// Reads the entry at click time, so applyEntry must have run before this button is
		// clicked.
		buttonOpenDirectory.setOnAction( (event) -> {
			File directory = entry.getFile().getParentFile();
			SystemUtils.openDirectory( directory );
		} );

		if( listener != null )
		{
			
			buttonDelete.setOnAction( (event) -> {
				listener.onRequestDelete( entry.getFile() );
			} );
		}

		if( buttonRename != null )
		{
			buttonRename.setOnMouseEntered( mouseEntered );
			buttonRename.setOnMouseExited( mouseExited );
			buttonRename.setOnAction( (event) -> {
				listener.onRequestRename( entry.getFile() );
			} );
		}

		// Pressing the row asks the listener to open the applied entry, so a row that gets clicked
		// needs a non-null listener.
		pane.setOnMousePressed( (event) -> {
			listener.openFile( entry );
		} );

		buttonDelete.setMinHeight( HEIGHT );
	}

	/**
	 * Points the row at an entry. The path label shows the display text, and the info label
	 * appears only when the entry has a ruleset name. The full path plus the ruleset line forms
	 * the tooltip text. Tooltips are only set when that text is longer than 50 characters.
	 */
	public void applyEntry( FileListEntry entry )
	{
		this.entry = entry;
		String filepathText = entry.getFilepath();

		String textShown = entry.getTextShown();
		String infotext = entry.getRulesetName();
		boolean hasInfotext = StringUtils.isValue( infotext );
		
		labelFilepath.setText( textShown );
		
		StringBuilder tooltip = new StringBuilder();
		tooltip.append( filepathText );
		if( hasInfotext )
		{
			tooltip.append( "\n" );
			tooltip.append( LCommon.colon( "RULES_LONG" ) );
			tooltip.append( " " );
			tooltip.append( entry.getRulesetName() );
			labelInfo.setVisible( true );
		}
		else
		{
			labelInfo.setVisible( false );
		}
		labelInfo.setText( infotext );
		
		if( tooltip.length() > 50 )
		{
			String tooltipString = tooltip.toString();

			FxBase.setTooltip( labelFilepath, tooltipString );
			if( labelInfo != null )
			{
				FxBase.setTooltip( labelInfo, tooltipString );
			}
		}
	}

	/**
	 * Builds the rename button with the same padding, empty background and minimum height as the
	 * delete button.
	 */
	public void addButtonRename( String tooltip )
	{
		buttonRename = new Button();
		buttonRename.setPadding( new Insets( 4, 16, 4, 16 ) );
		buttonRename.setBackground( Background.EMPTY );
		ImageView imageView = ImageCommon.inst.getImageDescriptorApplication( "pencil.png" );
		buttonRename.setGraphic( imageView );
		buttonRename.setMinHeight( HEIGHT );
		FxBase.setTooltip( buttonRename, tooltip );
	}

	public void setDeleteTooltip( String deleteTooltip )
	{
		this.deleteTooltip = deleteTooltip;
		// the delete button already exists at this point, so apply the tooltip directly
		if( deleteTooltip != null )
			FxBase.setTooltip( buttonDelete, deleteTooltip );
	}

	/**
	 * Calls equals on the other entry, so other must not be null. A row that has never had
	 * applyEntry holds null and compares false.
	 */
	public boolean isEntry( FileListEntry other )
	{
		return other.equals( entry );
	}
}
