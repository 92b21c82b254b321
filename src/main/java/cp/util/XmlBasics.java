/*
 * Type predicates over JDOM2 content, plus two checks of whether an element holds nested
 * structure. In JDOM2, CDATA is a subclass of Text, so isText and hasChildNodes test for CDATA
 * explicitly to treat it apart from plain text.
 */
package cp.util;

import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Content;
import org.jdom2.DocType;
import org.jdom2.Element;
import org.jdom2.EntityRef;
import org.jdom2.ProcessingInstruction;
import org.jdom2.Text;

public class XmlBasics
{
    /**
     * Returns true on the first CDATA, element, comment or processing-instruction child. Plain
     * text and entity references alone give false, as does an element with no content.
     */
    public static boolean hasChildNodes(Element element)
    {
        List<Content> children = element.getContent();
        for (Content child : children) {
            if (child instanceof Text) {
                if (child instanceof CDATA) {
                    return true;
                }
            } else if (child instanceof Element) {
                return true;
            } else if (child instanceof Comment) {
                return true;
            } else if (child instanceof ProcessingInstruction) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDocType(Content content)
    {
        return content instanceof DocType;
    }

    public static boolean isEntityRef(Content content)
    {
        return content instanceof EntityRef;
    }

    /**
     * Plain text only: CDATA, although a Text, returns false.
     */
    public static boolean isText(Content content)
    {
        boolean isText = content instanceof Text;
        if (isText) {
            boolean isCData = content instanceof CDATA;
            if (isCData) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public static boolean isElement(Content content)
    {
        return content instanceof Element;
    }

    public static boolean isComment(Content content)
    {
        return content instanceof Comment;
    }

    public static boolean isCDATA(Content content)
    {
        return content instanceof CDATA;
    }

    public static boolean isPI(Content content)
    {
        return content instanceof ProcessingInstruction;
    }

    public static boolean isAttribute(Object object)
    {
        return object instanceof Attribute;
    }

    public static boolean isContent(Object object)
    {
        return object instanceof Content;
    }

    /**
     * Returns true for an element with at least one attribute, when XmlUtilsCommon.hasTextOnly is
     * false, or when hasNamespaces is true. Any non-element content returns false.
     */
    public static boolean hasSubelements(Content content)
    {
        if (content instanceof Element element) {
            if (element.getAttributes().size() > 0L) {
                return true;
            }
            if (!XmlUtilsCommon.hasTextOnly(element)) {
                return true;
            }
            if (XmlUtilsCommon.hasNamespaces(element)) {
                return true;
            }
            return false;
        }
        return false;
    }
}
