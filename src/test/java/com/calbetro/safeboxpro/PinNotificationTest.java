package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calbetro.safeboxpro.services.SafeboxPinNotifyerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27: a card field pinned to a notification; the notification's Copy puts the value on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class PinNotificationTest {

    @Test
    public void pinnedFieldIsCopiedFromTheNotification() throws Exception {
        SafeboxFoldersListActivity folders = firstRun("pw");
        new NewCardTemplateListener(folders).onTemplateSelected("7e000000-0000-4000-8000-000000000001");
        SafeboxCardEditActivity edit = followForResult(folders, SafeboxCardEditActivity.class);
        ((EditText) edit.findViewById(R.id.card_title)).setText("Mail");
        ((EditText) rowOf(edit, "User name").findViewById(R.id.item_value)).setText("alice");
        click(edit.getWindow().getDecorView(), R.id.topbar_save_button);
        waitFor(edit::isFinishing);
        // the card as the folder list opens it
        SafeboxCardViewActivity card = Robolectric.buildActivity(SafeboxCardViewActivity.class,
                new Intent(folders, SafeboxCardViewActivity.class).putExtra("cardRId", edit.card.getCardRid())).setup().get();
        idle();

        rowOf(card, "User name").performClick();
        idle();
        ListView menu = dialog().findViewById(R.id.items_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (texts(menu.getAdapter().getView(i, null, menu)).contains("[" + card.getString(R.string.pin_to_notify) + "]")) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        idle();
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

    private static View rowOf(android.app.Activity a, String title) {
        ViewGroup items = a.findViewById(R.id.items_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i).findViewById(R.id.item_title)).equals("[" + title + "]")) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError("no field " + title);
    }
}
