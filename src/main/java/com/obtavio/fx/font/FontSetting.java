/*
 * Mutable font choice with defaults: Tahoma, size 16, neither bold nor italic, tab width 4.
 */
package com.obtavio.fx.font;

public class FontSetting
{
    public String face = "Tahoma";
    public int size = 16;
    public boolean bold = false;
    public boolean italic = false;
    public int tabSize = 4;
}
