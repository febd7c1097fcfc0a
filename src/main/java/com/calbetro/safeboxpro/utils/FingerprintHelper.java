/*
 * Stores the master password in default preferences, encrypted with an AES/CBC key held in the
 * Android keystore, reads it back, and starts or stops fingerprint authentication. The private
 * constructor, reached through getInstance, sets up the manager, cipher and key only on API 23 or
 * higher when hardware and enrolled fingerprints exist. Otherwise prefs stays null, so
 * storeMasterPass returns false and getMasterPass returns null. One cipher object is shared:
 * storeMasterPass and getMasterPass each re-initialise it, and startListening wraps it in the
 * CryptoObject passed to authenticate.
 */
package com.calbetro.safeboxpro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import android.util.Base64;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public final class FingerprintHelper {

	private static final String TAG = "SafeboxFingerprint";

	private static final String KEY_ALIAS = "SafeboxPass";

	private static final String MASTER_PASS_PREF_KEY = "tmpHjjsgytem";

	private static Context appContext = null;

	/**
	 * Created lazily, and left unassigned if the constructor throws, so the next getInstance call
	 * tries again.
	 */
	private static FingerprintHelper instance = null;

	private SharedPreferences prefs = null;

	private FingerprintManager fingerprintManager = null;

	private Cipher cipher = null;

	private KeyStore keyStore = null;

	private KeyGenerator keyGenerator = null;

	private SecretKey secretKey = null;

	private CancellationSignal cancellationSignal;

	/**
	 * Package-visible; set false when listening starts and true by stopListening.
	 */
	boolean stopped;

	/**
	 * Prevents a second authenticate call; within this class, only stopListening clears it.
	 */
	boolean listening = false;

	private FingerprintHelper() {
		AppLog.logInfo("SafeboxFingerprint()");

		appContext = SafeboxApplication.getAppContext();

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				fingerprintManager = appContext.getSystemService(FingerprintManager.class);

				// Without hardware or an enrolled fingerprint at this point, nothing else is set
				// up, and later calls find prefs null.
				if (this.isAvailable()) {

					cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

					keyStore = KeyStore.getInstance("AndroidKeyStore");

					keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

					keyStore.load(null);

					// The key is looked up by alias first, so it persists across runs and is
					// generated only once.
					secretKey = (SecretKey)keyStore.getKey(KEY_ALIAS, null);

					if (secretKey == null) {
						AppLog.logInfo("SafeboxFingerprint() No key found in the KeyStore, generating a new one");
						keyGenerator.init(
							new KeyGenParameterSpec.Builder(
								KEY_ALIAS,
								KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
							)
								.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
								.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
								.build()
						);
						// The new key is read back from the keystore rather than taken from the
						// generator, and a null result is treated as a failure.
						keyGenerator.generateKey();
						secretKey = (SecretKey)keyStore.getKey(KEY_ALIAS, null);
						if (secretKey != null)
							AppLog.logInfo("SafeboxFingerprint() New key generated successfully");
						else
							throw new RuntimeException("Failed when trying to load generated key from the KeyStore");
					}
					else {
						AppLog.logInfo("SafeboxFingerprint() Previously generated key found");
					}

					prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
				}
			}
			else {
				AppLog.logInfo("SafeboxFingerprint() SDK API less than 23");
			}
		} catch (Exception e) {
			AppLog.logThrowable(e);
			// Any setup failure reaches the caller of getInstance as a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	public static FingerprintHelper getInstance() {
		if (instance == null)
			instance = new FingerprintHelper();
		return instance;
	}

	public void startListening(FingerprintListener callback) {
        AppLog.logInfo("SafeboxFingerprint.startListening() " + isAvailable());
		if (this.isAvailable()) {
			if (listening) {
                AppLog.logInfo("SafeboxFingerprint.startListening() already listening");
			}
			else {
				cancellationSignal = new CancellationSignal();
				stopped = false;
				// Passes flags 0 and a null handler; results go to FingerprintAuthCallback, which
				// receives both this helper and the caller's listener.
				fingerprintManager.authenticate(
					new FingerprintManager.CryptoObject(cipher),
					cancellationSignal,
					0,
					new FingerprintAuthCallback(this, callback),
					null
				);
				listening = true;
			}
		}
	}

	public boolean storeMasterPass(String password) {
        AppLog.logInfo("SafeboxFingerprint.putMasterPass()");
		boolean result = false;
		if (prefs == null) {
            AppLog.logInfo("SafeboxFingerprint.putMasterPass() 'sharedPreferences' not initialized");
		}
		else {
			try {
				// Initialising for encryption without an IV lets the cipher choose one, which
				// getIV then reads so it can be stored ahead of the ciphertext.
				cipher.init(Cipher.ENCRYPT_MODE, secretKey);
				byte[] encryptedBytes = cipher.doFinal(password.getBytes());
				byte[] ivBytes = cipher.getIV();
				// The layout is IV then ciphertext; e.g. a 5-byte password pads to one 16-byte
				// block, giving 16 + 16 = 32 bytes, or 44 Base64 characters before the line break
				// DEFAULT adds.
				byte[] concatBytes = new byte[ivBytes.length + encryptedBytes.length];
				System.arraycopy(ivBytes, 0, concatBytes, 0, ivBytes.length);
				System.arraycopy(encryptedBytes, 0, concatBytes, ivBytes.length, encryptedBytes.length);
				String base64Encoded = Base64.encodeToString(concatBytes, Base64.DEFAULT);
				prefs.edit().putString(MASTER_PASS_PREF_KEY, base64Encoded).commit();
				// Reads the value back and decrypts it to confirm the round trip. A mismatch
				// throws, is logged, and the method returns false, but the written preference
				// stays.
				if (this.getMasterPass() != null && this.getMasterPass().equals(password))
					result = true;
				else
					throw new RuntimeException("Error while storing masterpass");
			} catch (Exception e) {
				AppLog.logThrowable(e);
			}
		}
		return result;
	}

	public boolean isAvailable() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintManager != null && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
	}

	public boolean isHardwareDetected() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintManager != null && fingerprintManager.isHardwareDetected();
	}

	public boolean hasEnrolledFingerprints() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
	}

	public void clearMasterPass() {
        AppLog.logInfo("SafeboxFingerprint.clearMasterPass()");
		// Removes only the preference; the keystore key is kept for later stores.
		if (prefs != null)
			prefs.edit().remove(MASTER_PASS_PREF_KEY).commit();
	}

	public boolean isMasterPassStored() {
        AppLog.logInfo("SafeboxFingerprint.isMasterPassStored()");
		// Decrypts the value just to test for presence, so a stored value that fails to decrypt
		// counts as absent.
		return (this.getMasterPass() != null);
	}

	public String getMasterPass() {
        AppLog.logInfo("SafeboxFingerprint.getMasterPass()");
		String result = null;
		if (prefs == null) {
            AppLog.logInfo("SafeboxFingerprint.getMasterPass() 'sharedPreferences' not initialized");
		}
		else if (prefs.contains(MASTER_PASS_PREF_KEY)) {
			try {
				String base64Encrypted = prefs.getString(MASTER_PASS_PREF_KEY, null);
				if (base64Encrypted != null && !base64Encrypted.isEmpty()) {
					// stored value is the 16-byte IV followed by the ciphertext
					byte[] encrypted = Base64.decode(base64Encrypted, Base64.DEFAULT);
					// 16 bytes is the AES block size, which matches the IV length that
					// storeMasterPass writes.
					byte[] ivBytes = new byte[16];
					System.arraycopy(encrypted, 0, ivBytes, 0, ivBytes.length);
					byte[] originalBytes = new byte[encrypted.length - ivBytes.length];
					System.arraycopy(encrypted, ivBytes.length, originalBytes, 0, originalBytes.length);
					IvParameterSpec ivParamSpec = new IvParameterSpec(ivBytes);
					cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParamSpec);
					byte[] decryptedBytes = cipher.doFinal(originalBytes);
					// getBytes and new String both use the platform default charset, so the text
					// round-trips on the same device.
					result = new String(decryptedBytes);
				}
				else {
                    AppLog.logInfo("SafeboxFingerprint.getMasterPass() got wrong 'base64Encrypted'");
				}
			} catch (Exception e) {
				AppLog.logThrowable(e);
			}
		}
		return result;
	}

	public void stopListening() {
        AppLog.logInfo("SafeboxFingerprint.stopListening() " + (cancellationSignal != null));
		// With no active signal, only the listening flag is reset.
		if(cancellationSignal != null) {
			stopped = true;
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
		listening = false;
	}

}
