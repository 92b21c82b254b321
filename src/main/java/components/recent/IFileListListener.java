/*
 * Receives a file row's requests to open, delete or rename a file.
 */
package components.recent;

import java.io.File;

public interface IFileListListener
{
	void openFile( FileListEntry entry );

	boolean onRequestDelete( File file );
	
	void onRequestRename( File file );
}
