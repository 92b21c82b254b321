/*
 * Maps the tree's duplicate insert mode to and from an integer stored under the DUPLICATION_MODE
 * property, using 0 for end, 1 for behind and 2 for before.
 */
package xmleditor.config;

import xmleditor.file.ObjectMaster;
import xmleditor.misc.Config;
import xmleditor.tree.FileTreeManager.InsertMode;

public class ConfigPersistence
{
	private static int INSERT_MODE_AT_END = 0;
	private static int INSERT_MODE_BEHIND = 1;
	private static int INSERT_MODE_BEFORE = 2;

	public static void restoreDuplicateSetting( ObjectMaster om )
	{
		int duplicateMode = Config.getIntProperty( "DUPLICATION_MODE", INSERT_MODE_BEHIND );

		// A missing property gets the default 1 and ends as BEHIND; any stored value other than 0,
		// 1 or 2 also falls back to BEHIND.
		InsertMode insertMode = InsertMode.BEHIND;
		if( duplicateMode == INSERT_MODE_AT_END )
		{
			insertMode = InsertMode.END;
		}
		else if( duplicateMode == INSERT_MODE_BEFORE )
		{
			insertMode = InsertMode.BEFORE;
		}
		else if( duplicateMode == INSERT_MODE_BEHIND )
		{
			insertMode = InsertMode.BEHIND;
		}

		om.getFileTreeManager().settings.duplicateMode = insertMode;
	}

	public static void storeDuplicateSetting( InsertMode insertMode )
	{
		// Stays -1 when the mode answers none of the three checks, and -1 is then what gets
		// stored.
		int duplicateMode = -1;
		if( insertMode.isEnd() )
		{
			duplicateMode = INSERT_MODE_AT_END;
		}
		else if( insertMode.isBefore() )
		{
			duplicateMode = INSERT_MODE_BEFORE;
		}
		else if( insertMode.isBehind() )
		{
			duplicateMode = INSERT_MODE_BEHIND;
		}
		Config.properties.setProperty( "DUPLICATION_MODE", duplicateMode + "" );
	}

}
