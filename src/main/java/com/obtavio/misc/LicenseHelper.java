/*
 * Locates, decodes and writes license data for the products in LicenseProduct. checkLicense first
 * scans the application directory for .license or .bin files and accepts one whose first
 * '#'-separated field matches an expected check string. If none matches, it reads a product's
 * encrypted code file, from the user path first and then from the application directory, and
 * decodes it through EncTool and LicenseInfoUtil. getLicense and writeLicense take the reverse
 * path, serialising a LicenseInfo and encrypting it with its product's key. Results come back as
 * LicenseInfo objects, or null when nothing valid is found.
 */
package com.obtavio.misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.GregorianCalendar;

public class LicenseHelper
{
    /**
     * Charset for reading and writing license code files; both sides must use the same one.
     */
    public static final String LICENSE_CODE_ENCODING = "UTF-8";

    public static LicenseInfo checkLicense(File applicationDir, File licenseCodeFileEditor, File licenseCodeFileEditorPro, File licenseCodeFileAssistant,
            String stringExpected1, String stringExpected2, String unlimitedText)
    {
        // The directory scan runs only when at least one check string is given, and a match there
        // takes priority over the code files.
        if (stringExpected1 != null || stringExpected2 != null)
        {
            LicenseInfo info = readLicenseFiles(applicationDir, stringExpected1, stringExpected2, unlimitedText);
            if (info != null)
            {
                return info;
            }
        }

        LicenseProduct product = null;
        File codeFile;
        // The first non-null file argument decides the product, in the order editor, editor pro,
        // assistant. For example, passing null, a pro file and an assistant file selects
        // EASY_XML_EDITOR_PRO.
        if (licenseCodeFileEditor != null)
        {
            product = LicenseProduct.EASY_XML_EDITOR;
            codeFile = licenseCodeFileEditor;
        }
        else if (licenseCodeFileEditorPro != null)
        {
            product = LicenseProduct.EASY_XML_EDITOR_PRO;
            codeFile = licenseCodeFileEditorPro;
        }
        else
        {
            product = LicenseProduct.XML_ASSISTANT;
            codeFile = licenseCodeFileAssistant;
        }

        LicenseInfo info = null;
        try
        {
            // Any exception during the read is printed and treated as no license found.
            info = readLicenseInfo(applicationDir, codeFile, product);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (info != null)
        {
            return info;
        }

        return null;
    }

    /**
     * Returns the first matching file in listFiles order. That order is not specified, so when
     * several candidate files exist, which one wins may vary.
     */
    private static LicenseInfo readLicenseFiles(File applicationDir, String stringExpected1, String stringExpected2, String unlimitedText)
    {
        // search for files with extension .license or .bin and parse license
        if (applicationDir == null)
        {
            return null;
        }

        // listFiles returns null when applicationDir is not a directory or cannot be listed.
        File[] files = applicationDir.listFiles();
        if (files == null)
        {
            return null;
        }

        for (File file : files)
        {
            if (file.getName().endsWith(".license") || file.getName().endsWith(".bin"))
            {
                LicenseInfo found = parseLicense(file, stringExpected1, stringExpected2, unlimitedText);
                if (found != null)
                {
                    return found;
                }
            }
        }

        return null;
    }

    /**
     * Serialises info into the ';;;'-separated plaintext, then encrypts it with the key of
     * info.product.
     */
    public static String getLicense(LicenseInfo info)
    {
        String plaintext = LicenseInfoUtil.write(info);
        return getLicense(plaintext, info.product);
    }

    /**
     * Returns null for a product that has no key, such as INNOLIST_PERSONAL, and also for null
     * plaintext.
     */
    public static String getLicense(String plaintext, LicenseProduct product)
    {
        String encrypted = null;

        if (product.isXmlEditor())
        {
            encrypted = EncTool.encryptDecryptEasyXmlEditor(plaintext, true);
        }
        else if (product.isXmlEditorPro())
        {
            encrypted = EncTool.encryptDecryptEasyXmlEditorPro(plaintext, true);
        }
        else if (product.isAssistant())
        {
            encrypted = EncTool.encryptDecryptXmlAssistant(plaintext, true);
        }
        return encrypted;
    }

    /**
     * Reads the encrypted text from licenseCodeFile, falling back to a file of the same name
     * inside applicationDir. It records which path was used and whether the license may be
     * deleted.
     */
    private static LicenseInfo readLicenseInfo(File applicationDir, File licenseCodeFile, LicenseProduct product)
    {
        // Only a license read from the user-level file counts as deletable; a copy in the
        // installation directory clears this flag.
        boolean canDeleteLicense = true;
        String path = null;

        String filetext = null;
        try
        {
            // try to read license from user's directory
            filetext = Utils.getFile(licenseCodeFile, LICENSE_CODE_ENCODING);
            path = licenseCodeFile.getAbsolutePath();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // filetext stays null when the first read threw an exception, and that null triggers the
        // fallback.
        if (filetext == null)
        {
            try
            {
                // try to read it from installation directory
                File fileInstallationDir = new File(applicationDir, licenseCodeFile.getName());
                filetext = Utils.getFile(fileInstallationDir, LICENSE_CODE_ENCODING);
                // This is set only after the fallback read succeeds. If the fallback also fails,
                // info ends up null and the flag is never used.
                canDeleteLicense = false;
                path = fileInstallationDir.getAbsolutePath();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // A null filetext yields null here, so no info is returned when neither file could be
        // read.
        LicenseInfo info = readLicenseFromEncryptedBase64(filetext, product);
        if (info != null)
        {
            info.canDeleteLicense = canDeleteLicense;
            info.path = path;
        }
        return info;
    }

    /**
     * Accepts Base64 text broken by line breaks or spaces, for example pasted text, because those
     * characters are stripped first.
     */
    public static LicenseInfo readLicenseFromEncryptedBase64(String licenseString, LicenseProduct product)
    {
        if (licenseString == null)
        {
            return null;
        }

        licenseString = LicenseInfoUtil.prepareEncryptedText(licenseString);

        String decrypted = null;
        // Only the three products that have keys can be decoded. Any other product leaves
        // decrypted null, and the method returns null.
        if (product.isXmlEditor())
        {
            decrypted = EncTool.encryptDecryptEasyXmlEditor(licenseString, false);
        }
        else if (product.isXmlEditorPro())
        {
            decrypted = EncTool.encryptDecryptEasyXmlEditorPro(licenseString, false);
        }
        else if (product.isAssistant())
        {
            decrypted = EncTool.encryptDecryptXmlAssistant(licenseString, false);
        }

        if (decrypted == null)
        {
            return null;
        }

        // The decoded text must hold at least five ';;;'-separated fields; otherwise read returns
        // null.
        LicenseInfo info = LicenseInfoUtil.read(decrypted);
        if (info != null)
        {
            // The product is not part of the stored text, so it is filled in from the caller's
            // argument.
            info.product = product;
        }
        return info;
    }

    /**
     * returns datetime of file - minutes, secondes will be removed.
     */
    public static GregorianCalendar readFileDate(File licenseDatFile)
    {
        // A missing file gives null, rather than the zero timestamp that lastModified reports for
        // it.
        if (!licenseDatFile.exists())
        {
            return null;
        }

        long modified = licenseDatFile.lastModified();

        GregorianCalendar installDate = new GregorianCalendar();
        installDate.setTimeInMillis(modified);
        // Zeroing minute and second cuts the time down to the hour, so 14:37:52 becomes 14:00:00.
        installDate.set(GregorianCalendar.MINUTE, 0);
        installDate.set(GregorianCalendar.SECOND, 0);

        return installDate;
    }

    /**
     * Encrypts info with its product's key and writes the Base64 text to file. An IOException is
     * printed, not rethrown.
     */
    public static void writeLicense(LicenseInfo info, File file)
    {
        String encrypted = getLicense(info);
        try
        {
            writeToFile(file, encrypted);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Decodes the file with StringEncryption and splits it on '#'. Field 0 must be a check string,
     * field 1 holds three names joined by '<br>', field 2 is the date and field 3 is the count.
     */
    private static LicenseInfo parseLicense(File file, String stringExpected1, String stringExpected2, String unlimitedText)
    {
        String line = readFileEncoded(file);
        String[] splitted = line.split("#");

        boolean ok = false;
        // Either expected string may match; any that is null is skipped.
        if (stringExpected1 != null && splitted[0].equals(stringExpected1))
        {
            ok = true;
        }

        if (stringExpected2 != null && splitted[0].equals(stringExpected2))
        {
            ok = true;
        }

        if (!ok)
        {
            return null;
        }

        LicenseInfo info = new LicenseInfo();
        if (splitted[1] != null)
        {
            String[] addressParts = splitted[1].split("<br>");
            info.name1 = addressParts[0];
            info.name2 = addressParts[1];
            info.name3 = addressParts[2];
        }
        info.licenseDate = splitted[2];
        info.licenseCount = splitted[3];
        info.path = file.getAbsolutePath();

        // A count of -1 is replaced by the caller's unlimitedText.
        if ("-1".equals(info.licenseCount))
        {
            info.licenseCount = unlimitedText;
        }

        return info;
    }

    private static String readFileEncoded(File file)
    {
        // The raw bytes are turned into text with the platform default charset, then passed to
        // StringEncryption.decryptString.
        String line = readFile(file);
        return new String(StringEncryption.decryptString(line));
    }

    private static String readFile(File file)
    {
        byte[] bytes = null;
        try
        {
            bytes = getBytesFromFile(file);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        return new String(bytes);
    }

    /**
     * Reads the whole file into an array sized from file.length(). It loops because a single read
     * may return fewer bytes than requested.
     */
    private static byte[] getBytesFromFile(File file) throws IOException
    {
        InputStream is = new FileInputStream(file);

        long length = file.length();
        // A file longer than Integer.MAX_VALUE bytes cannot fit in one array, so null is returned.
        if (length > Integer.MAX_VALUE)
        {
            return null;
        }

        byte[] bytes = new byte[(int)length];

        int offset = 0;
        int numRead = 0;
        while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0)
        {
            offset += numRead;
        }

        // Stopping short of the expected length, for example when the file shrank during the read,
        // is reported as an IOException.
        if (offset < bytes.length)
        {
            throw new IOException("Could not completely read file " + file.getName());
        }

        is.close();
        return bytes;
    }

    /**
     * Replaces the file's contents with bytes and closes the stream in the finally block.
     */
    public static void writeToFile(File file, byte[] bytes) throws IOException
    {
        FileOutputStream fis = null;

        try
        {
            fis = new FileOutputStream(file);
            fis.write(bytes);
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    public static void writeToFile(File file, String text) throws IOException
    {
        // Encodes the text as UTF-8, the same charset used when license code files are read.
        byte[] bytes = text.getBytes(LICENSE_CODE_ENCODING);
        writeToFile(file, bytes);
    }
}
