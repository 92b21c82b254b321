/*
 * Declares an empty class with no members in the tree UI package.
 */
package xmleditor.treeui;

public class TreeConstants {
}
