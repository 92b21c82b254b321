/*
 * Declares an empty class in the img package with no members.
 */
package components.modificator.img;

public class ImagesModificator {

}
