/*
 * Holds the settings of one search: the needle with a lower-cased copy for case-insensitive
 * matching, plus flags for the match mode and for which node parts to search.
 */
package xmleditor.misc;

public class SearchOptions {

	public boolean fullMatch;
	public boolean matchCase;
	public boolean newList;
	public String needleLower;
	public String needle;
	public boolean findElementName;
	public boolean findElementText;
	public boolean findNamespaces;
	public boolean findAttributeName;
	public boolean findAttributeText;
	public boolean findComment;
	public boolean findCData;
	public boolean findPI;
	public boolean ifPresent;

	public SearchOptions(String needle) {

		this.needle = needle;
		// A null needle throws here, because toLowerCase is called on it.
		this.needleLower = needle.toLowerCase();
	}
}
