/*
 * Builds and shows a dialog that creates random passwords and returns the accepted one through a
 * PasswordCallback. The constructor inflates the layout, loads the last saved options from the
 * default shared preferences, wires a listener to each control, shows the dialog and draws a first
 * password. The listeners call back into syncOptions, updateLengthLabel and generatePassword,
 * which share state through the checkboxes and through the length label's tag, which holds the
 * length. In restricted mode only digits are drawn, and the numbers box is the only one left
 * visible, checked and locked.
 */
package com.calbetro.safeboxpro.chooser;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;
import com.calbetro.utils.gpw.Gpw;

import java.security.SecureRandom;
import java.util.Random;

public class PasswordGeneratorDialog {
    public static final String TAG = "PasswordGenerator";
    
    /**
     * Preference keys. SaveButtonListener writes the same strings as literals, so a renamed key
     * must be changed there too.
     */
    private static final String KEY_EASY_TO_REMEMBER = "password_generator_easytoremember";
    private static final String KEY_UPPERCASE = "password_generator_uppercase";
    private static final String KEY_LOWERCASE = "password_generator_lowercase";
    private static final String KEY_NUMBERS = "password_generator_numbers";
    private static final String KEY_SYMBOLS = "password_generator_sybmols";
    private static final String KEY_LENGTH = "password_generator_length";
    
    /**
     * Character pools for the random mode. The symbol pool actually used is the symbols field,
     * which the constructor can replace.
     */
    private String UPPERCASE_CHARS = "WERTYUPLKJHGFDSAZXCVBNM";
    private String LOWERCASE_CHARS = "wertyupkjhgfdsazxcvbnm";
    private String DIGITS = "23456789";
    private String SYMBOL_CHARS = "!@#$%&*()+=?:/.";
    
    Context context;

    Dialog dialog;
    PasswordCallback callback;
    /**
     * The last generated password, which the save button hands to the callback; each
     * generatePassword call overwrites it.
     */
    String password = null;
    private String symbols = SYMBOL_CHARS;
    View refreshButton;
    /**
     * Its tag holds the chosen length as an Integer, which updateLengthLabel, generatePassword and
     * the save button read back through toString.
     */
    TextView lengthView = null;
    /**
     * When true, only digits are drawn, and the options can neither be edited nor saved.
     */
    boolean restricted = false;
    CheckBox easyToRememberBox;
    CheckBox uppercaseBox;
    CheckBox lowercaseBox;
    CheckBox numbersBox;
    CheckBox symbolsBox;
    
    public PasswordGeneratorDialog(Context context, int okTextRes, boolean restricted, String symbols, PasswordCallback cb) {
        this.context = context;
        this.restricted = restricted;
        // A null or empty argument keeps the default symbol pool.
        if (symbols != null && !TextUtils.isEmpty(symbols)) {
            this.symbols = symbols;
        }
        this.callback = cb;
        
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.password_generator, null);
            
        lengthView = (TextView) contentView.findViewById(R.id.length);
        refreshButton = contentView.findViewById(R.id.refresh);

        easyToRememberBox = (CheckBox) contentView.findViewById(R.id.easytoremember);
        uppercaseBox = (CheckBox) contentView.findViewById(R.id.uppercase);
        lowercaseBox = (CheckBox) contentView.findViewById(R.id.lowercase);
        numbersBox = (CheckBox) contentView.findViewById(R.id.numbers);
        symbolsBox = (CheckBox) contentView.findViewById(R.id.sybmols);
        
        // The symbols box label shows the pool that is actually in use.
        symbolsBox.setText(this.context.getString(R.string.symbols_title, this.symbols));
        
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // Defaults when nothing is saved: easy-to-remember off, uppercase, lowercase and digits
        // on, symbols off, and a length of 8.
        easyToRememberBox.setChecked(preferences.getBoolean(KEY_EASY_TO_REMEMBER, false));
        uppercaseBox.setChecked(preferences.getBoolean(KEY_UPPERCASE, true));
        lowercaseBox.setChecked(preferences.getBoolean(KEY_LOWERCASE, true));
        numbersBox.setChecked(preferences.getBoolean(KEY_NUMBERS, true));
        symbolsBox.setChecked(preferences.getBoolean(KEY_SYMBOLS, false));
        lengthView.setTag(preferences.getInt(KEY_LENGTH, 8));
        
        // This runs before the restricted block, so the forced states set there win over whatever
        // syncOptions restored.
        syncOptions();
        
        // Restricted boxes get no click listeners, so their forced states stay as set.
        if (this.restricted) {
            easyToRememberBox.setVisibility(View.GONE);
            uppercaseBox.setVisibility(View.GONE);
            lowercaseBox.setVisibility(View.GONE);
            numbersBox.setVisibility(View.VISIBLE);
            numbersBox.setEnabled(false);
            numbersBox.setChecked(true);
            symbolsBox.setVisibility(View.GONE);
        } else {
            easyToRememberBox.setOnClickListener(new GeneratorOptionsListener(this));
            uppercaseBox.setOnClickListener(new UppercaseClickListener(this));
            lowercaseBox.setOnClickListener(new LowercaseClickListener(this));
            symbolsBox.setOnClickListener(new SymbolsClickListener(this));
            numbersBox.setOnClickListener(new NumbersClickListener(this));
        }
        
        contentView.findViewById(R.id.cancel_button).setOnClickListener(new CancelButtonListener(this));
        
        final TextView okButtonText = (TextView) contentView.findViewById(R.id.ok_button_text);
        okButtonText.setText(okTextRes);
        contentView.findViewById(R.id.ok_button).setOnClickListener(new SaveButtonListener(this));
        
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        
        lengthView.setOnClickListener(new LengthClickListener(this));
        
