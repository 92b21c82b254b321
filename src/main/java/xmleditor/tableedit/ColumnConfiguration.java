/*
 * Holds the settings of one table column: its kind, the path steps from a row to the target, the
 * attribute or content name, title, column count, activation flag, index mode and pattern, and an
 * optional selector typed by the user. There is one constructor for each kind of column (content,
 * attribute, index), and the content and index constructors derive the name from the steps.
 * getStepsString turns the settings into a path string, and a user selector overrides everything
 * else. getClone rebuilds the column through the constructor that matches its type. getAsXml hands
 * the object to the persistence class.
 */
package xmleditor.tableedit;

import com.obtavio.misc.PathSteps;

import org.jdom2.Element;

import xmleditor.lang.L;
import xmleditor.tableedit.ColumnConstants.ColumnTypeEnum;
import xmleditor.tableedit.persistence.ColumnConfigurationPersistence;

public class ColumnConfiguration {
	// steps of column to be parsed
	public PathSteps steps = null;

	// additional selector that the user can enter
	private String userSelector = null;

	// name of attribute (if attribute column)
	public String name = null;

	// title of column (displayed to user)
	public String title = null;

	// amount of similar sibling columns
	public int columnCount = 1;

	// parsing while rendering of column toggled
	public boolean activated = true;

	// index mode (only used for index columns)
	public int index = 0;

	// pattern for index columns (only used for index columns)
	public String pattern = null;

	// column type
	private ColumnTypeEnum type;

	/**
	 * Constructor for content columns (element, comment, text, CDATA, PI). If the steps point to
	 * content, the name is the content step's visual form; otherwise it is the first part of the
	 * last step. Null or empty steps leave the name null.
	 */
	public ColumnConfiguration(ColumnTypeEnum type, PathSteps steps, String title, int columnCount) {
		this.steps = steps;
		this.title = title;
		this.columnCount = columnCount;

		if (steps != null) {
			if (steps.pointsToContent()) {
				// steps point to content, so use the visual form of the content step as name
				this.name = steps.getContentStepVisual();
			} else if (!steps.isEmpty()) {
				this.name = steps.get(steps.size() - 1).getFirst();
			}
		}

		this.type = type;
	}

	/**
	 * Constructor for attribute columns; the name is taken as given, and columnCount keeps its
	 * default of 1.
	 */
	public ColumnConfiguration(PathSteps steps, String name, String title) {
		this.steps = steps;
		this.name = name;
		this.title = title;
		this.type = ColumnTypeEnum.ATTRIBUTE;
	}

	/**
	 * Constructor for index columns; steps must not be null here because size() is called on them.
	 */
	public ColumnConfiguration(PathSteps steps, int index, String pattern, String title) {
		this.steps = steps;
		this.index = index;
		this.pattern = pattern;
		this.title = title;

		if (steps.size() > 0)
			this.name = steps.get(steps.size() - 1).getFirst();

		this.type = ColumnTypeEnum.INDEX;
	}

	/**
	 * The name is not copied for content columns: their constructor derives it again from the
	 * cloned steps. Every enum constant passes exactly one of the three type checks, so created is
	 * assigned for any non-null type.
	 */
	public ColumnConfiguration getClone() {
		ColumnConfiguration created = null;

		PathSteps stepsNew = null;
		if (this.steps != null)
			stepsNew = this.steps.getClone();

		if (this.isAttribute())
			created = new ColumnConfiguration(stepsNew, this.name, this.title);
		if (this.isContent())
			created = new ColumnConfiguration(this.type, stepsNew, this.title, this.columnCount);
		if (this.isIndex())
			created = new ColumnConfiguration(stepsNew, this.index, this.pattern, this.title);

		// The constructors do not take these two fields, so they are copied afterwards.
		created.activated = this.activated;
		created.userSelector = this.userSelector;

		return created;
	}

