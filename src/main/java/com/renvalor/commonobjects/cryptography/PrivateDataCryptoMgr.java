package com.renvalor.commonobjects.cryptography;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts private data that the app stores on the device (AES/GCM, random nonce) and decrypts it
 * again. The stored form is Base64 of the nonce followed by the cipher text.
 */
public class PrivateDataCryptoMgr {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int NONCE_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final String APP_KEY_SEED = "com.renvalor.commonobjects.private-data";

    private PrivateDataCryptoMgr() {
    }

    /**
     * @param passphrase the key's passphrase; empty for the app's own key, the one that
     *                   decryptToByes uses
     */
    public static String encrypt(byte[] data, String passphrase) {
        try {
            byte[] nonce = new byte[NONCE_LENGTH];
            new SecureRandom().nextBytes(nonce);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(passphrase), new GCMParameterSpec(TAG_BITS, nonce));
            byte[] encrypted = cipher.doFinal(data);
            byte[] result = Arrays.copyOf(nonce, NONCE_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, result, NONCE_LENGTH, encrypted.length);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decrypts what encrypt wrote with the app's own key (already Base64-decoded).
     *
     * @throws GeneralSecurityException when the data is not such a cipher text or was altered
     */
    public static byte[] decryptToByes(byte[] encrypted) throws GeneralSecurityException {
        if (encrypted == null || encrypted.length <= NONCE_LENGTH) {
            throw new GeneralSecurityException("no encrypted data");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(""), new GCMParameterSpec(TAG_BITS, encrypted, 0, NONCE_LENGTH));
        return cipher.doFinal(encrypted, NONCE_LENGTH, encrypted.length - NONCE_LENGTH);
    }

    private static SecretKeySpec key(String passphrase) throws GeneralSecurityException {
        String seed = passphrase == null || passphrase.isEmpty() ? APP_KEY_SEED : passphrase;
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
