/*
 * Callback through which a frame is asked to close.
 */
package cp.dialog;

public interface IFrameListener {

	public void requestClose();
	
}
