/*
 * Bundles a JDOM Document with its encoding, style and extra declaration info so they can be reset
 * or handed over together.
 */
package com.obtavio.xml.document;

import com.obtavio.xml.style.XmlStyle;

import org.jdom2.Document;

public class DocumentComplete {
    private Document document = null;
    private String encoding = null;
    private DocumentExtraInfo extraInfo = new DocumentExtraInfo();
    private XmlStyle style = new XmlStyle();
    
    /**
     * Clears document, extra info and style but keeps encoding, so hasEncoding stays true if it
     * was set.
     */
    public void reset() {
        document = null;
        extraInfo.reset();
        style = new XmlStyle();
    }
    
    public void setDocument(Document document) {
        this.document = document;
    }
    
    public Document getDocument() {
        return document;
    }
    
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
    
    public void setStyle(XmlStyle style) {
        this.style = style;
    }
    
    public boolean hasEncoding() {
        return encoding != null;
    }
    
    public boolean hasDocument() {
        return document != null;
    }
    
    public String getEncoding() {
        return encoding;
    }
    
    public XmlStyle getStyle() {
        return style;
    }
    
    public DocumentExtraInfo getExtraInfo() {
        return extraInfo;
    }
    
    /**
     * Takes over the other's references rather than copies, so both instances then share one
     * DocumentExtraInfo and XmlStyle.
     */
    public void applyOther(DocumentComplete other) {
        this.style = other.style;
        this.extraInfo = other.extraInfo;
        this.document = other.document;
        this.encoding = other.encoding;
    }

}
