/*
 * Renders a PathSteps through toString as its path without indices, followed by "/@" and the
 * attribute name when the steps carry an attribute.
 */
package xmleditor.util;

import com.obtavio.misc.PathSteps;

/**
 * Shows path steps as an XPath string without indices
 */
public class PathStepsEntry {

	private PathSteps steps;

	public PathStepsEntry(PathSteps steps) {
		this.steps = steps;
	}

	@Override
	public String toString() {
		String attrName = steps.getAttrName();

		if (attrName != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(steps.getXPathStringWithoutIndicesFull());
			// The slash goes only after a non-empty path, so an attribute with no element path
			// yields just "@name".
			if (sb.length() > 0) {
				sb.append("/");
			}
			sb.append("@");
			sb.append(attrName);
			return sb.toString();
		}
		return steps.getXPathStringWithoutIndicesFull();
	}

}
