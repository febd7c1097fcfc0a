/*
 * First-run wizard that chooses a login type, collects a password, PIN or pattern, and then
 * initializes the database. Step 1 offers the login type through a spinner. Next switches to
 * either the pattern panel or the password/PIN panel, and each panel can go back to step 1. A
 * password or PIN needs two matching, non-empty entries. startInitialization then swaps to the
 * welcome layout, shows a progress dialog that cannot be cancelled, and starts DbInitThread with
 * the secret and loginType, giving it handler. loginType, patternStep and the two pattern strings
 * carry the wizard's state between steps.
 */
package com.calbetro.safeboxpro;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbetro.safeboxpro.chooser.ProgressDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.widgets.LockPatternView;
import com.calbetro.utils.Toaster;
import com.calbetro.utils.Vibro;

public class SafeboxInitActivity extends SafeboxAbstractActivity
    implements View.OnClickListener, TextView.OnEditorActionListener {

  private static final String TAG = "SafeboxInitActivity";

  ProgressDialog progressDialog;
  private DbInitThread initThread;
  LockPatternView patternView = null;
  private LinearLayout step1NextButton = null;
  private LinearLayout step2PatternPrevButton = null;
  private LinearLayout step2PasswordPrevButton = null;
  private LinearLayout step2PasswordDoneButton = null;
  private LinearLayout step1Layout = null;
  private LinearLayout step2PatternLayout = null;
  private LinearLayout step2PasswordLayout = null;
  private Spinner loginTypeSpinner = null;
  /**
   * Defaults to password, matching the spinner position chosen in onCreate.
   */
  int loginType = AppSettings.LOGIN_TYPE_PASSWORD;

  EditText newPasswordField = null;

  private EditText confirmPasswordField = null;
  InputMethodManager inputMethodManager = null;
  TextView patternText = null;
  /**
   * 0 until Next is pressed in pattern mode, which sets it to 1 and clears both stored patterns.
   */
  int patternStep = 0;
  String firstPattern = "";
  String secondPattern = "";

  /**
   * Built with the activity, so it already exists when the init thread is given it.
   */
  final Handler handler = new InitResultHandler(this);

  /**
   * The keyboard hide is posted on the old password field before setContentView replaces the
   * layout. data is handed to the thread as the secret, and loginType goes in as its flags.
   */
  void startInitialization(String data) {
    hidePasswordKeyboard();

    setContentView(R.layout.safebox_welcome);

    progressDialog = new ProgressDialog(this);
    // The dialog cannot be dismissed, so the user stays on the progress screen while the thread
    // runs.
    progressDialog.setCancelable(false);
    progressDialog.setMessage(getResources().getString(R.string.initialization_in_progress));
    progressDialog.show();

    initThread = new DbInitThread(this, handler);
    initThread.password = data;
    initThread.flags = loginType;
    initThread.start();
  }

  /**
   * The do/while(false) lets each failed check break to one exit. An empty first field is reported
   * before a mismatch, so "" and "" reports empty, and "1234" against "1243" reports not equal. On
   * failure both fields are cleared and focus goes back to the first field.
   */
  private boolean checkNewPass() {
    AppLog.logInfo("SafeboxInitActivity.checkNewPass()");

    boolean result = false;
    String password1 = newPasswordField.getText().toString();
    String password2 = confirmPasswordField.getText().toString();
    do {
      if (TextUtils.isEmpty(password1)) {
        if (loginType == AppSettings.LOGIN_TYPE_PASSWORD) {
          Toaster.shortError(this, R.string.new_password_can_not_to_be_empty);
        } else {
          Toaster.shortError(this, R.string.new_pin_can_not_to_be_empty);
        }
        break;
      }

      if (!password1.equals(password2)) {
        if (loginType == AppSettings.LOGIN_TYPE_PASSWORD) {
          Toaster.shortError(this, R.string.new_passwords_not_equal);
        } else {
          Toaster.shortError(this, R.string.new_pins_not_equal);
        }
        break;
      }

      result = true;
    } while (false);

    if (!result) {
      newPasswordField.setText("");
      confirmPasswordField.setText("");
      requestNewPassFocus();
    }

    return result;
  }

  /**
   * Posting to the field's queue runs the runnable on the UI thread after the work already queued
   * there, such as the visibility changes made just before.
   */
  private void requestNewPassFocus() {
    newPasswordField.post(new InitShowKeyboardRunnable(this));
  }

  private void hidePasswordKeyboard() {
    newPasswordField.post(new InitHideKeyboardRunnable(this));
  }

  @Override
  public void onClick(View view) {
    AppLog.logInfo("SafeboxInitActivity.onClick()", Log.INFO);
    // Every click vibrates briefly, including clicks the switch ignores.
    Vibro.doShort(getContext());

    do {
      switch (view.getId()) {
        case R.id.step_1_next_button:
          // Pattern mode breaks out of the switch early, skipping the password setup below, and
          // resets the step and both patterns so a repeat visit starts fresh.
          if (loginType == AppSettings.LOGIN_TYPE_PATTERN) {
            step1Layout.setVisibility(View.GONE);
            step2PasswordLayout.setVisibility(View.GONE);
            step2PatternLayout.setVisibility(View.VISIBLE);
            patternView.clearPattern();
            patternStep = 1;
            firstPattern = "";
            secondPattern = "";
            patternText.setText(R.string.draw_your_pattern_twice);
            break;
          }
          step1Layout.setVisibility(View.GONE);
          step2PasswordLayout.setVisibility(View.VISIBLE);
          step2PatternLayout.setVisibility(View.GONE);
          if (loginType == AppSettings.LOGIN_TYPE_PASSWORD) {
            newPasswordField.setHint(R.string.password);
            confirmPasswordField.setHint(R.string.password_one_more);
            newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
          } else {
            newPasswordField.setHint(R.string.pin);
            confirmPasswordField.setHint(R.string.pin_one_more);
            newPasswordField.setInputType(InputType.TYPE_CLASS_NUMBER);
            newPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            confirmPasswordField.setInputType(InputType.TYPE_CLASS_NUMBER);
            confirmPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
          }
          // Both fields are emptied on every entry to step 2, so text from an earlier attempt does
          // not carry over.
          newPasswordField.setText("");
          confirmPasswordField.setText("");
          requestNewPassFocus();
          break;
        case R.id.step_2_pattern_prev_button:
          step1Layout.setVisibility(View.VISIBLE);
          step2PasswordLayout.setVisibility(View.GONE);
          step2PatternLayout.setVisibility(View.GONE);
          break;
        // Only the password panel hides the keyboard on Back, since the pattern panel has no text
        // field.
        case R.id.step_2_password_prev_button:
          hidePasswordKeyboard();
          step1Layout.setVisibility(View.VISIBLE);
          step2PasswordLayout.setVisibility(View.GONE);
          step2PatternLayout.setVisibility(View.GONE);
          break;
        case R.id.step_2_password_done_button:
          // Initialization starts only after checkNewPass accepts the entries; otherwise the
          // cleared fields wait for a new try.
          if (checkNewPass()) {
            startInitialization(newPasswordField.getText().toString());
          }
          break;
        default:
          break;
      }
    } while (false);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    AppLog.logInfo("SafeboxInitActivity.onConfigurationChanged()");

    AppSettings.applyConfiguration(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (AppSettings.isAnimationEnabled()) {
        overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
    }

    AppSettings.initActivity(this, savedInstanceState);

    setContentView(R.layout.safebox_init);

    AppLog.logInfo("SafeboxInitActivity.onCreate()", Log.INFO);
    TextView applicationHeader = (TextView) findViewById(R.id.topbar_title);
    applicationHeader.setText(R.string.init_wizard_title);

    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    loginTypeSpinner = (Spinner) findViewById(R.id.login_type);
    // The constant is used as a spinner position, so LOGIN_TYPE_PASSWORD must equal that entry's
    // index in the spinner's list.
    loginTypeSpinner.setSelection(AppSettings.LOGIN_TYPE_PASSWORD);
    loginTypeSpinner.setOnItemSelectedListener(new PasswordTypeSelectionListener(this));
    patternText = (TextView) findViewById(R.id.pattern_text);
    patternView = (LockPatternView) findViewById(R.id.pattern_view);
    patternView.setOnPatternListener(new PatternInitListener(this));

    step1Layout = (LinearLayout) findViewById(R.id.wizard_step_1_layout);
    step2PatternLayout = (LinearLayout) findViewById(R.id.wizard_step_2_pattern_layout);
    step2PasswordLayout = (LinearLayout) findViewById(R.id.wizard_step_2_password_layout);

    step1NextButton = (LinearLayout) findViewById(R.id.step_1_next_button);
    step1NextButton.setOnClickListener(this);
    step2PatternPrevButton = (LinearLayout) findViewById(R.id.step_2_pattern_prev_button);
    step2PatternPrevButton.setOnClickListener(this);
    step2PasswordPrevButton = (LinearLayout) findViewById(R.id.step_2_password_prev_button);
    step2PasswordPrevButton.setOnClickListener(this);
    step2PasswordDoneButton = (LinearLayout) findViewById(R.id.step_2_password_done_button);
    step2PasswordDoneButton.setOnClickListener(this);

    newPasswordField = (EditText) findViewById(R.id.password1);
    confirmPasswordField = (EditText) findViewById(R.id.password2);
    // Only the confirm field gets the editor listener, so the IME Done action on it submits like
    // the done button.
    confirmPasswordField.setOnEditorActionListener(this);

    // The wizard always opens on step 1 with both step-2 panels hidden.
    step1Layout.setVisibility(View.VISIBLE);
    step2PasswordLayout.setVisibility(View.GONE);
    step2PatternLayout.setVisibility(View.GONE);
  }

  @Override
  protected void onDestroy() {
    AppLog.logInfo("SafeboxInitActivity.onDestroy()", Log.INFO);
    DelayLocker.cancel(this);

    super.onDestroy();
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
    AppLog.logInfo("SafeboxInitActivity.onEditorAction()", Log.INFO);

    boolean result = false;
    switch (textView.getId()) {
      case R.id.password2: {
        do {
          if (actionId != EditorInfo.IME_ACTION_DONE) {
            break;
          }
          if (checkNewPass()) {
            startInitialization(newPasswordField.getText().toString());
          }
          result = true;
        } while (false);
        break;
      }
    }
    return result;
  }

  @Override
  protected void onPause() {
    if (AppSettings.isAnimationEnabled()) {
        overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    // Any pending DelayLocker lock is cancelled before the settings resume hook runs.
    DelayLocker.cancel(this);
    AppSettings.onActivityResume(this);
    super.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    AppLog.logInfo("SafeboxInitActivity.onSaveInstanceState()", Log.INFO);
    // Settings state is saved into the bundle before the superclass writes its own state.
    AppSettings.saveState(outState);
    super.onSaveInstanceState(outState);
  }
}
