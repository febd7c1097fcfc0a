package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Proxy;

/** A key tag written behind the licence gate unlocks the safe; another tag does not. */
@RunWith(RobolectricTestRunner.class)
public class NfcKeyTest {
    /** What the tag holds once written. */
    private final NdefMessage[] onTag = new NdefMessage[1];

    /** A writable NTAG-like tag (NfcA, MifareUltralight, Ndef) whose reader stores what is written. */
    private Tag tag(byte[] id) {
        // The proxy answers the tag service: present, NDEF and up to date are true, a write stores
        // the message and reports 0, and any other call gets 0, false or null by its return type.
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[] { INfcTag.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isTagUpToDate":
                        case "isNdef":
                        case "isPresent":
                            return true;
                        case "ndefWrite":
                            // The written message is the second argument.
                            onTag[0] = (NdefMessage) args[1];
                            return 0;
                        default:
                            return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
                    }
                });
        Bundle ndef = new Bundle();
        ndef.putInt("ndefmaxlength", 137);
        ndef.putInt("ndefcardstate", 2);
        ndef.putInt("ndeftype", 2);
        // The extras bundles pair with the tech ids by position, so only the third, for Ndef,
        // carries values.
        Tag tag = new Tag(id, new int[] { 1, 9, 6 }, new Bundle[] { new Bundle(), new Bundle(), ndef }, 1, 0, service);
        // Robolectric's stand-in for connect() only flags the Ndef object; the platform's also marks the tag.
        tag.setConnectedTechnology(6);
        return tag;
    }

    private static Intent read(NdefMessage message, byte[] id) {
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, id)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { message });
    }

    @Test
    public void writtenTagUnlocksAnotherDoesNot() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app());
        ((ShadowNfcAdapter) Shadow.extract(adapter)).setEnabled(true);
        firstRun("nfc pw");
        SafeboxPreferencesActivity hub = Robolectric.buildActivity(SafeboxPreferencesActivity.class).setup().get();
        // Creating a key is gated: the not-licensed dialog shows and no writer starts, so the
        // writer is built directly below.
        clickPreference(hub, "create_nfc_key");
        assertNotLicensed();
        assertNull(shadowOf(hub).getNextStartedActivity());

        // The id read later for the wrong tag differs from this one only in its last byte.
        byte[] id = { 4, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66 };
        ActivityController<SafeboxNfcWriteActivity> writer = Robolectric.buildActivity(SafeboxNfcWriteActivity.class).setup();
        writer.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag(id)).putExtra(NfcAdapter.EXTRA_ID, id));
        assertNotNull(onTag[0]);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains(writer.get().getString(R.string.master_key_successfully_written_to_tag)));
        String stored = PreferenceManager.getDefaultSharedPreferences(app()).getString(SafeboxNfcWriteActivity.MASTER_KEY_PREF, "");
        // A key is stored, and it does not hold the password as plain text.
        assertFalse(stored.isEmpty() || stored.contains("nfc pw"));

        SafeboxActivity unlock = launch();
        // Empties the queue of started screens so none of them is mistaken for the safe opening.
        while (shadowOf(unlock).getNextStartedActivity() != null) {
            // the screens opened before
        }
        // The unlock screen holds NFC foreground dispatch, so tag intents reach it.
        assertSame(unlock, ((ShadowNfcAdapter) Shadow.extract(adapter)).getEnabledActivity());
        // Same message, different id: the safe must stay closed.
        unlock.onNewIntent(read(onTag[0], new byte[] { 4, 0x11, 0x22, 0x33, 0x44, 0x55, 0x67 }));
        idle();
        assertFalse(opened(unlock));
        unlock.onNewIntent(read(onTag[0], id));
        // The matching id opens the safe, which happens later, hence the wait.
        waitFor(() -> opened(unlock));
    }
}
