/*
 * Lists the licensable products. The helper methods test for the three products that EncTool and
 * LicenseConstants handle.
 */
package com.obtavio.misc;

public enum LicenseProduct
{
    EASY_XML_EDITOR_PRO,
    EASY_XML_EDITOR,
    XML_ASSISTANT,
    INNOLIST_PERSONAL,
    INNOLIST_PROFESSIONAL;

    public boolean isXmlEditor()
    {
        return this == EASY_XML_EDITOR;
    }

    public boolean isXmlEditorPro()
    {
        return this == EASY_XML_EDITOR_PRO;
    }

    public boolean isAssistant()
    {
        return this == XML_ASSISTANT;
    }
}
