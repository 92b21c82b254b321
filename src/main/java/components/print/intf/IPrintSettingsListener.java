/*
 * Receives print scale and zoom changes, with an optional redraw, and reports the current zoom.
 */
package components.print.intf;

public interface IPrintSettingsListener
{
	void setScale( double scale );
	void setZoom( double zoom, boolean redraw );
	double getZoom();
}
