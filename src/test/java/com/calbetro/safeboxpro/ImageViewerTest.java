/*
 * Drives the image viewer under Robolectric with two added images. It checks the 1:1 zoom, panning
 * by drag, next and previous, full screen, and a rotation that is stored and kept on reopening. It
 * also checks that Create icon in gallery is gated and works once called directly. A latch holds
 * the background serial executor so the image is decoded only after the screen has been laid out.
 * Zoom state is read by reflection from the image view, and drags are sent as synthetic touch
 * events.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxFile;
import com.calbetro.utils.imageview.ZoomState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;

/** The image viewer. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Test
    public void viewImages() throws Exception {
        SafeboxFoldersListActivity f = firstRun("pw");
        addFile(f, write("pics/one.png", png(Color.RED, 640, 320)));
        addFile(f, write("pics/two.png", png(Color.BLUE, 300, 300)));
        open(f, "one");
        SafeboxFileViewActivity v = followForResult(f, SafeboxFileViewActivity.class);
        // the decryption ends after the screen is laid out, as on a device
        CountDownLatch decrypting = new CountDownLatch(1);
        // This task takes the one serial executor slot, so any AsyncTask queued after it,
        // including the decryption, waits until countDown.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                decrypting.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // internal_button opens the file in the app's own viewer.
        clickInDialog(R.id.internal_button);
        SafeboxImageviewerActivity iv = followForResult(v, SafeboxImageviewerActivity.class);
        View root = iv.getWindow().getDecorView();
        // Released only once the view has a width, then waits for the decoded bitmap.
        waitFor(() -> iv.imageView.getWidth() > 0);
        decrypting.countDown();
        waitFor(() -> iv.bitmap != null);
        assertTrue(texts(root).contains("[1 of 2] [one]"));

        // zoom to one image pixel per screen pixel, then pan by dragging
        assertEquals(1f, zoom(iv).getZoom(), 0f);
        click(root, R.id.topbar_zoom1x1_button);
        waitFor(() -> zoom(iv).getZoom() == 2f);
        // A 100 px drag to the left moves the pan past the middle (0.5).
        drag(iv.imageView, 200, 200, 100, 200);
        assertTrue(zoom(iv).getPanX() > 0.5f);

        click(root, R.id.button_next);
        waitFor(() -> texts(root).contains("[2 of 2] [two]"));
        click(root, R.id.button_previous);
        waitFor(() -> texts(root).contains("[1 of 2] [one]"));

        click(root, R.id.topbar_fullscreen_button);
        assertEquals(View.GONE, iv.findViewById(R.id.topbar_panel).getVisibility());
        assertNotEquals(0, iv.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // In full screen, back brings the top bar back instead of leaving.
        iv.onBackPressed();
        assertEquals(View.VISIBLE, iv.findViewById(R.id.topbar_panel).getVisibility());

        // rotate, keep it on leaving; it stays when the image is opened again
        menu(iv, "Rotate right");
        // Rotating the 640×320 image makes it 320 wide.
        waitFor(() -> iv.bitmap.getWidth() == 320);
        iv.onBackPressed();
        // Leaving asks whether to keep the rotation; button1layout keeps it, stored as 90 degrees.
        clickInDialog(R.id.button1layout);
        waitFor(iv::isFinishing);
        assertEquals(90, SafeboxFile.getFile(entry("one").getDisplayName()).getDegree());
        open(f, "one");
        SafeboxFileViewActivity v2 = followForResult(f, SafeboxFileViewActivity.class);
        clickInDialog(R.id.internal_button);
        SafeboxImageviewerActivity again = followForResult(v2, SafeboxImageviewerActivity.class);
        waitFor(() -> again.bitmap != null);
        assertEquals(320, again.bitmap.getWidth());

        // make an icon: gated, and nothing made there; then behind the gate
        int icons = AppSettings.getIconsDir().list().length;
        menu(again, "Create icon in gallery");
        assertNotLicensed();
        // The gated menu adds no icon file; the direct call adds exactly one.
        assertEquals(icons, AppSettings.getIconsDir().list().length);
        again.createIconInGallery();
        assertEquals(icons + 1, AppSettings.getIconsDir().list().length);

        // back on the file screen left in its single-action mode: temp wiped, closed
        v.onBackPressed();
        waitFor(v::isFinishing);
    }

    static ZoomState zoom(SafeboxImageviewerActivity iv) {
        // The zoom state sits in a private field of the image view.
        return ReflectionHelpers.getField(iv.imageView, "mState");
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // DOWN, then five MOVEs 20 ms apart along a straight line (e.g. x 200 → 180, 160 … 100),
        // then UP at 120 ms; idle runs the posted work.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }
}
