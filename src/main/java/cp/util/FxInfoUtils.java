package cp.util;

import javafx.collections.ObservableList;
import javafx.scene.Parent;

/**
 * Walks upward from a JavaFX Parent through getParent, starting with the element itself. It either
 * joins every ancestor's toString with " | " or returns the first one whose style classes contain
 * a given name. Input that is not a Parent yields an empty string or null.
 */
public class FxInfoUtils {

	public static String getHierarchy(Object element) {
		StringBuilder sb = new StringBuilder();
	
		Parent parent = null;
		if (element instanceof Parent) {
			parent = (Parent) element;
			while (parent != null) {
				if (sb.length() > 0) {
					sb.append(" | ");
				}
				sb.append(parent.toString());
				parent = parent.getParent();
			}
		}
		return sb.toString();
	}

	public static Parent getClassInHierarchy(Object element, String className) {
		Parent parent = null;
		if (element instanceof Parent) {
			parent = (Parent) element;
			while (parent != null) {
				ObservableList<String> styleClass = parent.getStyleClass();
					if (styleClass.contains(className)) {
						return parent;
					}
				parent = parent.getParent();
			}
		}
		return null;
	}
}
