package xmleditor.qa;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Records the names of the last tree actions performed, so that they can be looked at when
 * analysing an error.
 */
public class ActionsMonitor {

	private static final int MAX_ENTRIES = 50;

	private static final Deque<String> lastActions = new ArrayDeque<>();

	/**
	 * Records that the action was performed; the oldest entry is dropped when the list is full.
	 */
	public static synchronized void monitor(String action) {
		// At most MAX_ENTRIES (50) names are kept, so the 51st call drops the oldest name.
		if (lastActions.size() >= MAX_ENTRIES) {
			lastActions.removeFirst();
		}
		lastActions.addLast(action);
	}
}
