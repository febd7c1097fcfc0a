package com.calbetro.utils;

import com.calbetro.safeboxpro.utils.AppLog;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES cipher keyed from the master secret (password, PIN or pattern code). Every stored value and
 * every block of an attached file goes through one of these.
 *
 * The key is 256 bits derived from the secret with PBKDF2-HMAC-SHA256. Each ciphertext is a fresh
 * random 16-byte IV followed by the AES/CBC/PKCS5Padding output, so equal plaintexts give different
 * ciphertexts and no caller may look a value up by its ciphertext. A wrong key almost always fails
 * the padding check; the callers that test a secret also compare the MD5 inside the init check.
 *
 * No method throws: a failure is logged and gives null.
 */
public class CryptoAES {
    private static final String CLASS = "CryptoAES";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_DERIVATION = "PBKDF2WithHmacSHA256";
    private static final int KEY_BITS = 256;
    /**
     * Each new instance runs this many PBKDF2 rounds once, so reuse an instance rather than
     * building one per value.
     */
    private static final int ITERATIONS = 10000;
    private static final int IV_LENGTH = 16;
    // The database keeps no salt of its own, so one fixed salt serves every safe.
    private static final byte[] SALT = "com.calbetro.safeboxpro.CryptoAES".getBytes(Charset.forName("UTF-8"));

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Shared by all instances; encrypt draws a fresh IV from it on every call.
     */
    private static final SecureRandom random = new SecureRandom();

    private String masterPassword;
    private SecretKeySpec key;

    /**
     * A null or empty password leaves the cipher not ready.
     */
    public CryptoAES(String password) {
        if (password == null || password.length() == 0) {
            AppLog.logInfo(CLASS + "() empty password, cipher not ready");
            return;
        }
        try {
            // The SALT and the iteration count are fixed, so the same secret always derives the
            // same key, and stored data can be read again. Changing either one makes existing data
            // unreadable.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), SALT, ITERATIONS, KEY_BITS);
            byte[] keyBytes = SecretKeyFactory.getInstance(KEY_DERIVATION).generateSecret(spec).getEncoded();
            // The spec's copy of the password chars is wiped once the key bytes exist.
            spec.clearPassword();
            key = new SecretKeySpec(keyBytes, "AES");
            // This is set only after the key is derived, so getMasterPassword() is null whenever
            // the cipher is not ready.
            masterPassword = password;
        } catch (GeneralSecurityException e) {
            AppLog.logThrowable(e);
            key = null;
        }
    }

    public boolean getIsReady() {
        return key != null;
    }

    public String getMasterPassword() {
        return masterPassword;
    }

    /**
     * Forgets the key and the password; the cipher is not ready afterwards.
     */
    public void reset() {
        key = null;
        masterPassword = null;
    }

    public byte[] encrypt(byte[] data) {
        return data == null ? null : encrypt(data, data.length);
    }

    /**
     * Encrypts the first len bytes of data (a file chunk read into a larger buffer) as one
     * ciphertext.
     */
    public byte[] encrypt(byte[] data, int len) {
        if (data == null || key == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            // PKCS5 padding always adds 1 to 16 bytes: 20 bytes give 32 of ciphertext and 48 in
            // all, 16 bytes also give 48, and 0 bytes give 32.
            byte[] result = new byte[IV_LENGTH + cipher.getOutputSize(len)];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            int written = cipher.doFinal(data, 0, len, result, IV_LENGTH);
            // getOutputSize may be larger than what doFinal wrote, so the array is cut to the IV
            // plus the bytes written.
            return written + IV_LENGTH == result.length ? result : Arrays.copyOf(result, IV_LENGTH + written);
        } catch (GeneralSecurityException e) {
            AppLog.logThrowable(e);
            return null;
        }
    }

    public byte[] decrypt(byte[] data) {
        return data == null ? null : decrypt(data, data.length);
    }

    /**
     * Decrypts the first len bytes of data (one block of a file read into a reused buffer). Gives
     * null when the data is too short, damaged or encrypted with another key.
     */
    public byte[] decrypt(byte[] data, int len) {
        if (data == null || key == null) {
            return null;
        }
        // The data must hold at least the IV plus one block, and the rest must be whole 16-byte
        // blocks. For example, 32 and 48 pass and 40 fails. Nothing encrypt produces is shorter
        // than 32.
        if (len > data.length || len < IV_LENGTH + 16 || (len - IV_LENGTH) % 16 != 0) {
            AppLog.logInfo(CLASS + ".decrypt() not a ciphertext, length " + len);
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is read back from the first 16 bytes, where encrypt put it.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, len - IV_LENGTH);
        } catch (BadPaddingException e) {
            AppLog.logInfo(CLASS + ".decrypt() wrong key or damaged data");
            return null;
        } catch (GeneralSecurityException e) {
            AppLog.logThrowable(e);
            return null;
        }
    }

    public byte[] encryptString(String text) {
        return text == null ? null : encrypt(text.getBytes(UTF8));
    }

    /**
     * Null for a null blob and for a blob that does not decrypt with this key.
     */
    public String decryptString(byte[] data) {
        byte[] plain = decrypt(data);
        return plain == null ? null : new String(plain, UTF8);
    }

    /**
     * MD5 of the UTF-8 bytes of text, as upper-case hex.
     */
    public static String MD5(String text) {
        return text == null ? null : MD5(text.getBytes(UTF8));
    }

    /**
     * MD5 of data, as upper-case hex.
     */
    public static String MD5(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            // The 16 digest bytes give 32 hex characters.
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            AppLog.logThrowable(e);
            return null;
        }
    }

    /**
     * Parses hex text (two digits a byte, either case), as a backup stores its blobs.
     */
    public static byte[] toByte(String hex) {
        if (hex == null) {
            return null;
        }
        // Two digits a byte; with an odd length the last digit is not read.
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking turns a negative byte into 0..255, so -1 prints as "FF" with no sign
            // extension.
            sb.append(String.format(Locale.US, "%02X", b & 0xff));
        }
        return sb.toString();
    }
}
