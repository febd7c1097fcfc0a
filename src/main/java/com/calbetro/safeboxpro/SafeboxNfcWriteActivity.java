/*
 * Turns an NFC tag into a physical key for unlocking the safebox. While this activity is in front,
 * it claims tag-discovered intents. onNewIntent checks the tag's technologies and whether it can
 * be written, then writes a random token to it through writeTag. Only after a successful write
 * does it store the master password in shared preferences, encrypted under a key built from that
 * token plus the tag id. encrypt and decrypt share one layout: a 16-byte IV followed by AES-CBC
 * ciphertext, keyed by the SHA-256 of the key bytes. Foreground dispatch is switched on in
 * onResume and off in onPause, next to the delayed locker.
 */
package com.calbetro.safeboxpro;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import android.util.Base64;
import com.calbetro.utils.Popuper;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SafeboxNfcWriteActivity extends Activity
{
    /**
     * Shared-preferences key under which onNewIntent stores the Base64 text of the encrypted
     * master password. It is public static, so other classes can reach the same entry.
     */
    public static final String MASTER_KEY_PREF = "jfnHbggde";
    private static final String TAG = "SafeboxNfcWriteActivity";

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    private IntentFilter[] intentFilters;
    private Context context;
    private BackButtonLogic backPressHandler;
    /**
     * Checked in onPause: while false, leaving the screen starts the delayed lock.
     * onActivityResult resets it to false.
     */
    private boolean lockSuppressed = false;

    /**
     * Returns true only when the list holds MifareUltralight, NfcA, and at least one of Ndef or
     * NdefFormatable, in any order. For example {NfcA, MifareUltralight, NdefFormatable} passes,
     * while {NfcA, Ndef} fails because MifareUltralight is missing. A null list throws in the
     * loop.
     */
    public static boolean hasRequiredTechs(String[] techList) {

        boolean hasMifare = false;
        boolean hasNfcA = false;
        boolean hasNdef = false;

        for(String tech : techList) {
            if(tech.equals("android.nfc.tech.MifareUltralight")) {
                hasMifare = true;
            } else if(tech.equals("android.nfc.tech.NfcA")) {
                hasNfcA = true;
            } else if(tech.equals("android.nfc.tech.Ndef") || tech.equals("android.nfc.tech.NdefFormatable")){
                hasNdef = true;
            }
        }

        if(!hasMifare || !hasNfcA || !hasNdef) {
            return false;
        } else {
            return true;
        }
    }

    private NdefMessage createNdefMessage(String data) {
        // The payload goes into a text/plain MIME record as its default-charset bytes. That is
        // harmless for the ASCII Base64 text passed in by onNewIntent.
        NdefRecord textRecord = NdefRecord.createMime("text/plain", data.getBytes());

        // Android Application Record so the tag opens this application
        NdefRecord appRecord = NdefRecord.createApplicationRecord("com.calbetro.safeboxpro");

        // Record order is fixed: the data record comes first and the application record second.
        NdefMessage ndefMessage = new NdefMessage(new NdefRecord[] { textRecord, appRecord });

        return ndefMessage;
    }

    /**
     * An already-NDEF tag counts as writable only after connecting and seeing isWritable. The
     * connection is closed on both paths so that writeTag can connect again. A tag that is only
     * NdefFormatable is accepted without any check. Any exception shows a read-failure popup and
     * yields false.
     */
    private boolean isTagWritable(Tag tag) {
        boolean result = false;

        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();

                if (!ndef.isWritable()) {
                    ndef.close();
                    return result;
                }

                ndef.close();

                result = true;
            } else if (NdefFormatable.get(tag) != null) {
                result = true;
            }
        } catch (Exception e) {
            Popuper.windowError(context, R.string.tag_read_failed, null);
        }

        return result;
    }

    /**
     * Reverses encrypt. The first 16 bytes of binaryData are the IV and the rest is ciphertext.
     * The AES key is the 32-byte SHA-256 digest of key, so a key of any length works. Input
     * shorter than 16 bytes makes the array copy throw. A wrong key or altered data usually
     * surfaces as BadPaddingException from doFinal.
     */
    public static byte[] decrypt(byte[] key, byte[] binaryData) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");

        SecretKey sk = new SecretKeySpec(sha256.digest(key), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        byte[] iv = new byte[16];
        System.arraycopy(binaryData, 0, iv, 0, iv.length);
        // Ciphertext length is the input minus the IV; for a 48-byte input that leaves 32 bytes.
        byte[] data = new byte[binaryData.length - iv.length];
        System.arraycopy(binaryData, iv.length, data, 0, data.length);
        AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv);

        cipher.init(Cipher.DECRYPT_MODE, sk, paramSpec);

        return cipher.doFinal(data);
    }

    private byte[] encrypt(byte[] key, byte[] binaryData) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");

        SecretKey sk = new SecretKeySpec(sha256.digest(key), "AES");

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

        // Initialised without an IV, so the cipher generates a random one, read back with getIV
        // after encrypting. Each call therefore gives different output for the same input.
        cipher.init(Cipher.ENCRYPT_MODE, sk);

        byte[] data = cipher.doFinal(binaryData);

        byte[] iv = cipher.getIV();

        // Output is the IV followed by the ciphertext, the layout decrypt expects. For a 20-byte
        // input, PKCS7 pads to 32 bytes, giving 16 + 32 = 48 bytes.
        byte[] result = new byte[iv.length + data.length];

        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(data, 0, result, iv.length, data.length);

        return result;
    }

    /**
     * Never returns null. Each branch, and the outer catch for any exception not handled by the
     * inner format try, sets a WriteResult holding a success flag and a message.
     */
    public WriteResult writeTag(NdefMessage message, Tag tag) {
        AppLog.logInfo(TAG + ".writeTag()");

        // Serialized length of the whole message, compared with the tag's capacity below.
        int messageSize = message.toByteArray().length;

        WriteResult result = null;

        try {
            // If the tag is already formatted, just write the message to it
            // Ndef tech stands for NFC Data Exchange Format.
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();

                // Make sure the tag is writable
                if (!ndef.isWritable()) {
                    result = new WriteResult(this, false, R.string.tag_read_only);
                } else {
                    // Check if there's enough space on the tag for the message
                    int size = ndef.getMaxSize();

                    // For example, capacity 46 with an 80-byte message gives a failure whose text
                    // is formatted with 46 and 80, and nothing is written.
                    if (size < messageSize) {
                        result = new WriteResult(this, false, String.format(getResources().getString(R.string.tag_capacity_is_message_is), size, messageSize));
                    } else {
                        ndef.writeNdefMessage(message);

                        AppLog.logInfo(TAG + ".writeTag() Wrote message to pre-formatted tag.");

                        result = new WriteResult(this, true, R.string.master_key_successfully_written_to_tag);
                    }
                }
            } else {
                // if the tag is not formatted, format it with the message
                NdefFormatable format = NdefFormatable.get(tag);

                if (format != null) {
                    try {
                        format.connect();
                        // format writes the message as part of formatting, so no separate write
                        // follows.
                        format.format(message);

                        AppLog.logInfo(TAG + ".writeTag() Formatted tag and wrote message.");

                        result = new WriteResult(this, true, R.string.master_key_successfully_written_to_tag);
                    } catch (IOException e) {
                        result = new WriteResult(this, false, "Failed to format tag.");
                    }
                } else {
                    result = new WriteResult(this, false, "Tag doesn't support NDEF");
                }
            }
        } catch (Exception e) {
            result = new WriteResult(this, false, "Failed to write tag");
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfo(TAG + ".onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);

        // Any return from a started activity clears the flag, so the next onPause starts the
        // delayed lock again.
        lockSuppressed = false;
    }

    @Override
    public void onBackPressed() {
        backPressHandler.onBackButtonPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        AppLog.logInfo(TAG + ".onConfigurationChanged()");

        AppSettings.applyConfiguration(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configuration is applied before the layout is inflated, so the layout is built under it.
        AppSettings.applyConfiguration(this);

        if (AppSettings.isAnimationEnabled()) {
            overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
        }

        AppSettings.initActivity(this, savedInstanceState);

        setContentView(R.layout.safebox_write_nfc);

        context = this;

        AppLog.logInfo(TAG + ".onCreate()");

        backPressHandler = new BackButtonLogic(context, null);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // Tag intents are re-delivered to this same activity. SINGLE_TOP lets an instance already
        // on top receive them through onNewIntent instead of being recreated.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);

        // Only the tag-discovered action is dispatched here while in front, and onNewIntent
        // ignores every other action.
        intentFilters = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED), };
    }

    @Override
    protected void onDestroy() {
        AppLog.logInfo(TAG + ".onDestroy()");

        // Drops any lock still pending from onPause once the activity is gone.
        DelayLocker.cancel(this);

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLog.logInfo(TAG + ".onNewIntent()");

        super.onNewIntent(intent);

        String action = intent.getAction();

        if(NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            AppLog.logInfo(TAG + ".onNewIntent() TAG_DISCOVERED");
            final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            // A tag without the required technologies gets an error popup, and nothing is written
            // to it.
            if(hasRequiredTechs(tag.getTechList())) {
                AppLog.logInfo(TAG + ".onNewIntent() Techs supported");

                if (isTagWritable(tag)) {
                    AppLog.logInfo(TAG + ".onNewIntent() Tag writable");

                    // Twenty random bytes form the token. Only these bytes go onto the tag,
                    // Base64-encoded as 28 characters in the text record; the tag id does not.
                    byte[] rand = new byte[20];
                    (new SecureRandom()).nextBytes(rand);

                    byte[] tagId = tag.getId();

                    // The encryption key is the token followed by the tag's hardware id, for
                    // example 20 + 7 = 27 bytes for a 7-byte id. With an empty id it is just the
                    // 20 token bytes. The saved ciphertext can only be decrypted with both the
                    // token and that id.
                    byte[] uid = new byte[rand.length + tagId.length];

                    System.arraycopy(rand, 0, uid, 0, rand.length);

                    if (tagId.length > 0) {
                        System.arraycopy(tagId, 0, uid, rand.length, tagId.length);
                    }

                    String encoded = Base64.encodeToString(rand, Base64.DEFAULT);

                    NdefMessage ndefMessage = createNdefMessage(encoded);

                    WriteResult result = writeTag(ndefMessage, tag);

                    AppLog.logInfo(TAG + ".onNewIntent() " + result.toString());

                    // The preference is written only after the tag write succeeds, so a failed
                    // write leaves any earlier stored value in place.
                    if (result.getSuccess()) {
                        // persist uid
                        try
                        {
                            // The master password is the plaintext here and uid is the key;
                            // getBytes uses the default charset.
                            byte[] masterPassword = SafeboxDatabase.getCipher().getMasterPassword().getBytes();

                            byte[] encryptedUid = encrypt(uid, masterPassword);

                            String forSave = Base64.encodeToString(encryptedUid, Base64.DEFAULT);

                            // commit writes synchronously, before the info popup appears.
                            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MASTER_KEY_PREF, forSave).commit();

                            Popuper.windowInfo(context, result.getMessage(), new NfcWriteDismissListener(this));
                        } catch (InvalidKeyException | NoSuchAlgorithmException
                                | NoSuchPaddingException
                                | IllegalBlockSizeException | BadPaddingException e)
                        {
                            // Crypto failures are logged and shown as a generic error. The tag
                            // already holds the new token at this point, but no preference is
                            // saved for it.
                            AppLog.logThrowable(e);
                            Popuper.windowError(context, "Error!", null);
                        }
                    } else {
                        Popuper.windowError(context, result.getMessage(), null);
                    }
                } else {
                    AppLog.logInfo(TAG + ".onNewIntent() Tag not writable");
                    Popuper.windowError(context, R.string.tag_read_only, null);
                }
            } else {
                AppLog.logInfo(TAG + ".onNewIntent() Techs not supported");
                Popuper.windowError(context, R.string.tag_not_supported, null);
            }
        }
    }

    @Override
    protected void onPause() {
        AppLog.logInfo(TAG + ".onPause()");

        // The delayed lock starts whenever the activity leaves the foreground unless
        // lockSuppressed is set. onResume cancels it.
        if (!lockSuppressed)
        {
            DelayLocker.start(this);
        }

        if (AppSettings.isAnimationEnabled()) {
            overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
        }

        super.onPause();

        // Uses the same null-and-enabled check as onResume, so dispatch is only disabled under the
        // condition in which it was enabled.
        if (nfcAdapter != null && nfcAdapter.isEnabled())
        {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        AppLog.logInfo(TAG + ".onResume()");

        DelayLocker.cancel(this);

        AppSettings.onActivityResume(this);

        super.onResume();

        if (nfcAdapter != null && nfcAdapter.isEnabled())
        {
            // Enabled after super.onResume so that this activity receives tag intents while it is
            // in front. The null tech list leaves the choice of tags to intentFilters alone.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppLog.logInfo(TAG + ".onSaveInstanceState()");

        // AppSettings writes its state into the bundle before the framework adds its own.
        AppSettings.saveState(outState);

        super.onSaveInstanceState(outState);
    }
}
