/*
 * Counts ticks of a long-running operation begun by start(). Once more than ten seconds have
 * passed, each tick asks the user whether to stop. Yes sets the flag the caller polls through
 * isStopped, and no ends further prompting.
 */
package xmleditor.window;

import javafx.scene.control.ButtonType;

import xmleditor.dialogs.Message;
import xmleditor.lang.L;

public class WorkProgress {
	private static int RUNTIME_1 = 10000; //10 seconds

	private long start = -1;
	private int counter = 0;

	private boolean performTick = false;
	private boolean isStopped = false;

	public void tick() {
		// Ticks before start(), after deactivate() or after a "no" answer do nothing, not even
		// count.
		if (!performTick) {
			return;
		}
		long now = System.currentTimeMillis();

		long diff = now - start;

		if (diff > RUNTIME_1) {
			ButtonType buttonType = Message.showConfirmYesNo(L.get("UNDO_REDO_LONGRUNNING", counter), null, L.get("UNDO_REDO_LONGRUNNING_TITLE"));
			if (buttonType == ButtonType.YES) {
				isStopped = true;
			} else if (buttonType == ButtonType.NO) {
				performTick = false;
			}
		}

		// The counter shown in the prompt is the number of ticks that came before this one.
		counter++;
	}

	public void start() {
		start = System.currentTimeMillis();
		counter = 0;
		performTick = true;
		isStopped = false;
	}

	public void deactivate() {
		start = -1;
		counter = 0;
		performTick = false;
		isStopped = false;
	}

	public boolean isStopped() {
		return isStopped;
	}
}
