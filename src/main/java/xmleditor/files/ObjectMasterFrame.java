/*
 * Static holder for the license state and a buy-now dialog that the frames share; the dialog is
 * created only when first needed.
 */
package xmleditor.files;

import com.obtavio.fx.window.AppWindowFx;

import xmleditor.dialogs.DialogBuynow;
import xmleditor.misc.App;
import xmleditor.util.LicenseState;

/**
 *	OM for the frames (at least the main frame)
 */
public class ObjectMasterFrame
{
	public static LicenseState licenseState = null;
	public static DialogBuynow licenseDialog = null;

	public static int EDIT_ACTION = 0;
	public static int FILE_OPERATION = 100;
	
	
	/**
	 * Does nothing until licenseState has been assigned.
	 */
	public static void incLicenseAccount(int n)
	{
		if (licenseState == null)
		{
			return;
		}
		
		licenseState.incAccount(n);
	}

	public static void forceShowLicenseDialog()
	{
		if (App.validLicense)
		{
			return;
		}
		
		// The dialog is built once against the main stage and reused on later calls.
		if (licenseDialog == null)
		{
			licenseDialog = new DialogBuynow(AppWindowFx.getStage());
		}

		licenseDialog.showNext();
	}

}
