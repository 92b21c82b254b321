package components.recent;

import java.io.File;
import java.util.Objects;

/**
 * A file shown in the recent or favorites list, optionally with the name of the ruleset it was
 * opened with.
 */
public class FileListEntry
{
	private final File file;
	private final String rulesetName;

	/**
	 * Created only through get.
	 */
	private FileListEntry( File file, String rulesetName )
	{
		this.file = file;
		this.rulesetName = rulesetName;
	}

	/**
	 * @param rulesetName may be null
	 */
	public static FileListEntry get( File file, String rulesetName )
	{
		return new FileListEntry( file, rulesetName );
	}

	public File getFile()
	{
		return file;
	}

	public String getFilepath()
	{
		return file.getAbsolutePath();
	}

	/** The text of the entry's row: its full path. */
	public String getTextShown()
	{
		return getFilepath();
	}

	public String getRulesetName()
	{
		return rulesetName;
	}

	@Override
	public boolean equals( Object obj )
	{
		if( !(obj instanceof FileListEntry) )
			return false;
		FileListEntry other = (FileListEntry)obj;
		// The same file opened with another ruleset is a different entry. Paths are compared as
		// text, without resolving links or "..".
		return getFilepath().equals( other.getFilepath() ) && Objects.equals( rulesetName, other.rulesetName );
	}

	@Override
	public int hashCode()
	{
		// Uses the same two values as equals.
		return Objects.hash( getFilepath(), rulesetName );
	}
}
