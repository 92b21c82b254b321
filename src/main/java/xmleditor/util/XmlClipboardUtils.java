/*
 * Copies a list of attributes to the system clipboard as text, one name="value" pair per line
 * joined by the configured newline. A failed copy is reported with an error dialog and a warning
 * log entry.
 */
package xmleditor.util;

import com.obtavio.misc.ClipboardUtils;
import com.obtavio.xml.misc.XmlUtilsCommon;

import java.util.List;

import org.jdom2.Attribute;

import xml.LogHandler;

import xmleditor.dialogs.Message;
import xmleditor.file.ObjectMaster;
import xmleditor.lang.L;
import xmleditor.misc.Config;

public class XmlClipboardUtils {

	public static void toClipboard(ObjectMaster om, List<Attribute> attributes, boolean areElementsAttrOtherwise) {
		// Only the attribute case is handled; when the flag is true the method does nothing.
		if (!areElementsAttrOtherwise) {
			StringBuilder sb = new StringBuilder();
			boolean first = true;
			for (Attribute attribute: attributes) {
				// The separator goes before every entry except the first, so attributes a=1 and
				// b=2 give a="1", newline, b="2" with no trailing newline.
				if (!first) {
					sb.append(Config.newline);
				}
				sb.append(XmlUtilsCommon.getNodeName(attribute));
				sb.append("=");
				sb.append("\"" + XmlUtilsCommon.getValue(attribute) + "\"" );
				first = false;
			}
			try {
				ClipboardUtils.setClipboard(sb.toString());
			} catch (Exception e) {
				Message.showError(L.get("COPY_FAILED_RETRY"), L.get("COPY_FAILED_TITLE"));
				LogHandler.warn("Copy failed", e);
			}
		}
	}

}
