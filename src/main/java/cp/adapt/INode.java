package cp.adapt;

import org.jdom2.Content;
import org.jdom2.Element;

/**
 * Broadcast access to the display tree.
 */
public interface INode {

	/**
	 * Returns the JDOM content this node wraps.
	 */
	public Content getNode();
	
	public INode getFirstChildSafe();
	
	public INode getFirstChild(String childName);
	
	public Element getNodeParent();
}
