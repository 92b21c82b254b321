/*
 * Declares option access over JDOM elements: main elements by tag name, boolean reads with
 * defaults, boolean writes, and removal tied to a file.
 */
package cp.adapt;

import java.io.File;

import org.jdom2.Element;

/**
 * Broadcast access to application options.
 */
public interface IAppOptions {

	public Element getMainElement(String tagname);

	public boolean getBooleanValue(Element e, String name, boolean defValue);

	public void setOption(Element e, String name, boolean value);

	public void removeEntry(String tagname, File optionFile);
}
