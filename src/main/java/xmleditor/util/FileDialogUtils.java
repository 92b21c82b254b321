/*
 * Declares an empty utility class with no members.
 */
package xmleditor.util;

public class FileDialogUtils {
}
