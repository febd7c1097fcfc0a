/*
 * Drives the smart-extension screen through three layouts: empty, list and card. onResume picks
 * one from two static values shared by all instances, the list of PinEvents and the id of the
 * event to show. Other code adds events with addPinEvent and can pre-select one with
 * setEventIdToShow; host callbacks then change that state and call onResume to redraw. A list item
 * click opens its card. The back key returns from a card to the list or stops the extension, and
 * the menu's clear item removes the shown event or every event.
 */
package com.calbetro.safeboxpro.smartextension;

import android.content.Context;
import android.os.Bundle;

import com.sonyericsson.extras.liveware.extension.util.ExtensionUtils;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlListItem;
import com.sonyericsson.extras.liveware.extension.util.notification.NotificationUtil;
import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.AppLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SmartExtensionControl extends ControlExtension {
	private static final String CLASS = "SmartExtensionControlManager";
	private static final int MENU_ITEM_CLEAR = 0;
	/**
	 * Static, so events survive between control instances; lookups scan it in order and use the
	 * first PinEvent with a matching id.
	 */
	private static List eventList = new ArrayList();
	/**
	 * -1 means no card is selected. onResume also resets it to -1 whenever it falls back to the
	 * list or empty layout, including when the selected id is no longer in the list.
	 */
	private static int eventIdToShow = -1;
	
	/**
	 * The layout now shown; key and menu handlers branch on it, and only onResume changes it after
	 * the constructor.
	 */
	private int mCurrentLayout;
	private Bundle[] mListMenuItems = null;
	
	public SmartExtensionControl(Context context, String hostAppPackageName) {
		super(context, hostAppPackageName);
		mCurrentLayout = R.layout.smart_extension_empty;
		AppLog.logInfo(CLASS + ".SmartExtensionControlManager() eventList.size()=" + eventList.size());
	}

	public static void addPinEvent(PinEvent pinEvent) {
		AppLog.logInfo(CLASS + ".addPinEvent() pinEvent=" + pinEvent.toString());
		eventList.add(pinEvent);
	}
	
	/**
	 * Returns null when the id is not in the list. Otherwise it returns four bundles that fill the
	 * thumbnail, card title, field title and field value views of the card layout.
	 */
	private Bundle[] createCardView(int eventId) {
		AppLog.logInfo(CLASS + ".createCardView() eventId=" + eventId);
		
		PinEvent pinEvent = getPinEvent(eventId);
		if (pinEvent == null) {
			return null;
		}
		
		// Set image
		Bundle imageLayout = new Bundle();
		imageLayout.putInt("layout_reference", R.id.thumbnail);
        imageLayout.putByteArray("data", pinEvent.getBitmap());

		// Set card title
		Bundle card_title = new Bundle();
		card_title.putInt("layout_reference", R.id.card_title);
		card_title.putString("text_from extension", pinEvent.getCardTitle());

		// Set card field title
		Bundle card_field_title = new Bundle();
		card_field_title.putInt("layout_reference", R.id.field_title);
		card_field_title.putString("text_from extension", pinEvent.getCardFieldTitle());

		// Set card field value 
		Bundle card_field_value = new Bundle();
		card_field_value.putInt("layout_reference", R.id.field_value);
		card_field_value.putString("text_from extension", pinEvent.getCardFieldValue());
		
		// Return card view config
		return new Bundle[] { imageLayout, card_title, card_field_title, card_field_value };
	}

	private static PinEvent getPinEvent(int pinEventId) {
		for (Iterator iterator = eventList.iterator(); iterator
				.hasNext();) {
			PinEvent pinEvent = (PinEvent) iterator.next();
			
			if (pinEvent.getId() == pinEventId) {
				return pinEvent;
			}
		}
		
		return null;
	}

	/**
	 * Built once per instance and cached, so later menu presses reuse the same one-item array
	 * holding the clear entry.
	 */
	private Bundle[] initializeListMenu() {
		AppLog.logInfo(CLASS + ".initializeListMenu()");
		
		// Set up menu items
		if (mListMenuItems == null) {
			mListMenuItems = new Bundle[1];

			mListMenuItems[0] = new Bundle();
			mListMenuItems[0].putInt("menuItemId", MENU_ITEM_CLEAR);
			mListMenuItems[0].putString("menuItemIcon", ExtensionUtils.getUriString(mContext, R.drawable.smart_extension_menu_icon_trash));
		}

		return mListMenuItems;
	}
	
	private boolean isEventInList(int event_id) {
		return (getPinEvent(event_id) != null);
	}

	/**
	 * Removes only the first event with this id; an unknown id does nothing.
	 */
	public static void removeEvent(int event_id) {
		AppLog.logInfo(CLASS + ".clearEvent() eventId=" + event_id);
		PinEvent pinEvent = getPinEvent(event_id);
		if (pinEvent != null) {
			eventList.remove(pinEvent);
		}
	}
	
	public static void setEventIdToShow(int event_id) {
		eventIdToShow = event_id;
	}

	/**
	 * Expects a position inside eventList, whose size the host got through sendListCount. The
	 * item's id is the event's id, which onListItemClick later uses to open the card.
	 */
	protected ControlListItem createControlListItem(int position) {
		PinEvent pinEvent = (PinEvent) eventList.get(position);
		if (pinEvent == null) {
			AppLog.logInfo(CLASS + ".createControlListItem() pinEvent==null (??!)");
			return null;
		}
		
		AppLog.logInfo(CLASS + ".createControlListItem() pinEvent=" + pinEvent.toString());

		ControlListItem controlListItem = new ControlListItem();
		
		controlListItem.layoutReference = R.id.list;
		controlListItem.dataXmlLayout = R.layout.smart_extension_list_item;
		controlListItem.listItemPosition = position;
		controlListItem.listItemId = pinEvent.getId();
		
		// Set image
		Bundle imageLayout = new Bundle();
		imageLayout.putInt("layout_reference", R.id.thumbnail);
        imageLayout.putByteArray("data", pinEvent.getBitmap());

		// Set card field title
		Bundle card_field_title = new Bundle();
		card_field_title.putInt("layout_reference", R.id.title);
		card_field_title.putString("text_from extension", pinEvent.getCardFieldTitle());

		// Set card title
		Bundle card_title = new Bundle();
		card_title.putInt("layout_reference", R.id.body);
		card_title.putString("text_from extension", pinEvent.getCardTitle());
		
		controlListItem.layoutData = new Bundle[3];
		controlListItem.layoutData[0] = imageLayout;
		controlListItem.layoutData[1] = card_field_title;
		controlListItem.layoutData[2] = card_title;

		return controlListItem;
	}

	@Override
	public void onKey(int action, int keyCode, long timeStamp) {
		AppLog.logInfo(CLASS + ".onKey() action=" + action + " keyCode=" + keyCode);
		
		// action 1: key released; key code 8: menu, 7: back
		if (action == 1) {
			if (keyCode == 8) {
				// Both the list and card layouts offer the same single clear item; the empty
				// layout shows no menu.
				if (mCurrentLayout == R.layout.smart_extension_list) {
					showMenu(initializeListMenu());
				}
				
				if (mCurrentLayout == R.layout.smart_extension_card) {
					showMenu(initializeListMenu());
				}
			} else 
			if (keyCode == 7) {
				// Back from a card drops the selection, so onResume shows the list, or the empty
				// layout if no events remain. Back from any other layout calls stopRequest to end
				// the extension.
				if (mCurrentLayout == R.layout.smart_extension_card) {
					setEventIdToShow(-1);
					onResume();
				} else {
					stopRequest();
				}
			}
		}
	}

	@Override
	public void onListItemClick(ControlListItem item, int layoutReference, int listItemPosition) {
		setEventIdToShow(item.listItemId);
		onResume();
	}

	@Override
	public void onMenuItemSelected(int menuItem) {
		AppLog.logInfo(CLASS + ".onMenuItemSelected() menuItem=" + menuItem);

		if (menuItem == MENU_ITEM_CLEAR) {
			if (mCurrentLayout == R.layout.smart_extension_list) {
				eventList.clear();
				onResume();
			}
			
			// The two checks are not exclusive, but after clearing in the list layout onResume
			// switches to the empty layout, so the card branch cannot also run.
			if (mCurrentLayout == R.layout.smart_extension_card) {
				removeEvent(eventIdToShow);
				setEventIdToShow(-1);
				onResume();
			}
		}
	}

	@Override
	public void onRequestListItem(int layoutReference, int listItemPosition) {
		AppLog.logInfo(CLASS + ".onRequestListItem()  position " + listItemPosition);
		
		// -1 in either argument is taken as no valid request and ignored.
		if (layoutReference == -1 || listItemPosition == -1) {
			return;
		}
		
		if (layoutReference == R.id.list) {
			ControlListItem controlListItem = createControlListItem(listItemPosition);
			if (controlListItem != null) {
				sendListItem(controlListItem);
			}
		}
	}

	@Override
	public void onResume() {
		// Each time the extension comes into focus, all events this app posted to the host's
		// notification timeline are deleted before the layout is chosen.
		AppLog.logInfo(CLASS + ".onResume() eventIdToShow=" + eventIdToShow);
		
		//The extension comes into focus. Update it with current data.
		
		// Clear all previously notification in Notification Timeline 
		NotificationUtil.deleteAllEvents(mContext, "com.calbetro.safeboxpro.smartextension");
		
		// Shows the selected card only if its event still exists; otherwise it falls back to the
		// list, or to the empty layout when no events remain.
		if (eventIdToShow >= 0 && isEventInList(eventIdToShow)) {
			mCurrentLayout = R.layout.smart_extension_card;
			showLayout(mCurrentLayout, createCardView(eventIdToShow));
		} else
		if (eventList.size() > 0) {
			eventIdToShow = -1;
			mCurrentLayout = R.layout.smart_extension_list;
			showLayout(mCurrentLayout, null);
			// The host then asks for each row through onRequestListItem.
			sendListCount(R.id.list, eventList.size());
		} else {
			eventIdToShow = -1;
			mCurrentLayout = R.layout.smart_extension_empty;
			showLayout(mCurrentLayout, null);
		}
		
		super.onResume();
	}
}
