/*
 * Declares an empty public class that has no fields or methods.
 */
package components.textedit.syntax;

public class XmlSyntax {

}
