package xmleditor.xml;

import com.obtavio.misc.EqualsUtil;
import com.obtavio.xml.raw.TypeUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Content;
import org.jdom2.Element;
import org.jdom2.Namespace;

import xmleditor.file.ObjectMaster;
import xmleditor.tree.FileTreeNode;

/**
 * Searches the tree for namespace declarations and namespace use.
 */
public class XmlNamespaceUtils
{

	/**
	 * Returns a list of tree nodes which introduce a namespace with the uri given as parameter.
	 *
	 * @param uri is the uri of the namespace of the reused elements
	 * @return the list of reused elements having the same default namespace.
	 */
	public static List<FileTreeNode> getTreeNodesWithDefaultNamespace(ObjectMaster om, FileTreeNode treeNode, List<FileTreeNode> results, String uri)
	{
		if (results == null) results = new ArrayList<FileTreeNode>();
		List<FileTreeNode> children = XmlGetUtils.getValidChildren(treeNode, om);

		// recursively look for valid reused nodes below the current tree node
		for (FileTreeNode child : children)
		{
			Content content = child.getNode();
			if (!TypeUtils.isElement(content)) continue;

			// Only elements can contain namepsace definitions
			Element element = (Element) content;

			// Every namespace an element brings into scope whose URI matches is counted, whatever
			// its prefix, and the start node itself is not examined.
			List<Namespace> namespacesIntroduced = element.getNamespacesIntroduced();
			for (Namespace namespace : namespacesIntroduced)
			{
				String current = namespace.getURI();
				if (!EqualsUtil.isEqual(current, uri)) continue;
				// An element is added once for each matching namespace, so it can appear more than
				// once in the result.
				results.add(child);
			}

			getTreeNodesWithDefaultNamespace(om, child, results, uri);
		}

		return results;
	}

	/**
	 * Returns a list of tree nodes which have the namespace given as parameter.
	 *
	 * @param uri is the uri of the namespace of the reused elements
	 * @return the list of reused elements having the same namespace.
	 */
	public static List<FileTreeNode> getTreeNodesInNamespace(ObjectMaster om, FileTreeNode treeNode, List<FileTreeNode> results, String prefix, String uri)
	{


		if (results == null) results = new ArrayList<FileTreeNode>();
		List<FileTreeNode> children = XmlGetUtils.getValidChildren(treeNode, om);

		// recursively look for valid reused nodes below the current tree node
		for (FileTreeNode child : children)
		{
			Content content = child.getNode();
			if (!TypeUtils.isElement(content)) continue;

			// Only elements can contain namepsace definitions
			Element element = (Element) content;

			Namespace namespace = element.getNamespace();
			if (namespace != null)
			{
				boolean uriPrefix = EqualsUtil.isEqual(prefix, namespace.getPrefix());
				boolean uriOk = false;
				// A null uri matches any URI, so then only the prefix decides.
				if (uri == null)
					uriOk = true;
				else
					uriOk = EqualsUtil.isEqual(uri, namespace.getURI());

				if (uriPrefix && uriOk)
				{
					results.add(child);
				}
			}


			// Recurses into every element child, including those already added, so nested matches
			// are found too.
			getTreeNodesInNamespace(om, child, results, prefix, uri);
		}

		return results;
	}

}
