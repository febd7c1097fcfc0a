package com.calbetro.utils;

import com.calbetro.safeboxpro.utils.AppLog;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password-based DES (PBEWithMD5AndDES) keyed by a fixed pass phrase. It wraps files that leave
 * the safe and are read back by any copy of the app: exported templates and icon packs. The key is
 * the same in every copy, so this hides the content from a casual look and nothing more.
 *
 * No method throws: a failure is logged and gives null.
 */
public class DesEncrypter {
    private static final String ALGORITHM = "PBEWithMD5AndDES";
    /**
     * The salt and iteration count shape the key of every file written. Changing either makes
     * earlier exports and icon packs unreadable.
     */
    private static final byte[] SALT = {
            (byte) 0x5a, (byte) 0x17, (byte) 0xc3, (byte) 0x81, (byte) 0x4e, (byte) 0xd2, (byte) 0x09, (byte) 0xb6
    };
    private static final int ITERATIONS = 23;

    private SecretKey key;

    public DesEncrypter(String passPhrase) {
        try {
            // On failure key stays null, and every encrypt or decrypt gives null.
            key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(passPhrase.toCharArray()));
        } catch (GeneralSecurityException e) {
            AppLog.logThrowable(e);
        }
    }

    public byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    /**
     * Null when data was not encrypted with this pass phrase or is damaged.
     */
    public byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            // A new Cipher for each call, so an instance keeps no cipher state between calls.
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(mode, key, new PBEParameterSpec(SALT, ITERATIONS));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            AppLog.logThrowable(e);
            return null;
        }
    }
}
