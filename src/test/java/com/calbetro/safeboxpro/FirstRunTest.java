/*
 * Runs first-time setup with "secret1", then checks three things: the folder list shows the three
 * starter folders, the database file exists in the database directory, and the stored init check
 * decrypts only with the same secret.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.utils.CryptoAES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first run creates the database and opens the starter folders; the init check needs the secret. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    @Test
    public void firstRunCreatesSafeAndOpensStarterFolders() {
        SafeboxFoldersListActivity folders = firstRun("secret1");

        String shown = texts(folders.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Finance") && shown.contains("Internet") && shown.contains("Personal"));
        assertTrue(new java.io.File(AppSettings.getDbDir(), "safeboxpro.db").isFile());
        byte[] check = SafeboxDatabase.getInitCheck();
        // The init check is how a password is verified: decryption gives a non-null result with
        // the secret used at setup and null with any other.
        assertNotNull(new CryptoAES("secret1").decryptString(check));
        assertNull(new CryptoAES("secret2").decryptString(check));
    }
}
