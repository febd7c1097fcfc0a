/*
 * Carries out the option picked in a card field's context menu. onOptionSelected branches on the
 * numeric item id. Depending on the id, it copies, shares, saves or reveals the field value, posts
 * the value as a notification with a copy action and a wearable page, calls or texts one of the
 * activity's phone numbers, or opens one of its links. Option 900 runs sendToSmartExtension. That
 * method registers an event with the smartwatch host and hands a PinEvent with the value and the
 * icon bytes to SmartExtensionControl. All data comes from the values captured at construction and
 * from the activity's phoneNumbers and links arrays.
 */
package com.calbetro.safeboxpro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.TextView;

import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;
import com.calbetro.safeboxpro.chooser.OptionSelectCallback;
import com.calbetro.safeboxpro.services.SafeboxPinNotifyerService;
import com.calbetro.safeboxpro.smartextension.PinEvent;
import com.calbetro.safeboxpro.smartextension.SmartExtensionControl;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxIcon;

import java.io.ByteArrayOutputStream;

class ContextMenuActionListener implements OptionSelectCallback {

    final SafeboxCardViewActivity activity;
    /**
     * The field value that gets copied, shared, notified, sent to the watch or saved.
     */
    private final String pinValue;
    private final String pinTitle;
    /**
     * Built-in rids resolve to a drawable resource; any other rid is loaded as a custom icon
     * thumbnail.
     */
    private final String iconRId;
    private final String cardTitle;
    private final String notificationTag;
    /**
     * Posting again with an id that is already showing replaces that earlier notification.
     */
    private final int notificationId;
    /**
     * The view the menu was opened on; option 200 passes it to setItemVisibility.
     */
    private final View anchorView;

    ContextMenuActionListener(SafeboxCardViewActivity activity, String pinValue, String pinTitle, String iconRId, String cardTitle, String notificationTag, int notificationId, View anchorView) {
        this.activity = activity;
        this.pinValue = pinValue;
        this.pinTitle = pinTitle;
        this.iconRId = iconRId;
        this.cardTitle = cardTitle;
        this.notificationTag = notificationTag;
        this.notificationId = notificationId;
        this.anchorView = anchorView;
    }

