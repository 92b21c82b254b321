/*
 * A low-priority background thread polls once per second and, once a refresh has been requested
 * and the code pane accepts updates, reads the current document state from the file tree manager,
 * turns CRLF line breaks into LF and hands the text to the code pane on the JavaFX application
 * thread. Callers request a refresh with triggerUpdateText and end the loop with stopThread.
 * selectSteps separately maps path steps to a character range of the pane's current text and
 * selects that range.
 */
package xmleditor.textedit;

import com.obtavio.misc.Pair;
import com.obtavio.misc.PathSteps;
import com.obtavio.xml.XmlStringMapping;

import java.io.IOException;
import java.util.ConcurrentModificationException;

import javafx.application.Platform;

import xml.LogHandler;

import xmleditor.file.ObjectMaster;
import xmleditor.panes.PaneCode;

public class TexteditUpdateThread extends Thread {

	private ObjectMaster om;
	private PaneCode paneCode;
	
	/**
	 * Set from any thread and cleared by the loop only after a rebuild returns without throwing,
	 * so several triggers between two passes lead to a single rebuild.
	 */
	private boolean updateText = false;
	private boolean running = true;

	public TexteditUpdateThread(ObjectMaster om, PaneCode paneCode) {
		this.om =om;
		this.paneCode =paneCode;
		
		setPriority(MIN_PRIORITY);
	}

	public void triggerUpdateText() {
		updateText =true;
	}

	public void run() {
		while (running) {
			try {
				if (updateText) {
					// While the pane refuses updates the flag stays set, so the rebuild happens on
					// a later pass once the pane accepts again.
					if (paneCode.getUpdateCode() == true) {
						prepareTexteditText();
						
						updateText =false;
					}
				}
			} catch (ConcurrentModificationException e) {
				// ignored, the update flag stays set and the text is rebuilt on the next pass
			} catch (Exception e) {
				LogHandler.error(e);
			}

			try {
				// Fixed one-second poll, so a triggered refresh reaches the pane up to about a
				// second later.
				Thread.sleep(1000);
			} catch (InterruptedException ex) {
				LogHandler.error(ex);
			}
		}
	}

	public void stopThread() {
		running =false;
	}
	
	private void prepareTexteditText() {
		String unchangedText;
		try {
			unchangedText =om.getFileTreeManager().getCurrentState();
		} catch (IOException e) {
			LogHandler.error(e);
			return;
		}

		//convert windows line breaks to plain newlines
		unchangedText =unchangedText.replaceAll("\r\n", "\n");

		setTexteditText(unchangedText);
	}
	
	private void setTexteditText(final String unchangedText) {
		// The pane is JavaFX UI and must be changed on the FX application thread, so the update is
		// queued there instead of run on this polling thread.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				paneCode.setCode(unchangedText, false);
			}
		});
	}
	


	public void selectSteps(PathSteps stepsToSelect) {
		// The mapping is built from the pane's current text, so the returned offsets refer to
		// exactly that text; a null range means the steps could not be located and nothing is
		// selected.
		XmlStringMapping mapping =new XmlStringMapping(om.paneCode.getCode());
		Pair<Integer, Integer> range =mapping.getRangeElement(stepsToSelect);
		if(range!=null) selectRange(range);		
	}
	
	
	private void selectRange(Pair<Integer, Integer> range) {
		this.om.paneCode.selectRange(range);
	}

}
