package xmleditor.tableedit;

import com.obtavio.misc.PathSteps;

import xmleditor.tableedit.ColumnConstants.ColumnTypeEnum;

/**
 * Resolved form of a column used while building a table, holding an optional user selector and the
 * index pattern.
 */
public class ColumnDefinition {
	
	// user-displayed column title
	private String title = null;
	
	// steps to go from pattern path to target of this column
	private PathSteps steps = null;
	
	// final selector entered manually by the user
	private String userSelector = null;
	
	// name of attribute
	public String name = null;
	
	// type of Node (attribute, tag, comment, ...)
	public ColumnTypeEnum type;
	
	// index value of the column
	private int index          = 0;
	
	// pattern of index column
	private String indexPattern = null;
		
	/**
	 * Constructor for all columns except attributes and index columns
	 * @param title 
	 */
	public ColumnDefinition(ColumnTypeEnum type, PathSteps steps, String userSelector, String title, int columnIndex) {
		this.steps            = steps;
		this.userSelector     = userSelector;
		this.title            = title;
		this.index            = columnIndex;
			
		this.type             = type;
	}
	
	/**
	 * Constructor for attribute columns
	 * @param title 
	 */
	public ColumnDefinition(PathSteps steps, String userSelector, String name, String title) {
		this.steps            = steps;
		this.userSelector     = userSelector;
		this.name             = name;
		this.title            = title;
			
		this.type             = ColumnTypeEnum.ATTRIBUTE;
	}
	
	/**
	 * Constructor for index columns
	 */
	public ColumnDefinition(PathSteps steps, String userSelector, int index, String indexPattern, String title) {
		this.steps            = steps;
		this.userSelector     = userSelector;
		this.index            = index;
		this.indexPattern     = indexPattern;
		this.title            = title;
			
		this.type             = ColumnTypeEnum.INDEX;
	}
	
	public String getAttrName() {
		return this.name;
	}
	
	public String getName() {
		return this.name;	
	}
	
	public int getIndex() {
		return this.index;	
	}
	
	public String getPattern() {
		return this.indexPattern;	
	}
	
	/**
	 * Fallback order for the header: non-empty title, then attribute name, then user selector,
	 * then the first part of the last step, and null if all are missing.
	 */
	public String getTitleDisplayed() {
		// if a title is set, we display that
		if (this.title != null && !this.title.isEmpty())
			return this.title;
		
		// otherwise, we want to display the attribute name, if set
		if (this.name != null)
			return this.name;
		
		// otherwise, we try to display the user selector, if set
		if (this.userSelector != null)
			return this.userSelector;
		
		// otherwise, try display last path step
		if (this.steps != null && this.steps.size() > 0)
			return this.steps.getLastStep().getFirst();
		else
			return null;
	}
		
	public PathSteps getSteps() {
		return this.steps;
	}
	
	public String getUserSelector() {
		return this.userSelector;
	}
	
	public boolean hasUserSelector() {
		return this.userSelector != null;
	}
	
	public boolean isAttribute() {
		return this.type == ColumnTypeEnum.ATTRIBUTE;
	}
	
	public boolean isIndex() {
		return this.type == ColumnTypeEnum.INDEX;
	}
	
	/**
	 * Throws if type is null, unlike the == checks in isAttribute and isIndex.
	 */
	public boolean isContent() {
		return this.type.isElement() 
			|| this.type.isComment()
			|| this.type.isText()
			|| this.type.isCData()
			|| this.type.isPi();
	}

	public ColumnTypeEnum getType() {
		return this.type;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ColumnDefinition [\n title=");
		builder.append(this.title);
		builder.append("\n steps=");
		builder.append(this.steps);
		builder.append("\n userSelector=");
		builder.append(this.userSelector);
		builder.append("\n name=");
		builder.append(this.name);
		builder.append("\n type=");
		builder.append(this.type);
		builder.append("\n index=");
		builder.append(this.index);
		builder.append("\n indexPattern=");
		builder.append(this.indexPattern);
		builder.append("]");
		return builder.toString();
	}
	
	public String toStringShort() {
		StringBuilder builder = new StringBuilder();
		builder.append("ColumnDefinition [ title=");
		builder.append(this.title);
		builder.append(", steps=");
		builder.append(this.steps);
		builder.append(", userSelector=");
		builder.append(this.userSelector);
		builder.append(", name=");
		builder.append(this.name);
		builder.append(", type=");
		builder.append(this.type);
		builder.append(", index=");
		builder.append(this.index);
		builder.append(", indexPattern=");
		builder.append(this.indexPattern);
		builder.append("]");
		return builder.toString();
	}
}
