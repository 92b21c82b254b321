/*
 * Holds a table pattern and its path for listing; it shows the pattern's title, or a localized
 * "none" label when there is no pattern.
 */
package xmleditor.panes.table.helper;

import xmleditor.lang.L;
import xmleditor.tableedit.PatternFlexible;

public class PatternEntry
{
    public PatternFlexible pattern = null;
    public String path = null;
    
    public String toString()
    {
        if (pattern == null)
        {
            return L.get("TABLE_CONFIG_NONE");
        }
        else
        {
            return pattern.title;
        }
    }
}