        dialog = new AppDialog(this.context, contentView);
        
        // The dialog is shown before generatePassword runs, because that method finds the password
        // view through the dialog.
        dialog.setOnCancelListener(new GeneratorCancelListener(this));
        dialog.show();
        
        ((ViewGroup)contentView.getParent()).setPadding(0, 0, 0, 0);
        
        updateLengthLabel();
        generatePassword();
        
        // Sizes the refresh button once the first layout has given the length label a height.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new RefreshSizeListener(this, contentView));
    }
       
    /**
     * Picks a random remaining character, appends it and removes it, repeating until none are
     * left, so every ordering of the input is equally likely; for example, "abc" may come back as
     * "cab".
     */
    private String shuffle(String text) {
        StringBuffer sb = new StringBuffer(text); 
        StringBuffer res = new StringBuffer();
        int j;
        Random rand = new SecureRandom();
        
        while (sb.length() > 0) {
            j = rand.nextInt(sb.length()); 

            res.append(sb.charAt(j)); 
            sb.deleteCharAt(j); 
        }
        return res.toString();
    }
    
    /**
     * Applies the easy-to-remember state. When it is on, uppercase, digits and symbols are hidden
     * and unchecked, and lowercase is checked and disabled. When it is off, they are shown,
     * lowercase is enabled, and their checks are reloaded from the saved preferences, so checks
     * not yet saved are replaced by the stored ones.
     */
    final void syncOptions() {
        boolean isEasyToRemember = easyToRememberBox.isChecked();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        uppercaseBox.setVisibility(isEasyToRemember ? View.GONE : View.VISIBLE);
        uppercaseBox.setChecked(isEasyToRemember ? false : preferences.getBoolean(KEY_UPPERCASE, true));
        lowercaseBox.setEnabled(!isEasyToRemember);
        lowercaseBox.setChecked(isEasyToRemember ? true : preferences.getBoolean(KEY_LOWERCASE, true));
        numbersBox.setVisibility(isEasyToRemember ? View.GONE : View.VISIBLE);
        numbersBox.setChecked(isEasyToRemember ? false : preferences.getBoolean(KEY_NUMBERS, true));
        symbolsBox.setVisibility(isEasyToRemember ? View.GONE : View.VISIBLE);
        symbolsBox.setChecked(isEasyToRemember ? false : preferences.getBoolean(KEY_SYMBOLS, false));
    }
    
    /**
     * Writes the symbols_count string, followed by ": " and the length from the tag, into the
     * label; a length of 12 ends the text with ": 12".
     */
    final void updateLengthLabel() {
        int passwordLength = Integer.valueOf(lengthView.getTag().toString());
        String title = new StringBuilder()
                .append(this.context.getResources().getString(R.string.symbols_count))
                .append(": ")
                .append(passwordLength)
                .toString();
        lengthView.setText(title);
    }
    
    /**
     * Builds a password of the tag's length from the current boxes and writes it to the password
     * view. Easy-to-remember mode hands the length to Gpw.generate, and otherwise characters are
     * drawn with SecureRandom from the enabled pools.
     */
    final void generatePassword() {
        final TextView passwordView = (TextView) dialog.findViewById(R.id.password);
        int passwordLength = Integer.valueOf(lengthView.getTag().toString());
        boolean easyToRemember = easyToRememberBox.isChecked();
        boolean uppercase = uppercaseBox.isChecked();
        boolean lowercase = lowercaseBox.isChecked();
        boolean numbers = numbersBox.isChecked();
        boolean symbols = symbolsBox.isChecked();
        
        // Cleared first, because the random branch appends to it.
        password = "";
        // Restricted mode always takes the random branch, even if the easy-to-remember box is
        // checked.
        if (easyToRemember && !restricted) {
            password = Gpw.generate(passwordLength);
        } else {
            Random rand = new SecureRandom();
            int nextCharIndex;
            int passwordLen = 0;
            // Take one character from each enabled set in turn until the length is reached
            while ((uppercase && !restricted) || (lowercase && !restricted) || numbers || (symbols && !restricted)) {
                
                // Each round appends one uppercase, lowercase, digit and symbol character in that
                // order, skipping disabled sets, and the append that reaches the length ends the
                // loop. Example: length 5 with uppercase, lowercase and digits on gives one round
                // of upper, lower and digit, then a round of upper and lower, for 2 upper, 2 lower
                // and 1 digit before the shuffle. If no set is enabled, the loop never runs and
                // the password stays empty.
                if (uppercase && !restricted) {
                    nextCharIndex = rand.nextInt(UPPERCASE_CHARS.length());
                    password += UPPERCASE_CHARS.charAt(nextCharIndex);
                    
                    if (++passwordLen == passwordLength) {
                        break;
                    }
                }
                if (lowercase && !restricted) {
                    nextCharIndex = rand.nextInt(LOWERCASE_CHARS.length());
                    password += LOWERCASE_CHARS.charAt(nextCharIndex);
                    
                    if (++passwordLen == passwordLength) {
                        break;
                    }
                }
                if (numbers) {
                    nextCharIndex = rand.nextInt(DIGITS.length());
                    password += DIGITS.charAt(nextCharIndex);
                    
                    if (++passwordLen == passwordLength) {
                        break;
                    }
                }
                // Draws from this.symbols, the active pool, not from the local boolean of the same
                // name.
                if (symbols && !restricted) {
                    nextCharIndex = rand.nextInt(this.symbols.length());
                    password += this.symbols.charAt(nextCharIndex);
                    
                    if (++passwordLen == passwordLength) {
                        break;
                    }
                }
            }
            
            // Shuffled because the rounds place the sets in a fixed repeating order.
            password = shuffle(password);
        }
        
        passwordView.setText(password);
    }
}
