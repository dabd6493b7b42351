/*
 * Computes the MD5 digest of a byte array, rethrowing a missing-algorithm error as an unchecked
 * IllegalStateException so callers need not catch it.
 */
package com.adsdk.request.sign;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class HashUtils {

    /**
     * MD5 of the bytes.
     */
    static byte[] digest(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
