/*
 * Turns strings into Base64 text by XOR-encoding their UTF-8 bytes with a product key, and turns
 * such text back into strings. The product-specific methods each choose one static key and call
 * encryptDecrypt, which routes to encryptBase64 or decryptBase64. Those methods reach
 * ByteEncryption through encryptOrDecrypt. Exceptions in the Base64 steps are logged as warnings
 * and come back as null.
 */
package com.obtavio.misc;

import com.obtavio.log.Log;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

public class EncTool
{
    private static final String ENCODING = "UTF-8";

    /**
     * Per-product key strings. Text can only be decoded with the same key that encoded it.
     */
    public static String KEY_EASY_XML_EDITOR = "KEY_PLACEHOLDER_EDITOR";
    public static String KEY_EASY_XML_EDITOR_PRO = "KEY_PLACEHOLDER_EDITOR_PRO";
    private static String KEY_XML_ASSISTANT_V2 = "KEY_PLACEHOLDER_ASSISTANT_V2";
    private static String KEY_XML_ASSISTANT_V2_1 = "KEY_PLACEHOLDER_ASSISTANT_V2_1";
    public static String KEY_DATE = "KEY_PLACEHOLDER_DATE";

    public static String encryptDecryptEasyXmlEditor(String strKeyWord, boolean encrypt)
    {
        return encryptDecrypt(strKeyWord, KEY_EASY_XML_EDITOR, encrypt);
    }

    public static String encryptDecryptEasyXmlEditorPro(String strKeyWord, boolean encrypt)
    {
        return encryptDecrypt(strKeyWord, KEY_EASY_XML_EDITOR_PRO, encrypt);
    }

    public static String encryptDecryptXmlAssistant(String strKeyWord, boolean encrypt)
    {
        return encryptDecrypt(strKeyWord, KEY_XML_ASSISTANT_V2, encrypt);
    }

    public static byte[] getBytes(String input) throws UnsupportedEncodingException
    {
        byte[] bytesNotEncrypted = input.getBytes(ENCODING);
        return bytesNotEncrypted;
    }

    private static String encryptDecrypt(String strKeyWord, String key, boolean encrypt)
    {
        // Null input returns null before any key or encoding work is done.
        if (strKeyWord == null)
        {
            return null;
        }
        if (encrypt)
        {
            return encryptBase64(strKeyWord, key);
        }

        return decryptBase64(strKeyWord, key);
    }

    public static String encryptBase64(String input, String key)
    {
        try
        {
            byte[] bytesNotEncrypted = input.getBytes(ENCODING);
            // XOR comes first and Base64 second, so the output is printable text. decryptBase64
            // undoes these two steps in reverse order.
            byte[] bytesEncrypted = encryptOrDecrypt(bytesNotEncrypted, key, true);
            byte[] bytesBase64 = Base64.getEncoder().encode(bytesEncrypted);
            String base64String = new String(bytesBase64, ENCODING);

            return base64String;
        }
        catch (Exception e)
        {
            Log.warn(e.getMessage());
        }
        return null;
    }

    public static String decryptBase64(String input, String key)
    {
        if (input == null)
        {
            return null;
        }

        try
        {
            byte[] bytesOfText = input.getBytes(ENCODING);
            // Malformed Base64 throws IllegalArgumentException, which the catch below logs and
            // turns into null.
            byte[] bytesNotBase64 = Base64.getDecoder().decode(bytesOfText);
            if (bytesNotBase64 == null)
            {
                return null;
            }

            byte[] bytesDecrypted = encryptOrDecrypt(bytesNotBase64, key, false);
            // ByteEncryption returns null only when the encoding name is not supported.
            if (bytesDecrypted == null)
            {
                return null;
            }
            // A mismatched key is not detected at this point; the XORed bytes still decode as
            // UTF-8 into some string.
            String decryptedString = new String(bytesDecrypted, ENCODING);

            return decryptedString;
        }
        catch (Exception e)
        {
            Log.warn(e.getMessage());
        }

        return null;
    }

    public static byte[] encryptOrDecrypt(byte[] bytes, String key, boolean encrypt)
    {
        // Encrypting and decrypting perform the same XOR, so the flag only selects which
        // ByteEncryption method is named.
        if (encrypt)
        {
            return ByteEncryption.encrypt(bytes, key, ENCODING);
        }
        else
        {
            return ByteEncryption.decrypt(bytes, key, ENCODING);
        }
    }
}
