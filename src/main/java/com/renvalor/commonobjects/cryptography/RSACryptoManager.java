package com.renvalor.commonobjects.cryptography;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA key checks.
 */
public class RSACryptoManager {

    public static final int MIN_KEY_BITS = 2048;

    /**
     * True when the text (Base64 of an X.509 key, PEM armour allowed) is an RSA public key of at
     * least MIN_KEY_BITS bits.
     */
    public boolean validatePublicKey(String publicKey) {
        if (publicKey == null) {
            return false;
        }
        String base64 = publicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        try {
            byte[] encoded = Base64.decode(base64, Base64.DEFAULT);
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
            return key.getModulus().bitLength() >= MIN_KEY_BITS;
        } catch (GeneralSecurityException | IllegalArgumentException | ClassCastException e) {
            return false;
        }
    }
}
