/*
 * Two enums, each with one predicate per constant that returns true only for that constant:
 * ClickEditMode with DEFAULT, SINGLE_CLICK and DOUBLE_CLICK, and EditMode with NAME, VALUE and
 * BOTH.
 */
package xmleditor.util;

public class EditConstants {
	public static enum ClickEditMode {
		DEFAULT, SINGLE_CLICK, DOUBLE_CLICK;

		public boolean isDoubleClick() {
			return this == DOUBLE_CLICK;
		}

		public boolean isSingleClick() {
			return this == SINGLE_CLICK;
		}

		public boolean isDefault() {
			return this == DEFAULT;
		}
	}

	public static enum EditMode {
		NAME, VALUE, BOTH;

		public boolean isName() {
			return this == NAME;
		}

		public boolean isValue() {
			return this == VALUE;
		}

		public boolean isBoth() {
			return this == BOTH;
		}
	};
}
