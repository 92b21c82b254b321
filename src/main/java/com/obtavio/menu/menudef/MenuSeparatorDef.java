/*
 * Menu entry that always reports itself as a separator and ignores any request to enable or
 * disable it.
 */
package com.obtavio.menu.menudef;

import com.obtavio.menu.menudef.base.MenuEntryDef;

public class MenuSeparatorDef extends MenuEntryDef
{
    @Override
    public boolean isSeparator()
    {
        return true;
    }

    @Override
    public void setDisable(boolean isDisable)
    {
    }
}
