/*
 * Stores one nullable Boolean flag, where null means unset and reset restores null.
 */
package com.obtavio.xml.document;

public class DocumentExtraInfo {
    private Boolean standaloneTag = null;
    
    public void reset() {
        standaloneTag = null;
    }
    
    public void setStandaloneTag(Boolean standaloneTag) {
        this.standaloneTag = standaloneTag;
    }
    
    public Boolean getStandaloneTag() {
        return standaloneTag;
    }

}
