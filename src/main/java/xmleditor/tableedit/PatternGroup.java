/*
 * A node in a tree of pattern groups. Each group holds its subgroups, its patterns, a title, and
 * the chain of ancestors fixed at construction. The path methods skip the first ancestor, the
 * root, so paths start below it.
 */
package xmleditor.tableedit;

import com.obtavio.misc.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class PatternGroup {
	
	// references to the subgroups of this group
	public ArrayList<PatternGroup> subgroups = new ArrayList<PatternGroup>();
	
	// references to the pattern definitions contained in this group
	public ArrayList<PatternFlexible> patterns  = new ArrayList<PatternFlexible>();
	
	// title of the group
	public String title = null;
	
	// parent groups, from the root down to the direct parent
	public ArrayList<PatternGroup> parents = null;
	
	/**
	 * The parent's chain is shallow-copied before the parent is added, so each group owns its own
	 * list. With root R, A under R and B under A, B.parents is [R, A]. A root gets an empty list.
	 */
	public PatternGroup(String title, PatternGroup parent) {
		this.title = title;
		
		if (parent == null)
			this.parents = new ArrayList<PatternGroup>();
		else {
			this.parents = (ArrayList<PatternGroup>)parent.parents.clone();
			this.parents.add(parent);
		}
	}
	
	/**
	 * Builds the titles below the root plus this group's own title; for B above that is ["A",
	 * "B"]. This is then compared with the given list.
	 */
	public boolean equalsHierarchy(List<String> list) {
		List<String> steps = new ArrayList<String>();
		
		List<PatternGroup> subSteps = this.parents.subList(1, this.parents.size());
		for (PatternGroup parent : subSteps)
			steps.add(parent.title);

		steps.add(this.title);
		return ListUtils.isEqual(steps, list);
	}
	
	/**
	 * Each title is followed by "/", so B gives "A/B/"; a null own title is left out entirely.
	 */
	public String getFullPath() {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < this.parents.size(); i++) {
			sb.append(this.parents.get(i).title);
			sb.append("/");
		}
		if (this.title != null) {
			sb.append(this.title);
			sb.append("/");
		}
		return sb.toString();
	}
	
	/**
	 * Empties only the child lists; the parents chain is left as it is.
	 */
	public void clear() {
		this.subgroups.clear();
		this.patterns.clear();
	}
	
	/**
	 * Differs from getFullPath: the final "/" is appended even when the title is null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < this.parents.size(); i++) {
			sb.append(this.parents.get(i).title);
			sb.append("/");
		}
		if (this.title != null)
			sb.append(this.title);
		sb.append("/");
		
		return sb.toString();
	}
	
	/**
	 * Unlike the other methods, the parent list here includes the root. Subgroups are appended
	 * through their toString path form.
	 */
	public String toStringDebug() {
		String ret = "";
		
		String par = "";
		for (int i = 0; i < this.parents.size(); i++) {
			if (i != 0)
				par += "/";
			par += this.parents.get(i).title;
		}
		
		ret += "GROUP " + this.title + " PARENTS " + par + "\n";
		for (int i = 0; i < this.subgroups.size(); i++) {
			ret += this.subgroups.get(i);
		}
		for (int i = 0; i < this.patterns.size(); i++) {
			ret += "  PATTERN " + this.patterns.get(i) + "\n";
		}
		
		return ret;
	}
}
