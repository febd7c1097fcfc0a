package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.ListView;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxsyncer.standin.CloudFolder;
import com.calbetro.utils.DesEncrypter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.UUID;

/** J21 (download): icon packs listed and fetched through the syncer's IGetFileService, then imported. */
@RunWith(RobolectricTestRunner.class)
public class IconPackDownloadTest {

    /** A one-icon pack in the format the gallery's importIconpack reads. */
    private static byte[] pack(UUID rid, byte[] png) throws Exception {
        DesEncrypter des = new DesEncrypter("ICONPACK_KEY_PLACEHOLDER");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write("[com.calbetro.SafeBox Encrypted IconPack]".getBytes());
        byte[] info = des.encrypt("<SafeboxIconPack IconsCount=\"1\"><Title>Mini pack</Title></SafeboxIconPack>".getBytes("UTF8"));
        out.writeInt(info.length);
        out.write(info);
        byte[] icon = des.encrypt(png);
        out.writeLong(rid.getLeastSignificantBits());
        out.writeLong(rid.getMostSignificantBits());
        out.writeInt(icon.length);
        out.write(icon);
        return bytes.toByteArray();
    }

    @Test
    public void packListedDownloadedAndImported() throws Exception {
        SafeboxFoldersListActivity folders = firstRun("pw");
        UUID rid = UUID.randomUUID();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] sbip = pack(rid, png.toByteArray());
        File cloud = CloudFolder.getIconPacksDir(app());
        cloud.mkdirs();
        Files.write(new File(cloud, "mini.sbip").toPath(), sbip);
        Files.write(new File(cloud, "IconPacks.json").toPath(), ("{\"packs\":[{\"alias\":\"mini\",\"count\":1,\"size\":" + sbip.length
                + ",\"en\":{\"title\":\"Mini pack\",\"description\":\"One icon\"}}]}").getBytes());

        folders.showToolsMenu();
        shadowOf((ListView) dialog().findViewById(R.id.items_list)).performItemClick(1);
        SafeboxGalleryActivity gallery = followForResult(folders, SafeboxGalleryActivity.class);
        click(gallery.getWindow().getDecorView(), R.id.topbar_add_button);
        ListView menu = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.items_list);
        shadowOf(menu).performItemClick(menu.getCount() - 1);
        waitFor(() -> dialog().findViewById(R.id.list) != null);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("[Mini pack]"));
        shadowOf((ListView) dialog().findViewById(R.id.list)).performItemClick(0);
        clickInDialog(R.id.button1layout);
        waitFor(() -> dialog().findViewById(R.id.icons_grid) != null);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("[Mini pack]"));
        assertArrayEquals(sbip, Files.readAllBytes(new File(AppSettings.getIconpacksDir(), "mini.sbip").toPath()));
        clickInDialog(R.id.ok_button);
        waitFor(() -> SafeboxIcon.hasIconFile(rid.toString()));
        assertArrayEquals(png.toByteArray(), SafeboxIcon.readThumbnailByRid(rid.toString()));
    }
}
