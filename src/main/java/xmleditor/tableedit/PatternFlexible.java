package xmleditor.tableedit;

import com.obtavio.misc.PathSteps;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Table pattern: the row path or XPath selector it applies to, with its ordered column list.
 */
public class PatternFlexible {
	
	// path at which pattern is valid
	public PathSteps path = null;
	
	// defined columns
	public List<ColumnConfiguration> columnConfigurations = new ArrayList<ColumnConfiguration>();
	
	// if path is not enough, also this selector can be used
	public String                    xpathSelector        = null;
	
	// tells if this pattern represents the default table
	// (= no pattern is available)
	public boolean                   isDefault            = false;
	
	// used for directory tree model
	public String                    title                = null;
	
	// used to keep track of loaded disk file
	public File                      file                 = null;
	
	// Name to be used for child elements of table rows.
	public String                    defaultChildName     = null;

	
	public List<String> getPathNamesOnly() {
		ArrayList<String> names = new ArrayList<String>();
		if (this.path == null)
			return names;
		
		for (int i = 0; i < this.path.size(); i++)
			names.add(this.path.get(i).getFirst());
		
		return names;
	}
	
	/**
	 * Copies path, title, selector and deep copies of the columns; isDefault, file and
	 * defaultChildName are left at their defaults in the clone.
	 */
	public PatternFlexible getClone() {
		PatternFlexible clone = new PatternFlexible();
		
		clone.path = this.path == null ? null : this.path.getClone();
		clone.title = this.title;
		clone.xpathSelector = this.xpathSelector;
		
		for (ColumnConfiguration config : this.columnConfigurations) {
			clone.columnConfigurations.add(config.getClone());
		}
		
		return clone;
	}
	
	public PathSteps getPath() {
		return this.path;
	}
	
	/**
	 * Requires path to be non-null when no xpath selector is set.
	 */
	public String getXPathSelector() {
		// return xpath selector if set
		if (this.xpathSelector != null)
			return this.xpathSelector;
		
		// return path selector if xpath not set
		return this.path.getXPathStringWithoutIndices();
	}
	
	public String getXPathSelectorOnly() {
		return this.xpathSelector;
	}
	
	public boolean hasXPath() {
		return this.xpathSelector != null;
	}
	
	public boolean hasPath() {
		return this.path != null;
	}
	
	public void addColumnConfiguration(ColumnConfiguration columnConfiguration) {
		this.columnConfigurations.add(columnConfiguration);
	}
	
	public List<ColumnConfiguration> getColumnConfigurations() {
		return this.columnConfigurations;
	}
	
	/**
	 * Removes before inserting, so toIndex counts positions in the list after the removal; both
	 * indices must be in range.
	 */
	public void moveColumnDefinition(int fromIndex, int toIndex) {
		ColumnConfiguration removed = this.columnConfigurations.remove(fromIndex);
		this.columnConfigurations.add(toIndex, removed);
	}
	
	public void setPath(PathSteps path) {
		this.path = path;
	}
	
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
	
	public boolean getIsDefault() {
		return this.isDefault;
	}
	
	public boolean notIsDefault() {
		return !this.isDefault;
	}
	
	public String getDefaultChildName() {
		return this.defaultChildName;
	}
	
	public void setDefaultChildName(String defaultChildName) {
		this.defaultChildName = defaultChildName;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PatternFlexible [path=");
		builder.append(this.path);
		builder.append("\n xpathSelector=");
		builder.append(this.xpathSelector);
		builder.append("\n isDefault=");
		builder.append(this.isDefault);
		builder.append("\n title=");
		builder.append(this.title);
		builder.append("\n file=");
		builder.append(this.file);
		for (ColumnConfiguration config : this.columnConfigurations) {
			builder.append("\n  ");
			builder.append(config);
		}
		builder.append("]");
		return builder.toString();
	}
}
