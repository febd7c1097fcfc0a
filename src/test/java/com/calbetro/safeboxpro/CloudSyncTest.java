/*
 * Tests sync between the safe and a cloud copy that the syncer package's activities keep in this
 * same process. startSync opens the sync screen as the folder menu does. runSync then acts as the
 * syncer: it builds each syncer activity the screen starts and hands back its result, until the
 * screen shows its outcome or a dialog. The cloud copy is an SQLite file under service 1's folder;
 * changeCloud edits it as another device would, and cloudFolders reads back what was uploaded,
 * both through the app's own cipher.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxsyncer.services.CloudExchangeServiceTool;
import com.calbetro.safeboxsyncer.standin.CloudFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sync with the cloud through the syncer app's stand-in (sync is gated: started as the gated menu starts it). */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    /** Starts the sync as the folder menu does, picking the first cloud service. */
    private static SafeboxSyncActivity startSync(SafeboxFoldersListActivity folders) {
        folders.chooseSyncService(SafeboxFoldersListActivity.REQUEST_ROOT);
        tap(dialog().findViewById(R.id.items_list), 0);
        // The intent is only peeked, so it stays queued; its target must be the sync screen, which
        // is then built with that exact intent.
        ShadowActivity.IntentForResult s = shadowOf(folders).peekNextStartedActivityForResult();
        assertEquals(SafeboxSyncActivity.class.getName(), s.intent.getComponent().getClassName());
        return Robolectric.buildActivity(SafeboxSyncActivity.class, s.intent).setup().get();
    }

    /** Plays the syncer: answers each request of the sync screen until it shows a result or asks the user. */
    private static void runSync(SafeboxSyncActivity sync) throws Exception {
        while (true) {
            // The wait ends on a shown result, an open dialog or a request to the syncer package;
            // only the last of these keeps the loop going.
            waitFor(() -> sync.findViewById(R.id.sync_result_layout).getVisibility() == View.VISIBLE
                    || shadowOf(sync).peekNextStartedActivityForResult().intent.getComponent().getPackageName().equals("com.calbetro.safeboxsyncer")
                    || dialog().isShowing());
            ShadowActivity.IntentForResult s = shadowOf(sync).peekNextStartedActivityForResult();
            if (!s.intent.getComponent().getPackageName().equals("com.calbetro.safeboxsyncer")) {
                return;
            }
            // The request is taken off the queue so that the next round does not answer it twice.
            shadowOf(sync).getNextStartedActivityForResult();
            Activity syncer = Robolectric.buildActivity(Class.forName(s.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), s.intent).setup().get();
            // The syncer's result code and intent go back as the answer to that request, which
            // moves the sync to its next step.
            shadowOf(sync).receiveResult(s.intent, shadowOf(syncer).getResultCode(), shadowOf(syncer).getResultIntent());
        }
    }

    /** A whole sync that ends well; the folder list gets the result. */
    private static void sync(SafeboxFoldersListActivity folders) throws Exception {
        SafeboxSyncActivity sync = startSync(folders);
        runSync(sync);
        // A good sync sets the result title to the successed string; OK then finishes the screen,
        // and deliverResult refreshes the folder list.
        assertEquals(sync.getString(R.string.successed), ((android.widget.TextView) sync.findViewById(R.id.result_title_view)).getText().toString());
        click(sync.getWindow().getDecorView(), R.id.ok_button);
        deliverResult(folders, sync);
    }

    private static File cloudDb() {
        return new File(CloudFolder.getServiceDir(app(), 1), "DB/safeboxpro.db");
    }

    /** Another device's change in the cloud copy: a folder renamed, optionally another safe's fingerprint. */
    private static void changeCloud(String from, String to, String fingerprint) {
        // The new modified time is a minute ahead of now, so the rename carries a later time than
        // any local change made so far in the test.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(cloudDb().getPath(), null, 0);
        ContentValues v = new ContentValues();
        v.put("title", SafeboxDatabase.getCipher().encryptString(to));
        v.put("modified", System.currentTimeMillis() + 60000);
        // The folder is found by its decrypted title, so that title must exist in the cloud copy.
        db.update("safebox_folders", v, "rid=?", new String[] { cloudFolders().get(from) });
        if (fingerprint != null) {
            v.clear();
            v.put("fingerprint", fingerprint);
            // With no where clause, every row of safebox_init gets the given fingerprint.
            db.update("safebox_init", v, null, null);
        }
        db.close();
    }

    /** Titles of the folders in the cloud copy, with their rids. */
    private static java.util.Map<String, String> cloudFolders() {
        java.util.Map<String, String> titles = new java.util.HashMap<>();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(cloudDb().getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.query("safebox_folders", new String[] { "rid", "title" }, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // Titles are the keys, so two folders with the same title keep only the rid read
                // last.
                titles.put(SafeboxDatabase.getCipher().decryptString(c.getBlob(1)), c.getString(0));
            }
        }
        db.close();
        return titles;
    }

    /**
     * The first sync uploads the database and the one stored file under the same name. A rename in
     * the cloud and a new local folder and icon then all show on both sides after the second sync.
     */
    @Test
    public void firstSyncUploadsThenChangesOnBothSidesMerge() throws Exception {
        SafeboxFoldersListActivity folders = firstRun("pw");
        File note = new File(app().getCacheDir(), "note.txt");
        Files.write(note.toPath(), "a note".getBytes());
        folders.addFilesToFolder(new File[] { note }, false, false);
        waitFor(() -> texts(folders.getWindow().getDecorView()).contains("note"));

        sync(folders);
        assertTrue(cloudDb().isFile());
        String[] files = AppSettings.getFilesDir().list();
        assertEquals(1, files.length);
        // Stored file bodies go up under DB/Files with their names unchanged.
        assertEquals(Arrays.asList(files), Arrays.asList(new File(cloudDb().getParentFile(), "Files").list()));

        changeCloud("Finance", "Banking", null);
        String icon = SafeboxIcon.storeIcon(null, png(android.graphics.Color.TRANSPARENT, 8, 8));
        SafeboxFolder travel = new SafeboxFolder(SafeboxFolder.ROOT_RID);
        travel.setTitle("Travel");
        SafeboxFolder.addFolder(travel);
        sync(folders);
        String shown = texts(folders.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Banking]") && shown.contains("[Travel]") && !shown.contains("[Finance]"));
        assertTrue(cloudFolders().keySet().containsAll(Arrays.asList("Banking", "Travel")));
        // A new icon is uploaded under DB/Icons, named by its uuid rather than its rid.
        assertTrue(new File(cloudDb().getParentFile(), "Icons/" + SafeboxIcon.findUuidByRid(icon)).isFile());
    }

    /**
     * A cloud copy with another fingerprint makes the sync ask. button1layout puts the local safe
     * over the cloud, so Finance returns there. button2layout takes the cloud copy, after which
     * the safe restarts, opens with the same password, shows Banking and holds a new fingerprint.
     */
    @Test
    public void anotherSafeInTheCloudIsReplacedByFullUploadOrFullDownload() throws Exception {
        SafeboxFoldersListActivity folders = firstRun("pw");
        sync(folders);
        String fingerprint = SafeboxDatabase.getFingerprint();

        changeCloud("Finance", "Banking", "another safe");
        SafeboxSyncActivity sync = startSync(folders);
        runSync(sync);
        clickInDialog(R.id.button1layout);
        runSync(sync);
        assertTrue(cloudFolders().containsKey("Finance") && !cloudFolders().containsKey("Banking"));

        changeCloud("Finance", "Banking", "another safe");
        sync = startSync(folders);
        runSync(sync);
        clickInDialog(R.id.button2layout);
        runSync(sync);
        click(sync.getWindow().getDecorView(), R.id.ok_button);
        unlock(follow(sync, SafeboxActivity.class), "pw", "[Banking]");
        assertNotEquals(fingerprint, SafeboxDatabase.getFingerprint());
    }

    @Test
    public void anExchangeToolServesAnotherCommandAfterItsFirstIsDone() {
        registerSyncer();
        CloudExchangeServiceTool tool = new CloudExchangeServiceTool(app());
        List<Integer> results = new ArrayList<>();
        CloudExchangeServiceTool.OnExchange onExchange = new CloudExchangeServiceTool.OnExchange() {
            public void OnStart() {
            }
            public void OnProgress(String operation, String item, long itemPosition, long itemSize, long overallPosition, long overallSize) {
            }
            public void OnDone(int result, List contentList) {
                results.add(result);
            }
            public void OnConnected() {
            }
        };
        // The second check is sent only after the first has reported through OnDone, and each must
        // end with RESULT_OK, so one tool serves commands one after another.
        tool.checkServiceRunning(onExchange);
        waitFor(() -> results.size() == 1);
        tool.checkServiceRunning(onExchange);
        waitFor(() -> results.size() == 2);
        assertEquals(Arrays.asList(CloudExchangeServiceTool.RESULT_OK, CloudExchangeServiceTool.RESULT_OK), results);
    }
}
