/*
 * Turns text into SHA-256 digests and HMAC codes as lowercase hex, and reads numbers from text
 * with a fallback value. The hash and MAC methods both encode the text as UTF-8 and share one hex
 * encoder. The number readers trim the text and return the caller's default rather than throwing.
 * Several methods only pass through to another one, so both names give the same result.
 */
package com.selbero.azimov.util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes and message authentication codes, and the lenient number parsing used with them.
 */
public final class CryptoUtils {

    private CryptoUtils() {
    }

    /**
     * @return the SHA-256 digest of the text, as lowercase hex
     */
    public static String hash(String text) {
        // SHA-256 gives 32 bytes, so the result is always 64 hex characters.
        return toHex(sha256(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * @return the key under which what belongs to the file at that path is stored: the hash of the
     * path, so it stays the same when the file's contents change
     */
    public static String fileHash(String path) {
        return hash(path);
    }

    public static byte[] sha256(byte[] data) {
        try {
            // A new MessageDigest is made on every call, so calls from different threads share no
            // digest state.
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // every Java platform provides SHA-256
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the message authentication code of the data under the key, as lowercase hex
     */
    public static String hmac(String key, String data, String algorithm)
            throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(algorithm);
        // The same algorithm name picks the Mac and tags the key; the key's text is used as its
        // UTF-8 bytes.
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
        return toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String computeHmac(String key, String data, String algorithm)
            throws NoSuchAlgorithmException, InvalidKeyException {
        return hmac(key, data, algorithm);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high four bits come first, then the low four; for the byte 0xA5 (signed -91),
            // -91 >> 4 is -6, and -6 & 0xf is 10, giving "a", then 5 gives "5". The mask drops the
            // sign bits that the shift carries in.
            hex.append(Character.forDigit((b >> 4) & 0xf, 16));
            hex.append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }

    /**
     * @return the number the text holds, or def when it is null or not a number
     */
    public static int parseInt(String text, int def) {
        if (text == null) {
            return def;
        }
        try {
            // Surrounding spaces are allowed, so " 42 " gives 42; "4.2", "" and values beyond int
            // range throw and give def.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int toInt(String text, int def) {
        return parseInt(text, def);
    }

    /**
     * @return the type number the text holds, or def when it holds none
     */
    public static int parseType(String text, int def) {
        return parseInt(text, def);
    }

    /**
     * @return the number the text holds, or def (which may be null) when it is null or not a number
     */
    public static Long parseLong(String text, Long def) {
        if (text == null) {
            return def;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static Long parseLongOrNull(String text, Long def) {
        return parseLong(text, def);
    }

    public static Long toLong(String text, Long def) {
        return parseLong(text, def);
    }

    /**
     * @return the value, raised to min or lowered to max when it lies outside them
     */
    public static float clamp(float value, float min, float max) {
        // For example, clamp(5, 0, 1) gives min(1, 5) = 1, then max(0, 1) = 1. When min is greater
        // than max, the result is always min.
        return Math.max(min, Math.min(max, value));
    }
}
