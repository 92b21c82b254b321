/*
 * Maps a LicenseProduct to the file under the user's home directory where that product's license
 * code is kept, and holds per-product check strings. Only the products answering true to
 * isXmlEditor, isXmlEditorPro or isAssistant have a file. Any other product is logged as invalid
 * and gets null.
 */
package com.obtavio.misc;

import com.obtavio.log.Log;

import java.io.File;

public class LicenseConstants
{
    /**
     * These paths are resolved against the user.home system property once, when the class is
     * initialised.
     */
    public static File licenseCodeFileEditor = new File(System.getProperty("user.home"), ".easyxmleditor/license.info");
    private static File licenseCodeFileEditorPro = new File(System.getProperty("user.home"), ".easyxmleditor/licensepro.info");
    private static File licenseCodeFileAssistant = new File(System.getProperty("user.home"), ".xmlassistant/license.info");

    public static String LICENSE_CHECK_STRING_EDITOR = "CHECK_STRING_PLACEHOLDER_EDITOR";
    public static String LICENSE_CHECK_STRING_ASSISTANT = "CHECK_STRING_PLACEHOLDER_ASSISTANT";

    public static File getLicenceFileLocation(LicenseProduct product)
    {
        if (product.isXmlEditor())
        {
            return licenseCodeFileEditor;
        }
        else if (product.isXmlEditorPro())
        {
            return licenseCodeFileEditorPro;
        }
        else if (product.isAssistant())
        {
            return licenseCodeFileAssistant;
        }
        else
        {
            Log.warn("Invalid product");
        }

        return null;
    }
}
