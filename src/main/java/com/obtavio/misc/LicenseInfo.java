/*
 * Decoded license data: three name lines, date and count as text, plus product, source path and a
 * deletable flag.
 */
package com.obtavio.misc;

public class LicenseInfo
{
    public String name1 = null;
    public String name2 = null;
    public String name3 = null;
    public String licenseDate = null;
    public String licenseCount = null;

    public LicenseProduct product = null;
    public boolean canDeleteLicense = false;
    public String path = null;
}
