/*
 * Clears or deletes selected parts of an element in one sweep. Each change goes through the
 * attribute and content operators, so each becomes its own undo action. The flags choose what is
 * cleaned: attributes, child elements, text, comments, CDATA and processing instructions. delete
 * chooses between removing a node and blanking it. With withChildren set, the sweep recurses into
 * child elements with handleElement off, so only the starting element has its own value blanked
 * directly.
 */
package com.obtavio.xml.ext;

import com.obtavio.xml.Xml;
import com.obtavio.xml.misc.XmlUtilsCommon.NODE_TYPE;
import com.obtavio.xml.raw.TypeUtils;
import com.obtavio.xml.raw.content.ContentUtils;
import com.obtavio.xml.raw.content.QueryContentUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Text;

public class SpecialsOperator {

    private final Xml base;

    public SpecialsOperator(Xml base) {
        this.base = base;
    }

    public void cleanContentSelective(Element element, boolean withChildren, boolean delete, boolean cleanAttributes,
            boolean cleanChildren, boolean cleanText, boolean cleanComment, boolean cleanCDATA, boolean cleanPI,
            boolean handleElement) {

        if (cleanAttributes) {

            List<Attribute> attributes = element.getAttributes();

            // The loop runs over a copy because deleting attributes changes the element's live
            // attribute list.
            ArrayList<Attribute> attributesCopy = new ArrayList<Attribute>();
            attributesCopy.addAll(attributes);

            for (Attribute attribute : attributesCopy) {

                if (delete)
                    base.attrOp.deleteAttribute(attribute);
                else
                    base.attrOp.setAttributeValue(attribute, "");

            }

        }

        // In delete mode the element's own value is not blanked here. Its non-blank text nodes are
        // removed one by one in the loop below instead.
        if (handleElement && cleanText && !delete)
            base.contentOp.setContentValue(element, "", -1);

        // handle children
        List<Content> children = element.getContent();

        List<Content> childrenCopy = new ArrayList<Content>();
        childrenCopy.addAll(children);

        for (Content content : childrenCopy) {

            boolean handle = false;

            NODE_TYPE type = TypeUtils.getNodeType(content);

            if (type == NODE_TYPE.ELEMENT) {

                Element curr = (Element) content;

                // A child's contents are cleaned before the child itself is deleted or blanked, so
                // their actions enter the undo history first.
                if (withChildren)
                    cleanContentSelective(curr, withChildren, delete, cleanAttributes, cleanChildren,
                            cleanText, cleanComment, cleanCDATA, cleanPI, false);

                if (cleanChildren)
                    handle = true;

            }

            if (cleanText && type == NODE_TYPE.TEXT) {

                Text text = (Text) content;

                String theText = ContentUtils.getValueOrFirstChild(text);

                // Whitespace-only text is never touched. Text equal to the parent's first text
                // node is skipped when setContentValue on the top element already covers it.
                if (theText.trim().length() > 0) {

                    Element parent = text.getParentElement();
                    Text firstText = ContentUtils.getFirstText(parent);

                    boolean doit = false;

                    // Example, with handleElement on and delete off: if the parent's first text
                    // reads "a", a text node reading "a" is left alone, while one reading "b" is
                    // handled.
                    if (firstText == null || !handleElement || delete)
                        // single text
                        doit = true;
                    else {

                        String theTextFirstText = ContentUtils.getValueOrFirstChild(firstText);

                        if (!theTextFirstText.equals(theText))
                            doit = true;

                    }

                    if (doit) {

                        handle = true;

                        if (!delete) {

                            String fullText = QueryContentUtils.getFullText(text);

                            // When only blanking, continue skips the handling step, so no action
                            // is recorded for text whose full text is blank.
                            if (fullText.trim().length() == 0)
                                continue;

                        }

                    }

                }

            }

            if (cleanComment && type == NODE_TYPE.COMMENT)
                handle = true;

            if (cleanCDATA && type == NODE_TYPE.CDATA)
                handle = true;

            if (cleanPI && type == NODE_TYPE.PI)
                handle = true;

            if (handle) {

                // Blanking a value that is already empty records nothing, because setContentValue
                // returns early.
                if (delete)
                    base.contentOp.deleteContent(content);
                else
                    base.contentOp.setContentValue(content, "", -1);

            }

        }

    }

}
