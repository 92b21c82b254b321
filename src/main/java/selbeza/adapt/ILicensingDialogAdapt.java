/*
 * Callbacks a licensing dialog uses to open links and license entry.
 */
package selbeza.adapt;

public interface ILicensingDialogAdapt {

	void openURL(String url);

	void openEnterLicenseDialog();

}
