/*
 * Drives an on-screen PIN keypad inside a ViewSwitcher, using either a phone-style or a
 * computer-style layout depending on settings. show calls init and then clear before making the
 * switcher visible, so the views and listeners are wired and the entry starts empty. Tagged key
 * buttons go through KeypadInputListener, which appends to entered and masks the display. Clear
 * and enter come to this class's onClick, which empties the entry or hands it to onSubmit. The
 * context must be an Activity, because views are looked up through it.
 */
package com.calbetro.safeboxpro.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.widgets.TextView;
import com.calbetro.utils.Vibro;

public class SafeboxKeypad implements View.OnClickListener { 

    private static final String TAG = "SafeboxKeypad";
    
    Context context = null;
    KeypadListener listener = null;
    
    /**
     * Plain text of the keys pressed, read by KeypadInputListener; it stays null until clear runs,
     * so appendKey relies on show having run first.
     */
    String entered;
    private TextView display;
    private ViewSwitcher switcher;
    private View keypadView;

    /**
     * One copy of this string is shown for each entered character.
     */
    private String hiddenChar;
    
    private View.OnClickListener childClickListener = new KeypadInputListener(this);


    public SafeboxKeypad(Context context, KeypadListener listener) {
        super();
        AppLog.logInfo("SafeboxKeypad.SafeboxKeypad()");

        this.context = context;
        this.listener = listener;
        
        switcher = (ViewSwitcher) ((Activity) this.context).findViewById(R.id.numeric_keypad);
        
        hiddenChar = context.getString(R.string.hidden_field_char);
    }


    /**
     * Walks the whole view tree depth-first and gives the shared input listener to every view with
     * a non-empty tag, so a new key needs only a tag in the layout.
     */
    private void attachListeners(View view) {
        if (view.getTag() != null && !TextUtils.isEmpty(view.getTag().toString())) {
            view.setOnClickListener(childClickListener);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                attachListeners(child);
            }
        }
    }
    

    // appends the key and shows the entered text masked by the hidden char
    void appendKey(String key) {
        // Example: with entered "12" and key "3", entered becomes "123" and the display shows
        // three hidden chars.
        entered = entered.concat(key);
        String s = "";
        for (int i = 0; i < entered.length(); i++) {
            s = s.concat(hiddenChar);
        }
        display.setText(s);
    }
    
    public void init() {
        AppLog.logInfo("SafeboxKeypad.init()");

        // The phone layout is reached by advancing the switcher with showNext, while the computer
        // layout is looked up without switching.
        if (AppSettings.usePhoneKeypad()) {
            switcher.showNext();
            keypadView = ((Activity) context).findViewById(R.id.numeric_keypad_phone);
        } else {
            keypadView = ((Activity) context).findViewById(R.id.numeric_keypad_comp);
        }
        // The display is looked up inside the chosen layout, so each layout carries its own text
        // view under the same id.
        display = (TextView) keypadView.findViewById(R.id.keypad_textview);
        
        attachListeners(keypadView);
        
        // Set after attachListeners, so clear and enter end up with this class as their listener
        // even if they carry a tag.
        keypadView.findViewById(R.id.keypad_button_clear).setOnClickListener(this);
        keypadView.findViewById(R.id.keypad_button_enter).setOnClickListener(this);
    }


    public void hide() {
        AppLog.logInfo("SafeboxKeypad.hide()");

        switcher.setVisibility(View.GONE);
    }

    public void show() {
        AppLog.logInfo("SafeboxKeypad.show()");

        init();
        clear();

        switcher.setVisibility(View.VISIBLE);
    }

    
    public void clear() {
        AppLog.logInfo("SafeboxKeypad.clear()");

        // Resets to an empty string rather than null; display is still null if init has not run,
        // hence the check.
        entered = "";
        if (display != null) {
            display.setText(entered);
        }
    }


    @Override
    public void onClick(View v) { //clear + enter buttons
        AppLog.logInfo("SafeboxKeypad.onClick()");
        Vibro.doShort(context);

        // Dispatches by view id; only the clear and enter buttons are registered with this
        // listener, in init.
        switch (v.getId()) {
            //clear
            case R.id.keypad_button_clear:
                clear();
                break;
            //enter
            case R.id.keypad_button_enter:
                // Submits the plain entry rather than the masked text, and the entry is not
                // cleared afterwards.
                if (listener != null)
                    listener.onSubmit(entered);
                break;
            default:
                break;
        }
    }
}
