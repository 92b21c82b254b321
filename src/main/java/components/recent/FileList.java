/*
 * Holds the file entries. apply replaces the contents with the given entries, get does a linear
 * lookup by exact path and returns the first match or null, and getEntries returns the live list.
 */
package components.recent;

import java.util.ArrayList;
import java.util.List;

public class FileList
{
	private List<FileListEntry> entries = new ArrayList<FileListEntry>();

	public void apply( List<FileListEntry> newEntries )
	{
		entries.clear();
		entries.addAll( newEntries );
		
		
	}
	
	public FileListEntry get( String filepath )
	{
		for( FileListEntry entry : entries )
		{
			if( entry.getFilepath().equals( filepath ) )
				return entry;
		}
		return null;
	}

	public List<FileListEntry> getEntries()
	{
		return entries;
	}

}
