/*
 * Declares an empty class with no members.
 */
package cp.tabsize;

public class TabSize {

}
