package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;

import com.calbetro.safeboxpro.services.SafeboxPinNotifyerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A card field pinned to a notification; the notification's Copy puts the value on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class PinNotificationTest {

    @Test
    public void pinnedFieldIsCopiedFromTheNotification() throws Exception {
        SafeboxFoldersListActivity folders = firstRun("pw");
        String rid = cardFromTemplate(folders, "7e000000-0000-4000-8000-000000000001", "Mail", "User name", "alice");
        // the card as the folder list opens it
        SafeboxCardViewActivity card = openCard(rid);

        fieldRow(card, "User name").performClick();
        idle();
        pickMenu(card.getString(R.string.pin_to_notify));
        Notification pin = null;
        for (Notification n : shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications()) {
            if ("User name".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                pin = n;
            }
        }
        assertNotNull(pin);
        assertEquals("Mail", String.valueOf(pin.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(card.getString(R.string.copy_to_clipboard), pin.actions[0].title.toString());

        pin.actions[0].actionIntent.send();
        idle();
        Intent copy = shadowOf(app()).getNextStartedService();
        assertEquals(SafeboxPinNotifyerService.class.getName(), copy.getComponent().getClassName());
        Robolectric.buildService(SafeboxPinNotifyerService.class, copy).create().startCommand(0, 1);
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        assertEquals("alice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
