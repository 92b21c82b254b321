/*
 * Builds a document's title text and tooltip from its opened file and dirty flag, and can also
 * return the title without the unsaved marker.
 */
package xmleditor.file.impl;

import com.obtavio.misc.Pair;
import com.obtavio.misc.StringUtils;

import java.io.File;

import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;

public class EditorFileShow
{
    /**
     * get string with filename and placed "*" to show if file needs to be saved
     */
    public static Pair<String, String> getTitleStrings(ObjectMaster om)
    {
        File fileOpened = om.getFileTreeManager().getFileOpened();

        // initialize with "New File" title
        String text =L.get("FILE_NEW");
        String tooltip = L.get("FILE_NEW");

        // With no opened file, both strings stay at the "new file" text; otherwise the text is the
        // bare name and the tooltip is the path.
        if (fileOpened != null)
        {
            text = fileOpened.getName();
            tooltip = fileOpened.getPath();
        }

        // The limit to 100 characters is applied before "*" is appended, so the dirty marker is
        // never cut off.
        text = StringUtils.limitText(text, 100);
        if (om.getFileTreeManager().getDirty())
        {
            text += "*";
        }
        return new Pair<String, String>(text, tooltip);
    }

    /**
     * get limited filename without "*"
     */
    public static String getLimitedFilename(ObjectMaster om)
    {
        Pair<String, String> strings = getTitleStrings(om);
        String ret = strings.getFirst();
        // Strips one trailing marker, so "data.xml*" becomes "data.xml".
        if (ret.endsWith("*") == true)
        {
            return ret.substring(0, ret.length() - 1);
        }
        else
        {
            return ret;
        }
    }
}
