/*
 * Drives the smartwatch extension end to end under Robolectric. It sets up a new safe, builds the
 * extension service from a registration intent routed through the receiver, saves a card with a
 * user name and sends that field to the watch. It then reads the event row the send left in the
 * host store. Next it plays the host's START, list-item request and list-item click intents
 * through the receiver into the service, checking each layout and text the service broadcasts
 * back. viaReceiver fakes the host's side of this exchange and toHost reads the extension's
 * replies from the recorded broadcasts.
 */
package com.calbetro.safeboxpro;

import static com.calbetro.safeboxpro.SafeboxTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import com.calbetro.safeboxpro.smartextension.SmartExtensionService;
import com.sonyericsson.extras.liveware.extension.util.HostStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A card field sent to the smartwatch (gated: sent behind the gate) is listed and shown by the extension. */
@RunWith(RobolectricTestRunner.class)
public class SmartWatchTest {
    private static final String CONTROL = "com.sonyericsson.extras.aef.control.";
    private static final String WATCH = "com.sonyericsson.extras.smartwatch2";

    /** The host's intent as the extension's receiver hands it to the extension's service. */
    private static Intent viaReceiver(Intent fromHost) {
        // Every intent carries the smartwatch package as aha_package_name. idle() then lets the
        // receiver run, and the service intent it starts is taken from Robolectric's record of
        // started services.
        app().sendBroadcast(fromHost.putExtra("aha_package_name", WATCH));
        idle();
        // Robolectric only records startService, so the returned intent is later handed to the
        // service by hand (buildService or onStartCommand). Each call takes the next recorded
        // start.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(SmartExtensionService.class.getName(), started.getComponent().getClassName());
        assertEquals(fromHost.getAction(), started.getAction());
        return started;
    }

    /** The texts of the latest intent with this action that the extension sent to the host. */
    private static String toHost(String action) {
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // Broadcasts are searched from the newest back, so a repeated action gives its latest
        // copy. For example, PROCESS_LAYOUT after the list-item click returns the card layout, not
        // the list layout sent on START.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).getAction().equals(CONTROL + action)) {
                // The result is the extras' toString followed by each layout_data bundle's text in
                // brackets, so "[User name] [Mail]" means two texts in that order.
                StringBuilder sb = new StringBuilder(sent.get(i).getExtras().toString());
                Parcelable[] views = sent.get(i).getParcelableArrayExtra("layout_data");
                for (int v = 0; views != null && v < views.length; v++) {
                    sb.append(" [").append(((Bundle) views[v]).getString("text_from extension")).append(']');
                }
                return sb.toString();
            }
        }
        // An action that was never broadcast fails the test here.
        throw new AssertionError("nothing sent: " + action);
    }

    @Test
    public void fieldSentToTheWatchIsListedAndShown() {
        SafeboxFoldersListActivity folders = firstRun("pw");
        SmartExtensionService service = Robolectric.buildService(SmartExtensionService.class,
                viaReceiver(new Intent("com.sonyericsson.extras.liveware.aef.registration.EXTENSION_REGISTER_REQUEST"))).create().get();

        // A new card is made from the template with this id in the current folder. After the title
        // and User name are filled in, the save button is pressed, and waitFor holds until the
        // editor finishes.
        SafeboxCardEditActivity edit = Robolectric.buildActivity(SafeboxCardEditActivity.class, new Intent(folders, SafeboxCardEditActivity.class)
                .putExtra("templateRId", "7e000000-0000-4000-8000-000000000001").putExtra("folderRId", folders.currentFolder.getRid())).setup().get();
        ((EditText) edit.findViewById(R.id.card_title)).setText("Mail");
        fieldValue(edit, "User name").setText("me@example.org");
        click(edit.getWindow().getDecorView(), R.id.topbar_save_button);
        waitFor(edit::isFinishing);
        SafeboxCardViewActivity view = openCard(edit.card.getCardRid());
        View row = fieldRow(view, "User name");
        // Clicking the User name row opens its menu, where the smart-watch entry is chosen and
        // assertNotLicensed is checked.
        row.performClick();
        pickMenu(view.getString(R.string.to_sony_smart));
        assertNotLicensed();

        // The send is then made directly with the field's value and name, the card's icon and its
        // title.
        new ContextMenuActionListener(view, "me@example.org", "User name", view.card.getIconRid(), "Mail", null, 0, row).sendToSmartExtension();
        int eventId;
        // The send leaves a row in the host store's event table titled with the field name. Its
        // _id is what the later LIST_ITEM_CLICK names as list_item_id.
        try (Cursor events = HostStore.open(app()).query(HostStore.EVENT_TABLE, new String[] { "_id" }, "title=?",
                new String[] { "User name" }, null, null, null)) {
            assertTrue(events.moveToFirst());
            eventId = events.getInt(0);
        }

        // START answers with the list layout and a count of 1, one item for the one sent field.
        service.onStartCommand(viaReceiver(new Intent(CONTROL + "START")), 0, 2);
        assertTrue(toHost("PROCESS_LAYOUT").contains("data_xml_layout=" + R.layout.smart_extension_list));
        assertTrue(toHost("LIST_COUNT").contains("list_count=1"));
        // Position 0 of the list is the field name followed by the card title. Clicking the event
        // id then switches to the card layout with the title, the field name and the value.
        service.onStartCommand(viaReceiver(new Intent(CONTROL + "LIST_REQUEST_ITEM").putExtra("layout_reference", R.id.list)
                .putExtra("list_item_position", 0)), 0, 3);
        assertTrue(toHost("LIST_ITEM").endsWith("[User name] [Mail]"));
        service.onStartCommand(viaReceiver(new Intent(CONTROL + "LIST_ITEM_CLICK").putExtra("list_item_id", eventId)), 0, 4);
        String card = toHost("PROCESS_LAYOUT");
        assertTrue(card, card.contains("data_xml_layout=" + R.layout.smart_extension_card) && card.endsWith("[Mail] [User name] [me@example.org]"));
    }
}
