/*
 * Exposes the shared XML helper methods under an editor package name.
 */
package xmleditor.xml;

import com.obtavio.xml.misc.XmlUtilsCommon;

/**
 * Declares no members, so any call through this class reaches an inherited static method.
 */
public class EditorXmlUtils extends XmlUtilsCommon
{


}
