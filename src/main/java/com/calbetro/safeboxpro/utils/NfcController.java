/*
 * Reads an encrypted master password from NFC tags and manages foreground dispatch so that tags
 * reach the hosting activity. setup must run before enableDispatch, because it creates the
 * adapter, a pending intent that reopens the same activity, and a filter for NDEF data of any MIME
 * type. disableDispatch undoes enableDispatch. extractMasterPass takes the delivered intent and
 * accepts only one message with two records: the app's marker record and a MIME record. It
 * decrypts the MIME payload joined with the tag id, using a key kept in default shared
 * preferences.
 */
package com.calbetro.safeboxpro.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.calbetro.safeboxpro.SafeboxNfcWriteActivity;
import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class NfcController {

    private final static String TAG = NfcController.class.getSimpleName();
    private NfcAdapter nfcAdapter;
    
    private PendingIntent pendingIntent;
    private IntentFilter[] filters;
    private Activity activity = null;
    
    public NfcController(Activity activity) {
        this.activity = activity;
    }

    
    /**
     * Returns null when the tag does not have that exact shape, when no key is stored, or when
     * decoding or decryption throws one of the caught exceptions.
     */
    public String extractMasterPass(Intent intent) {
        AppLog.logInfo(TAG + ".extractMasterPass()");
        
        // The tag id may be missing from the intent; it is then treated as zero-length when the
        // key data is assembled.
        byte[] tagId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        
        String key64 = null;
        boolean isSafeboxAppTag = false;
        
        if (rawMsgs != null) {
            AppLog.logInfo(TAG + ".onNewIntent() rawMsgs.length=" + rawMsgs.length);
            if (rawMsgs.length == 1) {
                NdefMessage ndefMessage = (NdefMessage) rawMsgs[0];
                NdefRecord[] records = ndefMessage.getRecords();
                AppLog.logInfo(TAG + ".onNewIntent() records.length=" + records.length);
                if (records.length == 2) {
                    for (NdefRecord record : records) {
                        byte[] payload = record.getPayload();
                        // Payload bytes become chars one by one with no charset decoding, which
                        // gives the expected text for plain ASCII such as the marker and Base64
                        // data.
                        String payloadString = "";
                        for (int i = 0; i < payload.length; i++) {
                            payloadString = payloadString + (char) payload[i];
                        }

                        // Record order does not matter: the loop flags whichever kind it meets,
                        // and a second MIME record would replace key64.
                        if (record.getTnf() == NdefRecord.TNF_EXTERNAL_TYPE && "com.calbetro.safeboxpro".equals(payloadString)) {
                            isSafeboxAppTag = true;
                            AppLog.logInfo(TAG + ".onNewIntent() isSafeboxAppTag!");

                        } else if (record.getTnf() == NdefRecord.TNF_MIME_MEDIA) {
                            AppLog.logInfo(TAG + ".onNewIntent() got key64!");
                            key64 = payloadString;
                        }
                    }
                    if (isSafeboxAppTag && key64 != null) {
                        try {
                            SharedPreferences sharedPref = PreferenceManager
                                    .getDefaultSharedPreferences(activity);
                            String nfcKey = sharedPref.getString("jfnHbggde", "");
                            // An empty stored value means no key has been set up, so the method
                            // falls through to return null.
                            if (!nfcKey.isEmpty()) {
                                // encrypted data is the decoded payload followed by the tag id
                                byte[] keyData = Base64.decode(key64, Base64.DEFAULT);
                                byte[] tag = tagId;
                                // Example: a 48-byte decoded payload and a 7-byte tag id give a
                                // 55-byte array, payload first and then id; with no id the array
                                // is just the payload.
                                byte[] totalKeyData = new byte[keyData.length + (tag == null ? 0 : tag.length)];
                                System.arraycopy(keyData, 0, totalKeyData, 0, keyData.length);
                                if (tag != null && tag.length > 0) {
                                    System.arraycopy(tag, 0, totalKeyData, keyData.length, tag.length);
                                }
                                // The decrypted bytes are turned into a String with the platform
                                // default charset.
                                return new String(SafeboxNfcWriteActivity.decrypt(totalKeyData,
                                        Base64.decode(nfcKey, Base64.DEFAULT)));
                            }
                        } catch (IllegalArgumentException | InvalidKeyException
                                | InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException e) {
                            AppLog.logThrowable(e);
                        }
                    }
                }
            }
        }
        
        return null;
    }
    
    
    /**
     * The pending intent targets the activity's own class with SINGLE_TOP and CLEAR_TOP, so a
     * scanned tag goes to the running instance through onNewIntent. getDefaultAdapter returns null
     * on devices without NFC, and both dispatch methods check for that.
     */
    public void setup() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        
        Intent intent = new Intent(activity, activity.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);
        
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndef.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            e.printStackTrace();
        }
        filters = new IntentFilter[] { ndef, };
    }

    
    /**
     * Does nothing when the device has no adapter, and only logs when NFC is switched off.
     */
    public void enableDispatch() {
        if (nfcAdapter != null) {
            if (nfcAdapter.isEnabled()) {
                nfcAdapter.enableForegroundDispatch(activity, pendingIntent, filters, null);
            } else {
                AppLog.logInfo(TAG + ".onResume() NFC disabled");
            }
        }
    }

    
    public void disableDispatch() {
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.disableForegroundDispatch(activity);
        }
    }


}
