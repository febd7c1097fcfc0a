/*
 * Guides the user through changing the database's login secret in three steps: proving the current
 * password, PIN or pattern, choosing a login type, then entering the new secret twice. All steps
 * reuse one set of views, switching their visibility and attaching fresh listener objects built
 * around this activity. The non-private methods showStep2, showStep3, onPasswordEntered,
 * checkNewPasswords and changePass are how the flow moves between steps. A verified current secret
 * is kept in currentPassword and handed, with the new secret and chosen type, to
 * PasswordChangeTask. An NFC tag holding a master pass can replace typing the current secret, but
 * only while step1Active is set.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calbetro.safeboxpro.tasks.PasswordChangeTask;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.NfcController;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.widgets.LockPatternView;
import com.calbetro.utils.CryptoAES;
import com.calbetro.utils.Toaster;

import java.util.Locale;

public class SafeboxChngpassActivity extends SafeboxAbstractActivity {

    private static final String LOG_TAG = "SafeboxChngpassActivity";

	
    // UI elements
    private TextView stepText = null;
	/**
	 * Fields without the private modifier are package-private, so listener classes in this package
	 * can read and change them.
	 */
	TextView titleText = null;
	private TextView descriptionText = null;
	private LinearLayout leftButton = null;
	private ImageView leftButtonIcon = null;
	private TextView leftButtonText = null;
	LinearLayout rightButton = null;
	ImageView rightButtonIcon = null;
	TextView rightButtonText = null;
	EditText password1Edit = null;
	EditText password2Edit = null;
	LockPatternView patternView = null;
	private Spinner loginTypeSpinner = null;
	
	// Common
	private BackButtonLogic exitConfirmer = null;
	InputMethodManager inputMethodManager = null;
	/**
	 * Also used as the spinner position in step 2, so the login type constants must match the
	 * spinner's item order.
	 */
	int loginType = AppSettings.LOGIN_TYPE_PASSWORD;
	/**
	 * Set to 1 each time the pattern form of step 3 is shown.
	 */
	int patternStep = 0;
	String pendingPassword = "";
	String newPassword = "";
    
    /**
     * Filled only after checkCurrentPass accepts a value, so changePass always receives a verified
     * current secret.
     */
    private String currentPassword = "";

    private NfcController nfcHelper = new NfcController(this);
    /**
     * True from showStep1 until showStep2; gates both enabling NFC dispatch and acting on NDEF
     * intents.
     */
    private boolean step1Active = false;

    @Override
    protected void onNewIntent(Intent intent) {
        // NDEF intents that arrive after step 1 are not handled here and fall through to the
        // superclass.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction()) && step1Active) {
            AppLog.logInfo(LOG_TAG + ".onNewIntent() NDEF_DISCOVERED");
            String pass = nfcHelper.extractMasterPass(intent);

            if (pass != null) {
                AppLog.logInfo(LOG_TAG + ".onNewIntent() try to login");
                // A tag's pass goes through the same check as a typed one; a null extraction is
                // ignored without a message.
                onPasswordEntered(pass);
            }
        } else {
            super.onNewIntent(intent);
        }
    }
    
    
    @Override
	public void onBackPressed() {
		// Back presses go only to exitConfirmer, which onCreate creates; the superclass back
		// handling is not called here.
		exitConfirmer.onBackButtonPressed();
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppLog.logInfo("SafeboxChngpassActivity.onConfigurationChanged()");
		AppSettings.applyConfiguration(this);
	}
	

    @Override
	protected void onSaveInstanceState(Bundle outState) {
        AppLog.logInfo("SafeboxChngpassActivity.onSaveInstanceState()", Log.INFO);
        // Settings state is written into the bundle before the superclass saves its own view
        // state.
        AppSettings.saveState(outState);
		super.onSaveInstanceState(outState);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppSettings.isAnimationEnabled()) {
			overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
		}
		// Runs before setContentView so the applied settings are in place when the layout is
		// inflated.
		AppSettings.initActivity(this, savedInstanceState);
		setContentView(R.layout.safebox_chngpass);
		AppLog.logInfo("SafeboxChngpassActivity.onCreate()", Log.INFO);

		exitConfirmer = new BackButtonLogic(getContext(), null);

		((TextView) findViewById(R.id.topbar_title)).setText(R.string.database_password_change);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		stepText = (TextView) findViewById(R.id.step_text);
		titleText = (TextView) findViewById(R.id.title_text);
		descriptionText = (TextView) findViewById(R.id.description_text);
		leftButton = (LinearLayout) findViewById(R.id.left_button);
		leftButtonIcon = (ImageView) findViewById(R.id.left_button_icon);
		leftButtonText = (TextView) findViewById(R.id.left_button_text);
		rightButton = (LinearLayout) findViewById(R.id.right_button);
		rightButtonIcon = (ImageView) findViewById(R.id.right_button_icon);
		rightButtonText = (TextView) findViewById(R.id.right_button_text);
		password1Edit = (EditText) findViewById(R.id.password1_edit);
		password2Edit = (EditText) findViewById(R.id.password2_edit);
		patternView = (LockPatternView) findViewById(R.id.pattern_view);
		loginTypeSpinner = (Spinner) findViewById(R.id.login_type);

        // Setup must precede showStep1, which sets step1Active so that onResume then enables NFC
        // dispatch.
        nfcHelper.setup();

        showStep1();
	}

    @Override
    protected void onResume() {
        // Cancels the timer that onPause starts, so returning to this screen before it fires
        // avoids the delayed lock.
        DelayLocker.cancel(this);
        AppSettings.onActivityResume(this);
        super.onResume();
        // Dispatch is enabled only during step 1; once step 2 is shown, later resumes leave it
        // off.
        if (step1Active) {
            nfcHelper.enableDispatch();
        }
	}

	@Override
	protected void onDestroy() {
		AppLog.logInfo("SafeboxChngpassActivity.onDestroy()", Log.INFO);

        DelayLocker.cancel(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
        DelayLocker.start(this);

		if (AppSettings.isAnimationEnabled()) {
			overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
		}
		super.onPause();

        // Disabled on every pause, whatever the step, pairing with the conditional enable in
        // onResume.
        nfcHelper.disableDispatch();
	}

	/**
	 * Builds the form from the login type stored in the database, not from the loginType field
	 * chosen in step 2.
	 */
	private void showStep1() {
        step1Active = true;

        AppLog.logInfo("SafeboxChngpassActivity.showStep1()");

		stepText.setText(R.string.step_1);
		descriptionText.setVisibility(View.GONE);
		loginTypeSpinner.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		// For a pattern there is no Next button; the attached pattern listener is the only way
		// forward.
		if (SafeboxDatabase.getLoginType() == AppSettings.LOGIN_TYPE_PATTERN) {
			rightButton.setVisibility(View.GONE);
			password1Edit.setVisibility(View.GONE);
			password2Edit.setVisibility(View.GONE);
			patternView.setVisibility(View.VISIBLE);
			patternView.setOnPatternListener(new SafeboxChngpassStep1Listener(this));
			patternView.clearPattern();
			titleText.setText(R.string.draw_current_pattern);
		} else {
			patternView.setVisibility(View.GONE);
			password1Edit.setVisibility(View.VISIBLE);
			password2Edit.setVisibility(View.GONE);
			password1Edit.setText("");
			password1Edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
			password1Edit.setOnEditorActionListener(new PasswordEditorActionListener(this));
			// Any stored type other than pattern or password is treated as a PIN: numeric input
			// with masked characters.
			if (SafeboxDatabase.getLoginType() == AppSettings.LOGIN_TYPE_PASSWORD) {
				titleText.setText(R.string.enter_current_password);
				password1Edit.setHint(R.string.password);
				password1Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				titleText.setText(R.string.enter_current_pin);
				password1Edit.setHint(R.string.pin);
				password1Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				password1Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			showKeyboardFor(password1Edit);
			rightButton.setVisibility(View.VISIBLE);
			rightButtonText.setText(R.string.next);
			rightButtonIcon.setImageResource(resolveAttributeId(R.attr.actionForwardDrawable));
			rightButton.setOnClickListener(new PasswordSubmitClickListener(this));
		}
	}

	/**
	 * Clearing step1Active here makes onNewIntent ignore tags even though dispatch stays enabled
	 * until the next pause.
	 */
	final void showStep2() {
        step1Active = false;
        AppLog.logInfo("SafeboxChngpassActivity.showStep2()");

		hideKeyboardFor(password1Edit);

		stepText.setText(R.string.step_2);
		titleText.setText(R.string.select_login_type);
		descriptionText.setVisibility(View.VISIBLE);
		descriptionText.setText(R.string.login_type_description);
		loginTypeSpinner.setVisibility(View.VISIBLE);
		// Preselects the current value of loginType, which starts as the password type.
		loginTypeSpinner.setSelection(loginType);
		loginTypeSpinner
				.setOnItemSelectedListener(new SpinnerItemSelectedListener(this));
		patternView.setVisibility(View.GONE);
		password1Edit.setVisibility(View.GONE);
		password2Edit.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.VISIBLE);
		rightButtonText.setText(R.string.next);
		rightButtonIcon.setImageResource(resolveAttributeId(R.attr.actionForwardDrawable));
		rightButton.setOnClickListener(new PasswordCheckClickListener(this));
	}

	/**
	 * Unlike step 1, this step uses loginType as chosen in step 2, so the new secret is entered in
	 * the new form.
	 */
	final void showStep3() {
        AppLog.logInfo("SafeboxChngpassActivity.showStep3()");

		stepText.setText(R.string.step_3);
		descriptionText.setVisibility(View.GONE);
		loginTypeSpinner.setVisibility(View.GONE);
		leftButton.setVisibility(View.VISIBLE);
		leftButtonText.setText(R.string.back);
		leftButtonIcon.setImageResource(resolveAttributeId(R.attr.actionBackDrawable));
		leftButton.setOnClickListener(new ResetClickListener(this));
		if (loginType == AppSettings.LOGIN_TYPE_PATTERN) {
			titleText.setText(R.string.draw_your_pattern_twice);
			rightButton.setVisibility(View.GONE);
			password1Edit.setVisibility(View.GONE);
			password2Edit.setVisibility(View.GONE);
			patternView.setVisibility(View.VISIBLE);
			// Marks the first of the two drawings the pattern listener expects.
			patternStep = 1;
			patternView.setOnPatternListener(new Step3PatternListener(this));
			patternView.clearPattern();
		} else {
			patternView.setVisibility(View.GONE);
			password1Edit.setVisibility(View.VISIBLE);
			password2Edit.setVisibility(View.VISIBLE);
			password1Edit.setText("");
			// The first field only moves focus to the second; the done action and its listener are
			// set on the second field alone.
			password1Edit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			password2Edit.setText("");
			password2Edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
			password2Edit.setOnEditorActionListener(new NewPasswordEditorActionListener(this));
			if (loginType == AppSettings.LOGIN_TYPE_PASSWORD) {
				titleText.setText(R.string.enter_your_password_twice);
				password1Edit.setHint(R.string.password);
				password1Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				password2Edit.setHint(R.string.password_one_more);
				password2Edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				titleText.setText(R.string.enter_your_pin_twice);
				password1Edit.setHint(R.string.pin);
				password1Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				password1Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				password2Edit.setHint(R.string.pin_one_more);
				password2Edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				password2Edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			showKeyboardFor(password1Edit);
			rightButton.setVisibility(View.VISIBLE);
			rightButtonText.setText(R.string.done);
            rightButtonIcon.setImageResource(resolveAttributeId(R.attr.actionOkDrawable));
            rightButton.setOnClickListener(new ConfirmPasswordClickListener(this));
		}
	}

	
	/**
	 * Hides the whole form before starting the task, so nothing here re-shows a step; the outcome
	 * goes to ChangePasswordResultListener.
	 */
	final void changePass(String newPass) {
        AppLog.logInfo("SafeboxChngpassActivity.changePass()");

		LinearLayout topLayout = (LinearLayout) findViewById(R.id.main_layout);
		topLayout.setVisibility(View.GONE);
		PasswordChangeTask oFrmChngPass = //
		new PasswordChangeTask(//
				getContext(), currentPassword, newPass, loginType, //
				new ChangePasswordResultListener(this));
		oFrmChngPass.execute();
	}

	private void showKeyboardFor(EditText oEditField)
	{
		// Shows the keyboard 300 ms after the call, posted on the field's own queue.
		oEditField.postDelayed(new ShowKeyboardRunnable(this, oEditField), 300);		
	}

	private void hideKeyboardFor(EditText oEditField)
	{
		// Posted rather than run at once, so it executes after the current view changes are
		// processed.
		oEditField.post(new ChngpassHideKeyboardRunnable(this, oEditField));
	}
	
	/**
	 * A rejected value redraws step 1, which clears the field or the pattern; an accepted one is
	 * stored before moving to step 2.
	 */
	void onPasswordEntered(String pass) {
        if (!checkCurrentPass(pass)) {
            showStep1();
        } else {
            currentPassword = pass;
            showStep2();
        }
    }

	// Both entries must match and must not be empty; otherwise step 3 is shown again
	final boolean checkNewPasswords(String pass1, String pass2) {
		// The keyboard is hidden before either check, whatever the outcome.
		hideKeyboardFor(password1Edit);
		boolean isValueOK = false;

		// Mismatch is tested first, so one empty and one filled entry, for example "" and "12", is
		// reported as a mismatch rather than as empty.
		if (!pass1.equals(pass2)) {
			if (loginType == AppSettings.LOGIN_TYPE_PATTERN) {
				Toaster.shortError(getContext(), R.string.new_patterns_not_equal);
			} else if (loginType == AppSettings.LOGIN_TYPE_PIN) {
				Toaster.shortError(getContext(), R.string.new_pins_not_equal);
			} else {
				Toaster.shortError(getContext(), R.string.new_passwords_not_equal);
			}
			showStep3();
		} else if (TextUtils.isEmpty(pass1)) {
			if (loginType == AppSettings.LOGIN_TYPE_PIN) {
				Toaster.shortError(getContext(), R.string.new_pin_can_not_to_be_empty);
			} else {
				Toaster.shortError(this, R.string.new_password_can_not_to_be_empty);
			}
			showStep3();
		} else {
			isValueOK = true;
		}
		return isValueOK;
	}

	/**
	 * Any failure, including an empty value, an unready cipher, a null decryption or an exception,
	 * leaves the result false and shows an error toast.
	 */
	boolean checkCurrentPass(String pass) {
		AppLog.logInfo("SafeboxChngpassActivity.checkPass()",
				Integer.valueOf(4));
		boolean isValueOK = false;

		// An empty value skips decryption entirely and is rejected.
		if (!TextUtils.isEmpty(pass)) {
			CryptoAES oCrptTmp = new CryptoAES(pass);
			if (oCrptTmp.getIsReady()) {
				try {
					// the decrypted check value is 32 chars followed by their MD5
					String decryptedStr = oCrptTmp.decryptString(SafeboxDatabase.getInitCheck());
					if (decryptedStr != null) {
						String hashcode = 
								CryptoAES.MD5(decryptedStr.substring(0, 32)).toLowerCase(Locale.US);
						isValueOK = 
								decryptedStr.substring(32).equals(hashcode);
					}
				} catch (Exception e) {
					AppLog.logThrowable(e);
				}
			}
		}

		if (!isValueOK) {
			// The error text follows the stored login type, matching what step 1 asked for.
			if (SafeboxDatabase.getLoginType() == AppSettings.LOGIN_TYPE_PATTERN) {
				Toaster.shortError(getContext(), R.string.current_pattern_incorrect);
			} else if (SafeboxDatabase.getLoginType() == AppSettings.LOGIN_TYPE_PIN) {
				Toaster.shortError(getContext(), R.string.current_pin_incorrect);
			} else {
				Toaster.shortError(getContext(), R.string.current_password_incorrect);
			}
		}
		return isValueOK;
	}
	
}
