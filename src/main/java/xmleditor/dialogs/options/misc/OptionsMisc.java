/*
 * Class with no members in the options package.
 */
package xmleditor.dialogs.options.misc;

public class OptionsMisc {

}