	public String getStepsString(boolean full) {
		if (this.userSelector != null)
			return this.userSelector;

		if (this.isAttribute()) {
			String ret = this.steps.getPathStringWithIndicesIgnoreFirst();

			// if path should be full, append attribute name
			if (full && this.name != null) {
				// if path does not lead to target incl. attribute name, we want
				// to append an additional / before our attribute
				if (ret.length() > 0)
					ret += "/";
				ret += "@" + this.name;
			}

			return ret;
		}

		if (this.isIndex()) {
			if (this.steps == null)
				return "";

			if (full)
				return this.steps.getPathStringWithIndicesIgnoreFirst();

			PathSteps tmp = new PathSteps(this.steps);
			tmp.removeEnd();
			return tmp.getPathStringWithIndicesIgnoreFirst();
		}

		if (this.isContent()) {
			if (this.steps == null)
				return "";

			if (full)
				return this.steps.getPathStringWithIndicesAndContentIgnoreFirst();

			PathSteps tmp = new PathSteps(this.steps);
			tmp.removeEnd();
			return tmp.getPathStringWithIndicesIgnoreFirst();
		}

		// Reached only when the type matches none of the checks, for example a null type.
		return null;
	}

	public String getName() {
		return this.name;
	}

	public int getColumnCount() {
		return this.columnCount;
	}

	public PathSteps getSteps() {
		return this.steps;
	}

	public void setStepsFromString(String path, String name) {
		PathSteps steps = new PathSteps(path);

		// if column is not an attribute column, append name as last step
		if (!this.type.isAttribute() && name != null)
			steps.addStep(name, 0);

		if (name != null && name.startsWith("@"))
			name = name.substring(1);

		this.steps = steps;
		this.name = name;
	}

	public void setSteps(PathSteps steps) {
		this.steps = steps;
	}

	public Element getAsXml() {
		return ColumnConfigurationPersistence.getAsXml(this);
	}

	public String getTitle() {
		return this.title;
	}

	public int getIndex() {
		return this.index;
	}

	public String getPattern() {
		return this.pattern;
	}

	public String getUserSelector() {
		return this.userSelector;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Unlike ColumnTypeEnum.toString, index columns get their own label here instead of null.
	 */
	public String getTypeString() {
		if (this.isAttribute())
			return L.get("ATTRIBUTE");
		if (this.isContent())
			return L.get("ELEMENT");
		if (this.isIndex())
			return L.get("TABLE_CONFIG_COLUMN_TYPE_INDEX");
		return null;
	}

	public Boolean getActivated() {
		return this.activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public boolean isAttribute() {
		return this.type == ColumnTypeEnum.ATTRIBUTE;
	}

	public boolean isIndex() {
		return this.type == ColumnTypeEnum.INDEX;
	}

	/**
	 * Together with isAttribute and isIndex this covers every ColumnTypeEnum constant.
	 */
	public boolean isContent() {
		return this.type == ColumnTypeEnum.ELEMENT || this.type == ColumnTypeEnum.COMMENT || this.type == ColumnTypeEnum.TEXT
				|| this.type == ColumnTypeEnum.CDATA || this.type == ColumnTypeEnum.PI;
	}

	/**
	 * Returns false when no steps are set.
	 */
	public boolean isParentPath() {
		if (this.steps == null)
			return false;
		return this.steps.isParentStep();
	}

	public ColumnTypeEnum getType() {
		return this.type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public void setUserSelector(String userSelector) {
		this.userSelector = userSelector;
	}

	/**
	 * Changes which branches getStepsString, getClone and getTypeString take, but does not adjust
	 * the name or the steps.
	 */
	public void setType(ColumnTypeEnum type) {
		this.type = type;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ColumnConfiguration [steps=");
		builder.append(this.steps);
		builder.append(", name=");
		builder.append(this.name);
		builder.append(", title=");
		builder.append(this.title);
		builder.append(", columnCount=");
		builder.append(this.columnCount);
		builder.append(", activated=");
		builder.append(this.activated);
		builder.append(", index=");
		builder.append(this.index);
		builder.append(", pattern=");
		builder.append(this.pattern);
		builder.append(", type=");
		builder.append(this.type);
		builder.append("]");
		return builder.toString();
	}
}