    @Override
    public void onOptionSelected(int itemId) {
        // Single actions use fixed ids. The 300, 600 and 400 blocks instead use the offset above
        // the base as an array index, handled further down.
        if (itemId == 100) {
            activity.copyTextToClipboard(pinValue);
        } else if (itemId == 900) {
            // While restricted, only the not-licensed dialog is shown and no event is sent.
            if (AppSettings.isRestricted()) {
                SafeboxActivity.showNoLicenseDialog(activity.getContext());
            } else {
                sendToSmartExtension();
            }
        } else if (itemId == 800) {
            // Tapping the notification and pressing its copy action both send this intent,
            // carrying the title and value extras, to SafeboxPinNotifyerService.
            final Intent intent = new Intent(activity.getContext(), SafeboxPinNotifyerService.class);
            intent.putExtra("pin_title", pinTitle);
            intent.putExtra("pin_value", pinValue);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The request code is always 0, so this tag-based data URI is what keeps one tag's
            // PendingIntent apart from another's. Under FLAG_CANCEL_CURRENT, an equal intent would
            // cancel the earlier notification's intent.
            intent.setData(Uri.parse("notification://" + "num" + notificationTag));
            PendingIntent pendingIntent = PendingIntent.getService(activity.getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            Notification secondPageNotification = new NotificationCompat.Builder(activity.getContext())
                    .setContentTitle(pinTitle)
                    .setContentText(pinValue)
                    .build();
            // The wearable second page shows the plain value, while the main notification shows
            // the card title.
            NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender()
                    .addPage(secondPageNotification);

            // Auto-cancel follows the user setting, and setGroup puts every field notification
            // under the same group key.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(activity.getContext())
                    .setAutoCancel(AppSettings.isNotificationAutoCancel())
                    .setOngoing(false)
                    .setSmallIcon(R.drawable.stat_safebox_pin)
                    .addAction(R.drawable.stat_action_copy, activity.getContext().getString(R.string.copy_to_clipboard), pendingIntent)
                    .setContentTitle(pinTitle)
                    .setContentText(cardTitle)
                    .setContentIntent(pendingIntent)
                    .setGroup("safebox_group_pins")
                    .extend(extender);
            // A custom icon falls back to the app icon when its thumbnail cannot be decoded into a
            // bitmap.
            if (!SafeboxIcon.isBuiltinRid(iconRId)) {
                SafeboxIcon safeboxIcon = new SafeboxIcon(iconRId);
                safeboxIcon.setBitmapFromBytes(safeboxIcon.getThumbnailBytes());
                if (safeboxIcon.getBitmap() != null)
                    builder.setLargeIcon(safeboxIcon.getBitmap());
                else
                    builder.setLargeIcon(BitmapFactory.decodeResource(activity.getContext().getResources(), R.drawable.app_icon));
            } else {
                builder.setLargeIcon(BitmapFactory.decodeResource(activity.getContext().getResources(), SafeboxIcon.findCodeByRid(iconRId)));
            }
            NotificationManager notificationManager =
                    (NotificationManager) activity.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, builder.build());
            AppSettings.addNotificationId(notificationId);
            AppLog.logInfo("SafeboxCardViewActivity.IconContextMenu().onClick() Added notification #" + notificationId);
        } else if (itemId == 700) {
            activity.shareText(pinValue);
        } else if (itemId == 200) {
            activity.setItemVisibility(anchorView, null);
        } else if (itemId >= 300 && itemId < 399) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("tel:" + activity.phoneNumbers[itemId - 300].trim()));
                activity.startActivity(intent);
            } catch (Exception e) {
                // An index past the end of the array, or a failure to start the activity, ends up
                // here and is only logged.
                AppLog.logThrowable(e);
            }
        } else if (itemId >= 600 && itemId < 699) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("sms:" + activity.phoneNumbers[itemId - 600].trim()));
                activity.startActivity(intent);
            } catch (Exception e) {
                AppLog.logThrowable(e);
            }
        } else if (itemId >= 400 && itemId < 499) {
            String targetUrl = activity.links[itemId - 400].trim();
            if (!targetUrl.matches("^(http://.+)|(https://.+)")) {
                if (targetUrl.matches("^mailto:.+")) {
                } else if (targetUrl.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$")) {
                    targetUrl = "mailto:".concat(targetUrl);
                } else {
                    targetUrl = "http://".concat(targetUrl);
                }
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(targetUrl));
                activity.startActivity(intent);
            } catch (Exception e) {
            }
        } else if (itemId == 500) {
            CharSequence cardTitle = ((TextView) activity.findViewById(R.id.card_title)).getText();
            // The save name joins the card title and the field title; for example, Bank and PIN
            // give "Bank - PIN". The value is passed along with it.
            activity.selectDirectory(cardTitle.toString().concat(" - ").concat(pinTitle), pinValue);
        }
    }

    /**
     * Posts the field as an event to the smartwatch host and adds it to the extension's list.
     */
    void sendToSmartExtension() {
        // The timestamp is taken before the source lookup and stored as the event's publishedTime.
        long publishedTime = System.currentTimeMillis();
        long sourceId = NotificationUtil.getSourceId(activity.getContext(), "com.calbetro.safeboxpro.smartextension");
        // A source id of -1 is treated as failure: only a log line is written and nothing is sent.
        if (sourceId == -1) {
            AppLog.logInfo("SafeboxCardViewActivity.onClick() Failed to insert data");
        } else {
            String profileImageString = ExtensionUtils.getUriString(activity.getContext(), R.drawable.smart_extension_48px_icon);

            // Set the content values
            ContentValues eventValues = new ContentValues();
            // The event carries only the field title and a generic prompt to open the extension;
            // the value itself goes only into the PinEvent.
            eventValues.put("readStatus", false);
            eventValues.put("title", pinTitle);
            eventValues.put("display_name", activity.getContext().getString(R.string.safebox_title));
            eventValues.put("message", activity.getContext().getString(R.string.open_smart_extention_to_view));
            eventValues.put("personal", 1);
            eventValues.put("profile_image_uri", profileImageString);
            eventValues.put("publishedTime", publishedTime);
            eventValues.put("sourceId", sourceId);
            Uri eventUri = NotificationUtil.addEvent(activity.getContext(), eventValues);

            // Set the event id to the obtained id
            int eventId = -1;
            try {
                // The event id is the last segment of the returned URI. If that segment is not
                // numeric, the id stays -1 and the PinEvent is still added.
                eventId = Integer.valueOf(eventUri.getLastPathSegment());
            } catch (NumberFormatException nfe) {
                AppLog.logThrowable(nfe);
            }

            byte[] b;
            // A custom icon supplies its stored thumbnail bytes. A built-in icon is decoded from
            // its drawable and re-encoded as PNG, where the quality of 100 has no effect because
            // PNG is lossless.
            if (!SafeboxIcon.isBuiltinRid(iconRId)) {
                SafeboxIcon safeboxIcon = new SafeboxIcon(iconRId);
                b = safeboxIcon.getThumbnailBytes();
            } else {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), SafeboxIcon.findCodeByRid(iconRId));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                b = stream.toByteArray();
            }
            // Bundles the event id, icon bytes, card title, field title and value for
            // SmartExtensionControl.
            PinEvent pinEvent = new PinEvent(eventId, b, cardTitle, pinTitle, pinValue);
            SmartExtensionControl.addPinEvent(pinEvent);
            AppLog.logInfo("SafeboxCardViewActivity.onClick() eventId=" + eventId + " profileImage=" + profileImageString);
        }
    }
}
