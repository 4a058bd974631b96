package com.galsano.letchat.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 in CBC mode with PKCS#5 padding. The key is the SHA-256 digest of the password's UTF-8
 * bytes, the IV is 16 zero bytes and the cipher text travels as Base64 without line breaks.
 */
public class AESCrypt {

    private static final String CIPHER = "AES/CBC/PKCS5Padding";

    /**
     * Decrypts Base64 cipher text made with the same password. Throws when the password is wrong
     * or the text is not cipher text of this scheme.
     */
    public static String decrypt(String password, String base64CipherText) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        byte[] decoded;
        try {
            decoded = Base64.decode(base64CipherText, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("not Base64 cipher text", e);
        }
        return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
    }

    /** Encrypts text with the password in the same scheme; decrypt gives it back. */
    public static String encrypt(String password, String text) throws GeneralSecurityException {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
