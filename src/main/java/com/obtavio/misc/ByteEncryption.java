/*
 * XOR-combines a byte array with the bytes of a key string, repeating the key as often as needed.
 * Because XOR is its own inverse, decrypt simply calls encrypt, and applying the same key twice
 * restores the input.
 */
package com.obtavio.misc;

import java.io.UnsupportedEncodingException;

/**
 * Encryption or Decryption for bytes
 */
public class ByteEncryption
{
    public static byte[] decrypt(byte[] bytesIn, String key, String encoding)
    {
        return encrypt(bytesIn, key, encoding);
    }

    /**
     * encrypts bytes, by using an XOR algorithm.
     */
    public static byte[] encrypt(byte[] bytesIn, String key, String encoding)
    {
        byte[] bytesKey;
        try
        {
            // An unsupported encoding name is printed and turned into a null result instead of an
            // exception.
            bytesKey = key.getBytes(encoding);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return null;
        }

        int byteCount = bytesIn.length;
        int lenKey = bytesKey.length;

        // Works on a new array, so bytesIn keeps its original contents.
        byte[] ret = new byte[byteCount];
        for (int i = 0; i < byteCount; i++)
        {
            ret[i] = bytesIn[i];
        }

        for (int i = 0, j = 0; i < byteCount; i++)
        {
            // Wraps the key index, so a 3-byte key is applied as key bytes 0,1,2,0,1 across a
            // 5-byte input.
            if(j >= lenKey)
            {
                j = 0;
            }

            byte byteIn = ret[i];
            byte bytePw = bytesKey[j];
            ret[i] = (byte)(byteIn ^ bytePw);

            j++;
        }

        return ret;
    }
}
