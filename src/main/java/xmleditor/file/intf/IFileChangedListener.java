/*
 * Callback contract with a single method for signalling that a file has changed.
 */
package xmleditor.file.intf;

public interface IFileChangedListener {

	public void fileChanged();

}
