/*
 * Converts a LicenseInfo to and from plaintext with its fields joined by ';;;', and strips
 * whitespace from encrypted text before decoding.
 */
package com.obtavio.misc;

public class LicenseInfoUtil
{
    private static final String SEPARATOR = ";;;";
    /**
     * write appends this as a sixth field, and read ignores everything after the fifth field.
     */
    private static final String DUMMY_CHARACTERS = "k7l9iao";

    public static LicenseInfo read(String plaintext)
    {
        // split takes a regex, but ';;;' contains no special characters, so it splits literally.
        // For example, 'a;;;b;;;c;;;d;;;e;;;x' gives six parts.
        String[] parts = plaintext.split(SEPARATOR);
        // Fewer than five fields cannot fill a LicenseInfo, so null is returned.
        if (parts.length < 5)
        {
            return null;
        }

        LicenseInfo info = new LicenseInfo();
        info.name1 = parts[0];
        info.name2 = parts[1];
        info.name3 = parts[2];
        info.licenseDate = parts[3];
        info.licenseCount = parts[4];
        return info;
    }

    public static String write(LicenseInfo info)
    {
        // String concatenation writes any null field as the text "null".
        String plaintext = info.name1 + SEPARATOR + info.name2 + SEPARATOR + info.name3 + SEPARATOR + info.licenseDate + SEPARATOR + info.licenseCount + SEPARATOR
                + DUMMY_CHARACTERS;
        return plaintext;
    }

    public static String prepareEncryptedText(String encrypted)
    {
        encrypted = encrypted.replace("\n", "").replace("\r", "").replace(" ", ""); // remove new lines and spaces.
        encrypted = encrypted.trim();
        return encrypted;
    }
}
