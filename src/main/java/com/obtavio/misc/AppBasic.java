/*
 * Global flags for button order and platform checks, plus the pilcrow symbol used as a
 * line-separator marker.
 */
package com.obtavio.misc;

public class AppBasic
{
    public static boolean useMacButtonOrder = false;
    public static boolean isNotMac = true;
    public static final String LINE_SEPARATOR = "\u00B6";
}
