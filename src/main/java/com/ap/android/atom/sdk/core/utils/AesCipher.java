/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding, and hashes strings to
 * upper-case MD5 hex. Each call builds its own Cipher, so calls share no cipher state; the only
 * shared data are the two static default strings. The public encrypt and decrypt take the IV and
 * key as strings, and VolleyStringRequest uses them for its bodies and responses. Every checked
 * crypto failure is logged as a warning and becomes a null result, so callers must check for null.
 */
package com.ap.android.atom.sdk.core.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private static final String logTag = "Encryptor";

    /**
     * Default key and IV for the *WithDefaults methods. Their bytes come from String.getBytes()
     * with the platform default charset, and AES needs a 16-byte IV and a key of 16, 24 or 32
     * bytes.
     */
    private static String defaultKey = "tirE[H=b}7t>Wnv6";
    private static String defaultIv = "GB/JsmJ6,pLq8*.r";

    private static byte[] encryptWithDefaults(byte[] src) {
        IvParameterSpec iv = new IvParameterSpec(defaultIv.getBytes());

        SecretKeySpec key = new SecretKeySpec(defaultKey.getBytes(), "AES");

        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            // init checks both sizes: a wrong-length key throws InvalidKeyException and a
            // wrong-length IV throws InvalidAlgorithmParameterException, each logged below with
            // null returned.
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // PKCS5 padding always adds 1 to 16 bytes, so the output is the input rounded up to
            // the next multiple of 16: 20 bytes give 32, and exactly 16 bytes also give 32.
            return cipher.doFinal(src);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.w(logTag, e.toString());
        } catch (NoSuchPaddingException e) {
            LogUtils.w(logTag, e.toString());
        } catch (InvalidAlgorithmParameterException e) {
            LogUtils.w(logTag, e.toString());
        } catch (InvalidKeyException e) {
            LogUtils.w(logTag, e.toString());
        } catch (BadPaddingException e) {
            LogUtils.w(logTag, e.toString());
        } catch (IllegalBlockSizeException e) {
            LogUtils.w(logTag, e.toString());
        }
        return null;
    }

    public static byte[] encrypt(byte[] src, String ivs, String keys) {
        // ivs and keys must not be null, because getBytes() on null throws NullPointerException
        // here, outside the try, so it reaches the caller instead of becoming a null result.
        IvParameterSpec iv = new IvParameterSpec(ivs.getBytes());
        SecretKeySpec key = new SecretKeySpec(keys.getBytes(), "AES");

        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(src);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.w(logTag, e.toString());
        } catch (NoSuchPaddingException e) {
            LogUtils.w(logTag, e.toString());
        } catch (InvalidAlgorithmParameterException e) {
            LogUtils.w(logTag, e.toString());
        } catch (InvalidKeyException e) {
            LogUtils.w(logTag, e.toString());
        } catch (BadPaddingException e) {
            LogUtils.w(logTag, e.toString());
        } catch (IllegalBlockSizeException e) {
            LogUtils.w(logTag, e.toString());
        }
        return null;
    }

    public static byte[] decryptWithDefaults(byte[] src) {
        IvParameterSpec iv = new IvParameterSpec(defaultIv.getBytes());

        SecretKeySpec key = new SecretKeySpec(defaultKey.getBytes(), "AES");

        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // The input length must be a multiple of 16, or IllegalBlockSizeException is thrown.
            // The key and IV must also match the ones used to encrypt, and a mismatch usually
            // shows as BadPaddingException. Both cases end in a logged warning and null.
            return cipher.doFinal(src);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.w(logTag, e.toString());
        } catch (NoSuchPaddingException e) {
            LogUtils.w(logTag, e.toString());
        } catch (InvalidKeyException e) {
            LogUtils.w(logTag, e.toString());
        } catch (InvalidAlgorithmParameterException e) {
            LogUtils.w(logTag, e.toString());
        } catch (BadPaddingException e) {
            LogUtils.w(logTag, e.toString());
        } catch (IllegalBlockSizeException e) {
            LogUtils.w(logTag, e.toString());
        }
        return null;
    }

    public static byte[] decrypt(byte[] src, String ivs, String keys) {
        IvParameterSpec iv = new IvParameterSpec(ivs.getBytes());
        SecretKeySpec key = new SecretKeySpec(keys.getBytes(), "AES");

        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(src);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.w(logTag, e.toString());
        } catch (NoSuchPaddingException e) {
            LogUtils.w(logTag, e.toString());
        } catch (InvalidKeyException e) {
            LogUtils.w(logTag, e.toString());
        } catch (InvalidAlgorithmParameterException e) {
            LogUtils.w(logTag, e.toString());
        } catch (BadPaddingException e) {
            LogUtils.w(logTag, e.toString());
        } catch (IllegalBlockSizeException e) {
            LogUtils.w(logTag, e.toString());
        }
        return null;
    }

    private static String md5Hex(String data) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            // Text is hashed as UTF-8 bytes, so the hash does not depend on the platform charset.
            md.update(data.getBytes("utf-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        byte[] digest = md.digest();

        StringBuffer strbuffer = new StringBuffer();
        for (int offset = 0; offset < digest.length; offset++) {
            // 0xFF & maps the signed byte to 0..255. Values under 16 give one hex digit, so a '0'
            // is put first: 0x0A gives 'a' and is written as '0a'.
            if (Integer.toHexString(0xFF & digest[offset]).length() == 1) {
                strbuffer.append("0");
                strbuffer.append(Integer.toHexString(0xFF & digest[offset]));
            } else {
                strbuffer.append(Integer.toHexString(0xFF & digest[offset]));
            }
        }
        // The 16-byte digest gives 32 hex characters, upper-cased with Locale.US so no
        // locale-specific case rule changes the letters.
        return strbuffer.toString().toUpperCase(Locale.US);
    }
}
