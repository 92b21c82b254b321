/*
 * Removes a ScrollPane's padding and adds a white background through FxStyleUtils.addStyle, so the
 * pane shows no visible frame.
 */
package com.obtavio.fx.util;

import javafx.geometry.Insets;
import javafx.scene.control.ScrollPane;

public class FxBorderUtils
{
    public static void setBorderDisabled(ScrollPane scrollPane)
    {
        scrollPane.setPadding(new Insets(0.0));
        FxStyleUtils.addStyle(scrollPane, "-fx-background-color: #ffffff;");
    }
}
