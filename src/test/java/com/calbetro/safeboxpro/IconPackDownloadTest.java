/*
 * Feeds a one-icon pack, plus an IconPacks.json index describing it, into the cloud folder used by
 * the download flow. The test then goes from Tools to the gallery and opens the add menu's last
 * entry. It checks that the pack is listed, downloaded byte for byte into the local icon pack
 * directory, and imported so that its icon's thumbnail equals the original PNG.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.widget.ListView;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxsyncer.standin.CloudFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

/** Icon pack download: icon packs listed and fetched through the syncer's IGetFileService, then imported. */
@RunWith(RobolectricTestRunner.class)
public class IconPackDownloadTest {

    @Test
    public void packListedDownloadedAndImported() throws Exception {
        SafeboxFoldersListActivity folders = firstRun("pw");
        UUID rid = UUID.randomUUID();
        byte[] png = png(Color.TRANSPARENT, 48, 48);
        // The pack holds one transparent 48×48 PNG under a random id; the id is what the import is
        // later checked by.
        byte[] sbip = iconPack(rid, png);
        File cloud = CloudFolder.getIconPacksDir(app());
        cloud.mkdirs();
        Files.write(new File(cloud, "mini.sbip").toPath(), sbip);
        // The index's size field is set to the real pack length, so the listed size matches the
        // file served.
        Files.write(new File(cloud, "IconPacks.json").toPath(), ("{\"packs\":[{\"alias\":\"mini\",\"count\":1,\"size\":" + sbip.length
                + ",\"en\":{\"title\":\"Mini pack\",\"description\":\"One icon\"}}]}").getBytes());

        folders.showToolsMenu();
        // Item 1 of the Tools list opens the gallery for a result.
        tap(dialog().findViewById(R.id.items_list), 1);
        SafeboxGalleryActivity gallery = followForResult(folders, SafeboxGalleryActivity.class);
        click(gallery.getWindow().getDecorView(), R.id.topbar_add_button);
        ListView menu = popupMenu();
        // The download entry is the add menu's last item.
        tap(menu, menu.getCount() - 1);
        waitFor(() -> dialog().findViewById(R.id.list) != null);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("[Mini pack]"));
        // Picks the only listed pack; after the confirm the download runs in the background until
        // the import dialog with its icon grid appears.
        tap(dialog().findViewById(R.id.list), 0);
        clickInDialog(R.id.button1layout);
        waitFor(() -> dialog().findViewById(R.id.icons_grid) != null);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("[Mini pack]"));
        assertArrayEquals(sbip, Files.readAllBytes(new File(AppSettings.getIconpacksDir(), "mini.sbip").toPath()));
        clickInDialog(R.id.ok_button);
        // OK imports the icons; the icon file appears in the background, and its stored thumbnail
        // must equal the PNG bytes.
        waitFor(() -> SafeboxIcon.hasIconFile(rid.toString()));
        assertArrayEquals(png, SafeboxIcon.readThumbnailByRid(rid.toString()));
    }
}
