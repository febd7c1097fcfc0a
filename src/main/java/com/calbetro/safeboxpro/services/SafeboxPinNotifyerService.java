/*
 * Started service that copies a PIN value from its intent extras to the clipboard, confirms with a
 * toast and then stops itself; it does not allow binding.
 */
package com.calbetro.safeboxpro.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.AppLog;

public class SafeboxPinNotifyerService extends Service {
	public static final String EXTRA_PIN_TITLE = "pin_title";
	public static final String EXTRA_PIN_VALUE = "pin_value";

	private static final String PIN_SERVICE_TAG = "SafeboxPinNotifyerService";
	private Context context;
	
	private void copyToClipboard(Intent intent) {
		AppLog.logInfo("SafeboxPinNotifyerService.copyToClipboard()");
		
		String card_title = intent.getStringExtra(EXTRA_PIN_TITLE);
		String pin_value = intent.getStringExtra(EXTRA_PIN_VALUE);
	   
		// Both extras must be present, though only the value is copied. With either one missing
		// nothing is copied, yet the service still stops.
		if (card_title != null && pin_value != null) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(pin_value);

			Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
		}
		
		stopSelf();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override 
	public void onCreate() {
		AppLog.logInfo("SafeboxPinNotifyerService.onCreate()");
		context = this;
	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {  
		AppLog.logInfo("SafeboxPinNotifyerService.onStartCommand()");
		
		//Handle intent stuff here   
		copyToClipboard(intent);
		
		// NOT_STICKY keeps the system from restarting the service after it is killed, which suits
		// a start that does one copy and ends in stopSelf.
		return START_NOT_STICKY;
	}
}
