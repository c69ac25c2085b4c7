/*
 * Checks round trips and failure cases of the private-data, AES, RSA public key and compression
 * helpers.
 */
package com.renvalor.commonobjects.cryptography;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.renvalor.commonobjects.compression.zcompress;
import com.renvalor.commonobjects.string.StringUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;

@RunWith(RobolectricTestRunner.class)
public class CryptographyTest {

    @Test
    public void privateDataComesBackOnlyWhenUntouched() throws Exception {
        byte[] answers = "q1=yes;q2=no".getBytes(StandardCharsets.UTF_8);
        String stored = PrivateDataCryptoMgr.encrypt(answers, "");
        // Two encryptions of the same bytes must produce different stored text.
        assertNotEquals(stored, PrivateDataCryptoMgr.encrypt(answers, ""));
        byte[] encrypted = Base64.decode(stored, Base64.DEFAULT);
        assertArrayEquals(answers, PrivateDataCryptoMgr.decryptToByes(encrypted));

        // Flipping one bit of the last byte must make decryption throw GeneralSecurityException
        // instead of returning altered data.
        encrypted[encrypted.length - 1] ^= 1;
        try {
            PrivateDataCryptoMgr.decryptToByes(encrypted);
            fail("altered data must not decrypt");
        } catch (GeneralSecurityException expected) {
        }
    }

    @Test
    public void aesNeedsAValidKey() throws Exception {
        byte[] key = StringUtilities.hexStringToByteArray("2d89029e6a8d0523ce9cd2858fcc5113");
        String qr = AESCryptoManager.encrypt("IDCOMPANY=01;SCORE=3", key);
        // The decoded output must be 48 bytes: 16 plus 32, where the 20-byte text fills two
        // 16-byte AES blocks.
        assertTrue(Base64.decode(qr, Base64.DEFAULT).length == 16 + 32);
        try {
            // A string with non-hex characters is rejected with IllegalArgumentException rather
            // than parsed.
            StringUtilities.hexStringToByteArray("YOUR_AES_KEY_HEX");
            fail("not a hex key");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void rsaPublicKeysAreCheckedBySize() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.DEFAULT)
                + "-----END PUBLIC KEY-----";
        // A 2048-bit key in PEM form with its header lines passes; a 1024-bit key given as bare
        // Base64 and arbitrary text both fail.
        assertTrue(new RSACryptoManager().validatePublicKey(pem));
        generator.initialize(1024);
        assertFalse(new RSACryptoManager().validatePublicKey(
                Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP)));
        assertFalse(new RSACryptoManager().validatePublicKey("not a key"));
    }

    @Test
    public void compressedPayloadsRoundTripAndCorruptOnesFail() throws Exception {
        // 500 copies of "stamp;" make 3000 bytes, which must compress to under 300.
        byte[] payload = StringUtilities.repeat("stamp;", 500).getBytes(StandardCharsets.UTF_8);
        byte[] compressed = zcompress.compress(payload);
        assertTrue(compressed.length < payload.length / 10);
        assertArrayEquals(payload, zcompress.decompress(compressed));
        try {
            // Four bytes that are not a zlib stream must raise IOException.
            zcompress.decompress(new byte[]{1, 2, 3, 4});
            fail("not zlib data");
        } catch (IOException expected) {
        }
    }
}
