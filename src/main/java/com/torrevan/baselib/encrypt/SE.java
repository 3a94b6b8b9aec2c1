/*
 * Symmetric encryption with one fixed key and IV. DO_ENCRYPT and DO_DECRYPT are inverses, and
 * DO_ENCRYPT_BASE64 adds a text form that fits in a query.
 */
package com.torrevan.baselib.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wire encryption of the SDK's protocol: request and reply bodies, and the commonURL query
 * parameter, are AES/CBC/PKCS5 with the protocol's shared key.
 */
public final class SE {

    private static final byte[] KEY = "edf-sdk-wire-key".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "edf-sdk-wire-iv0".getBytes(StandardCharsets.UTF_8);

    private SE() {
    }

    /**
     * A new Cipher is made per call, so no cipher state is shared between threads; bad padding,
     * truncated input or any other failure surfaces as an IllegalStateException.
     */
    private static byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("SE " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
        }
    }

    public static byte[] DO_ENCRYPT(String text) {
        // Null encrypts like "", which gives a single padding block of 16 bytes; 20 bytes of text
        // give 32.
        return run(Cipher.ENCRYPT_MODE, (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    public static String DO_DECRYPT(byte[] data) {
        return new String(run(Cipher.DECRYPT_MODE, data), StandardCharsets.UTF_8);
    }

    /** URL-safe Base64 of the encrypted text, so that it stands in a query as it is. */
    public static String DO_ENCRYPT_BASE64(String text) {
        // With no padding or line breaks, 16 encrypted bytes give 22 characters.
        return Base64.encodeToString(DO_ENCRYPT(text), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
