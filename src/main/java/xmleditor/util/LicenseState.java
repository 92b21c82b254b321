/*
 * Decides at startup whether a license file is valid or how far the trial period has run, and
 * keeps the texts for the license dialog. checkLicense first calls readLicense, which sets
 * App.validLicense and the license fields in Config. Only when that fails does it count days since
 * installation, set the title and bottom text, and possibly warn or set FULL_EXPIRE. During use,
 * incAccount adds to a counter weighted by daysExpired and forces the license dialog once the
 * counter reaches 100; resetAccount sets it back to zero.
 */
package xmleditor.util;

import com.obtavio.misc.LicenseConstants;
import com.obtavio.misc.LicenseHelper;
import com.obtavio.misc.LicenseInfo;
import com.obtavio.misc.LicenseProduct;

import java.io.File;
import java.util.GregorianCalendar;

import xmleditor.dialogs.Message;
import xmleditor.files.ObjectMasterFrame;
import xmleditor.lang.L;
import xmleditor.misc.App;
import xmleditor.misc.Config;

public class LicenseState {
	public static int NUMBER_OF_DAYS = 60;
	public static int NUMBER_OF_DAYS_STOP = 160;
	/**
	 * Evaluated once when the class is initialised: 160 - 60 = 100 with the defaults. Later
	 * changes to the other two fields do not update it.
	 */
	public static int NUMBER_OF_DAYS_GRACE = NUMBER_OF_DAYS_STOP - NUMBER_OF_DAYS;
	public static boolean FULL_EXPIRE = false;

	/**
	 * Stays -1 during the trial or with a valid license; it is set only in the expired branch of
	 * checkLicense and read by incAccount and expiredMoreThan30Days.
	 */
	private int daysExpired = -1;

	private int account = 0;

	private String dialogTitle = null;
	private String labelBottomText = null;

	public LicenseState() {
	}

	public void checkLicense(GregorianCalendar installDate) {

		// On macOS the license is treated as valid without any check.
		if (App.isMac) {
			App.validLicense = true;
			return;
		}

		// 1. first check license
		boolean ok = readLicense();
		if (ok) {
			// License found and verified, no need to expire
			return;
		}

		// 2. check install date
		if (installDate == null) {
			File licenseDatFile = App.getLicenseDatFile();
			// With no date supplied, the install date comes from the license data file; a missing
			// date shows an error and ends the process.
			installDate = LicenseHelper.readFileDate(licenseDatFile);

			if (installDate == null) {
				Message.showError(L.get("INVALID_INSTALLATION") + "\n\nFile missing: " + licenseDatFile.getAbsolutePath(),
						L.get("INVALID_INSTALLATION_TITLE"));
				System.exit(0);
			}
		}

		// check days
		GregorianCalendar now = new GregorianCalendar();
		// Converts the millisecond difference to days, rounded to the nearest whole day.
		long time = (now.getTime().getTime()) - installDate.getTime().getTime();
		long days = Math.round(time / (1000d * 60 * 60 * 24));

		// reject a system clock set back before the install date
		if (days < 0) {
			Message.showError(L.get("INVALID_INSTALLATION") + "\n\nTime: " + days + ", installDate=" + installDate,
					L.get("INVALID_INSTALLATION_TITLE"));
			System.exit(0);
		}

		// For example, an install 5 days ago gives 6 here: the title shows day 6 of 60, and 60 + 1
		// - 6 = 55 days are left.
		days += 1;// always add ONE day

		boolean normalExpire = days > (NUMBER_OF_DAYS);

		// Full expiry needs more than 161 counted days, so the rounded difference must exceed 160.
		boolean fullExpire = days > (NUMBER_OF_DAYS_STOP + 1);

		if ((days <= NUMBER_OF_DAYS) && (days > 0)) {

			this.dialogTitle = L.get("TEST_VERSION_DAYS", (int) days, NUMBER_OF_DAYS);
			this.labelBottomText = L.get("TEST_VERSION_DAYS_LEFT", (int) (NUMBER_OF_DAYS + 1 - days));

		} else {
			// Counted days past the trial: 71 counted days give -(60 + 1 - 71) = 10.
			this.daysExpired = -(int) (NUMBER_OF_DAYS + 1 - days);

			this.dialogTitle = L.get("TEST_VERSION_EXPIRED_TITLE", this.daysExpired);
			this.labelBottomText = L.get("TEST_VERSION_EXPIRED", this.daysExpired);

			ObjectMasterFrame.EDIT_ACTION = 10;
		}

		// Full expiry is checked before normal expiry because every full expiry is also a normal
		// one; only one warning is shown.
		if (fullExpire) {
			// stop further usage
			Message.showWarning(L.get("TEST_VERSION_EXPIRED_STOP"),
					L.get("TEST_VERSION_EXPIRED_CORRUPT_TITLE", this.daysExpired));
			FULL_EXPIRE = true;
			return;
		}
		if (normalExpire) {
			Message.showWarning(L.get("TEST_VERSION_EXPIRED_CORRUPT", this.daysExpired, NUMBER_OF_DAYS_GRACE),
					L.get("TEST_VERSION_EXPIRED_CORRUPT_TITLE", this.daysExpired));
			return;
		}
	}

	public void incAccount(int count) {

		if (App.validLicense) {
			return;
		}

		// increase depending on days expired
		int increaseBy = 0;

		// The weight rises with lateness. With daysExpired 20 and count 3, the counter grows by 6;
		// while in the trial, when daysExpired is -1, it does not grow.
		if (this.daysExpired > 30) {
			increaseBy += count * 10;
		} else if (this.daysExpired > 15) {
			increaseBy += count * 2;
		} else if (this.daysExpired > 0) {
			increaseBy += count;
		}

		this.account += increaseBy;

		// The counter is not reset here, so every later call also forces the dialog until
		// resetAccount runs.
		if (this.account >= 100) {
			ObjectMasterFrame.forceShowLicenseDialog();
		}
	}

	public boolean expiredMoreThan30Days() {
		return this.daysExpired > 30;
	}

	public void resetAccount() {
		this.account = 0;
	}

	public String getDialogTitle() {
		return dialogTitle;
	}

	public String getLabelBottomText() {
		return labelBottomText;
	}

	/**
	 * Returns true and copies the license details into Config when the check yields info;
	 * otherwise it clears those fields, so no stale values from an earlier license remain.
	 */
	public static boolean readLicense() {

		File licenseFile = LicenseConstants.getLicenceFileLocation(LicenseProduct.EASY_XML_EDITOR_PRO);

		LicenseInfo info = LicenseHelper.checkLicense(Config.applicationDir, null, licenseFile,
				null, null, null, L.get("UNLIMITED"));

		if (info != null) {
			App.validLicense = true;

			Config.licenseName1 = info.name1;
			Config.licenseName2 = info.name2;
			Config.licenseName3 = info.name3;

			Config.licenseDate = info.licenseDate;
			Config.licenseCount = info.licenseCount;

			Config.licensePath = info.path;

			Config.canDeleteLicense = info.canDeleteLicense;

			return true;
		}

		App.validLicense = false;

		// reset values
		Config.licenseName1 = null;
		Config.licenseName2 = null;
		Config.licenseName3 = null;

		Config.licenseDate = null;
		Config.licenseCount = null;

		Config.licensePath = "";

		Config.canDeleteLicense = false;

		return false;
	}
}
