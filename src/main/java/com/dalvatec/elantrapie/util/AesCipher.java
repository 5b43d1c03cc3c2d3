/*
 * Encrypts a string with AES in CBC mode and returns it as Base64 text. The key comes from
 * buildKeySpec, which copies the UTF-8 bytes of the class key string into a zero-filled 32-byte
 * array, and the IV is 16 zero bytes. Any checked crypto or encoding failure is printed and gives
 * an empty string, while a null input throws NullPointerException.
 */
package com.dalvatec.elantrapie.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Key material: buildKeySpec uses at most its first 32 UTF-8 bytes and zero-pads anything
     * shorter.
     */
    private static String secretKey = "key";

    public static String encrypt(String value) throws NullPointerException {
        try {
            SecretKeySpec skeySpec = buildKeySpec(secretKey);
            // A null value throws NullPointerException here, and it escapes because only checked
            // exceptions are caught below.
            final byte[] originalBytes = value.getBytes("UTF8");
            // IV
            byte[] ivBytes = new byte[16];
            Arrays.fill(ivBytes, (byte) 0x00);
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            //encrype
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encryptedBytes = cipher.doFinal(originalBytes);
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so the returned
            // text contains line breaks.
            return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        // Reached only after one of the checked exceptions above was caught.
        return "";
    }

    private static SecretKeySpec buildKeySpec(String value) throws UnsupportedEncodingException {
        byte[] keyBytes = new byte[32];
        Arrays.fill(keyBytes, (byte) 0x0);
        byte[] passwordBytes = value.getBytes("UTF-8");
        // Example: a 5-byte string fills bytes 0 to 4 and leaves 27 zero bytes, while a 40-byte
        // string is cut to its first 32.
        int length = passwordBytes.length < keyBytes.length ? passwordBytes.length : keyBytes.length;
        System.arraycopy(passwordBytes, 0, keyBytes, 0, length);
        return new SecretKeySpec(keyBytes, "AES");
    }
}
