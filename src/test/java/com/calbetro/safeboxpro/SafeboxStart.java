package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn -q test -Dtest=SafeboxStart): the host's part under Robolectric and no more. It installs
 * the host's stand-ins (syncer, key store, a sound), grants storage as the user does, launches SafeboxActivity from the launcher,
 * follows the activities it starts, prints each screen's visible texts and writes target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SafeboxStart {
    @Test
    public void start() {
        Activity screen = launch();
        for (int n = 1; screen != null && n <= 10; n++) {
            show(n, screen);
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : Robolectric.buildActivity(activityClass(next), next).setup().get();
            idle();
        }
    }

    private static void show(int n, Activity screen) {
        String name = n + "-" + screen.getClass().getSimpleName();
        System.out.println("SCREEN " + name + ": " + texts(screen.getWindow().getDecorView()));
        png(screen.getWindow().getDecorView(), name);
        Dialog d = dialog();
        if (d != null && d.isShowing()) {
            System.out.println("DIALOG " + name + ": " + texts(d.getWindow().getDecorView()));
            png(d.getWindow().getDecorView(), name + "-dialog");
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
