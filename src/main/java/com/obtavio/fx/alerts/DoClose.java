package com.obtavio.fx.alerts;

/**
 * Outcome of asking whether to close something: closed (Yes), not closed (No), or abort the
 * whole operation (Cancel).
 */
public enum DoClose {
	/**
	 * Cancel stops the whole operation, not just this one item.
	 */
	Yes, No, Cancel;

	public boolean isYes() {
		return this == Yes;
	}

	public boolean isNo() {
		return this == No;
	}

	public boolean isCancel() {
		return this == Cancel;
	}
}
