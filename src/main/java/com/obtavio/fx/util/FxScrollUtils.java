/*
 * Makes a ScrollPane stretch its content to fill both the viewport's width and height.
 */
package com.obtavio.fx.util;

import javafx.scene.control.ScrollPane;

public class FxScrollUtils
{
    public static void setFitTrue(ScrollPane scrollPane)
    {
        scrollPane.setFitToHeight(true);
        scrollPane.setFitToWidth(true);
    }
}
