package xmleditor.xml;

import com.obtavio.xml.misc.XmlUtilsCommon;

import org.jdom2.Content;
import org.jdom2.EntityRef;

/**
 * Name accessors for JDOM content.
 */
public class XmlNameUtils
{

	// ============================================================================================
	// Names
	// ============================================================================================


	/**
	 * Returns the name of the given node including its namespace
	 *
	 * @param content is the node for which the name shall be taken
	 * @return the name with namespace
	 */
	public static String getNodeName(Content content)
	{
		// The name includes its namespace prefix, as used for comparison by the path lookups.
		return XmlUtilsCommon.getNameWithNamespace(content);
	}


	/**
	 * Returns the name of the entity reference.
	 *
	 * @return the name of the referenced entity.
	 */
	public static String getEntityRefName(EntityRef ref)
	{
		return ref.getName();
	}

}
