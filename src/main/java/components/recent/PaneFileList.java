/*
 * Shows a filterable, scrollable list of file rows, kept in a pool of rows that grows but never
 * shrinks. update binds each entry that passes the filter to the next pooled row, hides the
 * leftover rows and then starts a FileListUpdateThread with every entry path. applyStatus sets the
 * status text for one path. getContent must run before update, because new rows are added to the
 * box it creates.
 */
package components.recent;

import components.recent.util.FileListUpdateThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * a complete file list, i.e. a list box containing several file entries
 */
public class PaneFileList
{
	private FileList entries;
	private VBox box;
	/**
	 * The listener, the rename setting and the delete tooltip are read only when a row is created,
	 * so they apply only to rows made after they are set.
	 */
	private IFileListListener listener;
	private boolean hasButtonRename = false;
	private String renameTooltip = null;
	private String deleteTooltip = null;
	private String filter;
	private List<PaneFileEntry> panes = new ArrayList<PaneFileEntry>();

	private boolean showFileInfo = false;
	private Locale locale;

	public PaneFileList( FileList entries, Locale locale )
	{
		this.entries = entries;
		this.locale = locale;
	}

	public Node getContent()
	{
		box = new VBox();

		ScrollPane scrollPane = new ScrollPane( box );
		scrollPane.setFitToHeight( true );
		scrollPane.setFitToWidth( true );
		scrollPane.setBorder( new Border( new BorderStroke( Color.SLATEGRAY, BorderStrokeStyle.SOLID, null, BorderWidths.DEFAULT ) ) );
		box.setStyle( "-fx-background-color: #ffffff;" );
		return scrollPane;
	}

	public void setListener( IFileListListener listener )
	{
		this.listener = listener;
	}

	public void setHasButtonRename( String renameTooltip )
	{
		hasButtonRename = true;
		this.renameTooltip = renameTooltip;
	}

	public void setDeleteTooltip( String deleteTooltip )
	{
		this.deleteTooltip = deleteTooltip;
	}

	/**
	 * Changing the info flag restarts the status thread for all entries without rebuilding any
	 * rows.
	 */
	public void setShowFileInfo( boolean showFileInfo )
	{
		this.showFileInfo = showFileInfo;
		updateStatus();
	}

	public void applyFilter( String filter )
	{
		this.filter = filter;
		update();
	}

	private void updateStatus()
	{
		List<String> pathes = new ArrayList<>();

		for( FileListEntry entry : this.entries.getEntries() )
		{
			String filepath = entry.getFilepath();
			pathes.add( filepath );
		}
		FileListUpdateThread thread = new FileListUpdateThread( this, pathes, locale, showFileInfo );
		thread.start();
	}

	/**
	 * Ignores paths that are not in the list and rows that are hidden; rows are matched by entry
	 * equality, not by path.
	 */
	public void applyStatus( String filepath, String status )
	{
		FileListEntry entry = entries.get( filepath );
		if( entry == null )
			return;

		for( PaneFileEntry entryPane : panes )
		{
			if( entryPane.getContent().isVisible() == false )
				continue;

			boolean isEntry = entryPane.isEntry( entry );
			if( isEntry )
			{
				entryPane.applyStatus( status );
			}
		}
	}

	public void update()
	{
		// Starts at -1 so the first matching entry takes row 0. If nothing matches it stays -1,
		// and the loop below hides every row.
		int visible = -1;
		for( FileListEntry entry : this.entries.getEntries() )
		{
			// Only the path is lowercased, so the filter must be lowercase to match: "docs" finds
			// C:/Docs/a.txt, but "Docs" does not.
			String filepath = entry.getFilepath().toLowerCase();

			if( filter != null )
			{
				if( filepath.contains( filter ) == false )
					continue;
			}

			++visible;

			PaneFileEntry entryPane = getPaneFileEntry( visible );
			entryPane.applyEntry( entry );

			Node n = entryPane.getContent();
			n.setVisible( true );
		}

		int panesCount = panes.size();

		for( int i = visible + 1; i < panesCount; ++i )
		{
			PaneFileEntry entry = getPaneFileEntry( i );
			// do NOT add to the VBox, just hide!
			entry.getContent().setVisible( false );
		}

		// The status thread gets every entry path, including the ones filtered out.
		updateStatus();
	}

	/**
	 * Returns the pooled row at index, or creates one, configures it and adds it to both the box
	 * and the pool. update asks for indices in increasing order, so a new row is only created when
	 * index equals the pool size.
	 */
	private PaneFileEntry getPaneFileEntry( int index )
	{
		PaneFileEntry entryPane = null;
		if( panes.size() > index )
		{
			entryPane = panes.get( index );
		}
		else
		{
			entryPane = new PaneFileEntry( listener );
			if( hasButtonRename )
				entryPane.addButtonRename( renameTooltip );
			entryPane.setDeleteTooltip( deleteTooltip );

			box.getChildren().add( entryPane.getContent() );

			panes.add( entryPane );
		}
		return entryPane;
	}
}
