/*
 * Describes one requested change to a tree node: a type code from the TYPE_ constants, the target
 * node and, depending on the constructor used, a direction or original values. The constructor
 * chosen decides which fields are filled; unused ones stay at -1, null or 0. Callers read the
 * public fields directly and use the getters and setters for names and text.
 */
package xmleditor.tree;

public class ModRequest {

	public static int TYPE_ADD=0;
	public static int TYPE_DELETE=1;
	public static int TYPE_MOVE=2;
	public static int TYPE_EDIT=3;
	public static int TYPE_EDIT_ATTRIBUTE=4;
	public static int TYPE_ADD_ATTRIBUTE=5;
	public static int TYPE_DELETE_ATTRIBUTE=6;
	public static int TYPE_NODE_TYPE=7;
	
	/**
	 * -1 marks an unset type, which the protected constructor leaves in place.
	 */
	public int type=-1;
	public FileTreeNode treeNode=null;
	
	private String orgName=null;
	private String orgText=null;
	private String orgAttributeName=null;
	public String orgAttributeValue=null;
	
	public int direction=0;
	
	public int orgType=-1;
	
	protected ModRequest() {
		// NOOP
	}
	
	public ModRequest(int type, FileTreeNode treeNode) {
		this.type=type;
		this.treeNode=treeNode;
	}
	
	public ModRequest(int type, FileTreeNode treeNode, int direction) {
		this.type=type;
		this.treeNode=treeNode;
		this.direction=direction;
	}
	
	public ModRequest(int type, FileTreeNode orgTreeNode, String orgName, String orgText) {
		this.type=type;
		this.treeNode=orgTreeNode;
		
		// The two strings are kept only for TYPE_EDIT, as the original name and text, or for
		// TYPE_DELETE_ATTRIBUTE, as the attribute name and value; for any other type they are
		// dropped.
		if (type==TYPE_EDIT) {
			this.orgName=orgName;
			this.orgText=orgText;
		} else if (type==TYPE_DELETE_ATTRIBUTE) {
			orgAttributeName=orgName;
			orgAttributeValue=orgText;
		}
	}
	
	public ModRequest(int type, FileTreeNode treeNode, int orgType, String orgName, String orgText) {
		// Always records TYPE_NODE_TYPE, together with the original type, name and text.
		this.type=TYPE_NODE_TYPE;
		this.treeNode=treeNode;
		
		this.orgType=orgType;
		this.orgName=orgName;
		this.orgText=orgText;
	}

	public void setOrgName(String orgName) {
		this.orgName=orgName;
	}

	public void setOrgAttributeName(String orgAttributeName) {
		this.orgAttributeName=orgAttributeName;
	}
	
	public String getOrgName() {
		return orgName;
	}
	
	public String getOrgAttributeName() {
		return orgAttributeName;
	}

	public String getOrgText() {
		return orgText;
	}

	public void setOrgText(String orgText) {
		this.orgText = orgText;
	}
}
