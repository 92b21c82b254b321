/*
 * Mutable holder tying one options page to its menu text, region, scroll pane and OptionsBase
 * implementation.
 */
package xmleditor.dialogs.options.misc;

import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Region;

public class OptionsContent {

  public enum OptionsPage { Open, Encoding, Indent, Attributes, Entities, View, Tree, Code, Colors, Message, Output, }

  public OptionsPage page;
  public String text;
  public Region region;
  public ScrollPane scrollPane;
  public OptionsBase impl;
  public boolean hasMenuItem = true;

}
