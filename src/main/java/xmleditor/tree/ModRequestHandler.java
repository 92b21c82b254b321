/*
 * Holds pending modification requests: an ordered list of general requests and a separate map of
 * delete requests keyed by content. The count, index and parent queries read the list; the delete
 * queries read the map; killAllModRequests empties both together.
 */
package xmleditor.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.jdom2.Content;

public class ModRequestHandler {

	private ArrayList<ModRequest> modRequests=new ArrayList<ModRequest>();
	public HashMap<Content, ModRequestDelete> modRequestsDelete=new HashMap<Content, ModRequestDelete>();
	
	public ModRequestHandler(FileTreeManager fileTreeManager) {
	}
	
	public int getModRequestCount() {
		return modRequests.size();
	}
	
	public ModRequest getModRequestAt(int index) {
		return modRequests.get(index);
	}
	
	// Convenience function
	public boolean isExcluded(Content node) {
		// Builds a throwaway ModRequestDelete for the node and searches the map's values, so the
		// result depends on ModRequestDelete.equals and costs a scan of all values, unlike the key
		// lookup in getModRequestDelete.
		ModRequestDelete compareRequest=new ModRequestDelete(node);
		return modRequestsDelete.values().contains(compareRequest);
	}
	
	public HashSet<ModRequestDelete> getModRequestsDeleteOnlyHashSet() {
		// A new set each call: values equal to each other collapse into one, and changing the set
		// leaves the map untouched.
		HashSet<ModRequestDelete> deleteRequests=new HashSet<ModRequestDelete>();
		
		deleteRequests.addAll(modRequestsDelete.values());
		
		return deleteRequests;
	}
	
	public ModRequestDelete getModRequestDelete(Content node) {
		return modRequestsDelete.get(node);
	}
	
	public void killAllModRequests() {
		modRequests.clear();
		modRequestsDelete.clear();
	}

	// Note this will return any modRequests which contain either
	// the exact match OR those which are parents
	public ArrayList<ModRequest> getModRequestWithParents(
			int type, FileTreeNode findTreeNode) {
		
		ArrayList<ModRequest> ret=new ArrayList<ModRequest>();
		
		// Keeps list order and returns requests of the given type whose node equals findTreeNode
		// or reports it as a descendant; requests without a node are skipped.
		for (int i=0; i<modRequests.size(); i++) {
			if (modRequests.get(i).type==type) {
				if (modRequests.get(i).treeNode==null) {
					continue;
				}
				
				if (modRequests.get(i).treeNode.equals(findTreeNode) 
						|| modRequests.get(i).treeNode.isNodeDescendant(findTreeNode)) {
					ret.add(modRequests.get(i));
				}
			}
		}
		
		return ret;
	}
}
