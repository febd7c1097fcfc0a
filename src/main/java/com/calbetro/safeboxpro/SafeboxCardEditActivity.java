/*
 * Edits one safebox card, either loading an existing card by rid or building a new one from a
 * template and folder, and renders one input row per active template item. onCreate binds the
 * top-bar buttons and form fields, then calls showCard, which fills the title, description, icon
 * and item rows and records each loaded value in a tag_saved_value tag. hasUnsavedChanges compares
 * the current widget contents with those tags, and the template-editor path uses it to decide
 * whether to ask before leaving. Results from the text, template and icon activities arrive
 * through onActivityResult. DelayLocker is started on pause unless skipLock is set, and cancelled
 * on resume and destroy.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetro.safeboxpro.chooser.AppDialog;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxCard;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxpro.utils.SafeboxReminder;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.safeboxpro.widgets.AutoCompleteTextView;
import com.calbetro.utils.Vibro;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Serves as its own click listener for the top-bar buttons; onClick dispatches them by view id.
 */
public class SafeboxCardEditActivity extends SafeboxAbstractActivity implements View.OnClickListener {

	/**
	 * Request codes matched in onActivityResult; of the three, only ACTIVITY_REQUEST_TEMPLATE is
	 * started in this class.
	 */
	private static final int ACTIVITY_REQUEST_ICON = 3;
	private static final int ACTIVITY_REQUEST_TEMPLATE = 2;
	private static final int ACTIVITY_REQUEST_TEXT = 1;
	
	private static final String TAG = "SafeboxCardEditActivity";

	EditText titleEdit, descriptionEdit;

	LinearLayout itemsLayout;

	/**
	 * The card being edited, replaced on every showCard call.
	 */
	SafeboxCard card = null;

	private View unlinkTemplateButton;
    private View editTemplateButton;
    private View editDocTemplateButton;
    private ImageView iconView = null;

    /**
     * Field that receives the "text" extra of an OK ACTIVITY_REQUEST_TEXT result; it is cleared
     * after each such result.
     */
    EditText pendingTextTarget = null;
    /**
     * When true, onPause does not start DelayLocker; onActivityResult resets it to false.
     */
    boolean skipLock = false;
    /**
     * Back presses are routed here instead of the default finish; created in onCreate with a
     * CardEditChangeListener.
     */
    BackButtonLogic backPressGuard;

	/**
	 * Saving runs in SaveCardTask, which is given a callback wrapping this activity.
	 */
	final void save() {
		new SaveCardTask(this, getContext(), new ActivityResultCallback(this)).execute();
	}

	/**
	 * Rebuilds the whole form: a non-null cardRId loads that card, otherwise a new card is made
	 * for templateRId and folderRId, which are ignored when cardRId is given. It is also called
	 * again after the template editor returns, which is why itemsLayout is cleared before rows are
	 * added.
	 */
	final void showCard(String cardRId, String folderRId, String templateRId) {

		AppLog.logInfo("SafeboxCardEditActivity.show()");

		// Если просматривается сейфбокс
		if (cardRId != null) {
			card = SafeboxCard.loadCard(cardRId);
			// A card whose template rid equals this fixed rid gets the edit-template button and no
			// unlink button; every other existing card gets the reverse.
			if (card.getTemplateRid().equals("44444444-4444-4444-4444-444444444444")) {
				editTemplateButton.setVisibility(View.VISIBLE);
			} else {
				editTemplateButton.setVisibility(View.GONE);
			}
			if (card.getTemplateRid().equals("44444444-4444-4444-4444-444444444444")) {
				unlinkTemplateButton.setVisibility(View.GONE);
			} else {
				unlinkTemplateButton.setVisibility(View.VISIBLE);
			}
		} else {

			// Создается новый сейфбокс
			card = new SafeboxCard(templateRId, folderRId);

			// Установить иконку по умолчанию для текущего темплейта
			Cursor tcur = SafeboxTemplate.getTemplate(card.getTemplateRid());
			// A new card starts with its template's icon_rid as the default icon.
			card.setIconRid(tcur.getString(tcur
					.getColumnIndex("icon_rid")));
			tcur.close();
			
			unlinkTemplateButton.setVisibility(View.GONE);
			editTemplateButton.setVisibility(View.GONE);
		}

		// Общие поля
		titleEdit.setText(card.getTitle());
		// Each tag_saved_value holds the value as loaded, which hasUnsavedChanges later compares
		// with the widget contents.
		titleEdit.setTag(R.id.tag_saved_value, card.getTitle());
		descriptionEdit.setText(card.getDescription());
		descriptionEdit.setTag(R.id.tag_saved_value, card.getDescription());
		iconView.setTag(R.id.tag_saved_value, card.getIconRid());
		SafeboxIcon.showIconPlain(iconView, card.getIconRid());
		iconView.setOnClickListener(new AttachImageClickListener(this));

		// Очистить текущие поля ввода
		itemsLayout.removeAllViews();
		
		// Получить поля шаблона
		Cursor cur = SafeboxTemplate.getActiveItems(card.getTemplateRid().equals("44444444-4444-4444-4444-444444444444") ? card.getCardRid() : card.getTemplateRid());

		// Items are read by the card's own rid when the template rid equals the fixed rid,
		// otherwise by the template rid. This button shows only for an existing card with no
		// active items whose template rid equals that fixed rid.
		if (cur.getCount() <= 0 && cardRId != null && (cardRId==null || card.getTemplateRid().equals("44444444-4444-4444-4444-444444444444"))) {
			editDocTemplateButton.setVisibility(View.VISIBLE);
		} else {
			editDocTemplateButton.setVisibility(View.GONE);
		}

		// Перебираем все поля шаблона
		for (int i = 0; i < cur.getCount(); i++) {

			// One row per item, inflated with attachToRoot false and added to itemsLayout only
			// after it is configured.
			View item_view = LayoutInflater.from(SafeboxCardEditActivity.this)
					.inflate(R.layout.safebox_card_edit_item, itemsLayout,
							false);

			// Все кнопки по умолчанию невидимые
			View alarmButton = item_view.findViewById(R.id.alarm_button);
			View calendarButton = item_view.findViewById(R.id.calendar_button);
			View calendarWithAlarmButton = item_view.findViewById(R.id.calendar_w_alarm_button);
			View passgenButton = item_view.findViewById(R.id.passgen_button);
			View loadButton = item_view.findViewById(R.id.load_button);
			View editorButton = item_view.findViewById(R.id.editor_button);

			// All six action buttons start hidden and are shown below only for the item types that
			// use them.
			alarmButton.setVisibility(View.GONE);
			calendarButton.setVisibility(View.GONE);
            calendarWithAlarmButton.setVisibility(View.GONE);
			passgenButton.setVisibility(View.GONE);
			loadButton.setVisibility(View.GONE);
			editorButton.setVisibility(View.GONE);
			
			String itemRid = cur.getString(cur
					.getColumnIndex("rid"));
			// The row carries the item rid, type and visibility as view tags.
			item_view.setTag(R.id.tag_rid, itemRid);

			final String name = SafeboxDatabase.getCipher().decryptString(cur
					.getBlob(cur.getColumnIndex("title")));
			((TextView) item_view.findViewById(R.id.item_title)).setText(name);

			int type = cur.getInt(cur.getColumnIndex("type"));
			item_view.setTag(R.id.tag_type, type);

			int visibility = cur.getInt(cur.getColumnIndex("visibility"));
			item_view.setTag(R.id.tag_visibility, visibility);

			final AutoCompleteTextView valueText = (AutoCompleteTextView)item_view.findViewById(R.id.item_value);
			// Настраиваем кнопочку генератора паролей
			if (visibility == 0) {
				// The password generator is offered only for items with visibility 0 that are not
				// the date types 4 or 7.
				if (type != 4 && type != 7 ) {
					passgenButton.setVisibility(View.VISIBLE);
					passgenButton.setOnClickListener(new InsertTextClickListener(this, type, item_view));
				}
			}

			// A card without a rid keeps valueblob null, so the value becomes the empty string; a
			// decrypt that returns null is treated the same way.
			byte[] valueblob = null;
			if (card.getCardRid() != null)
				valueblob = SafeboxTemplate.getValueBlob(card.getCardRid(), itemRid);
			String value = SafeboxDatabase.getCipher().decryptString(valueblob);
			if (valueblob == null || value == null)
				value = "";

			// Сохроняем заначение для тригего сохранения
			valueText.setTag(R.id.tag_saved_value, value);

			// Проверяем наличие правила
			SafeboxReminder reminder = SafeboxReminder.findByCardAndItem(cardRId, itemRid);
			// tag_reminder and tag_saved_reminder are filled by two separate lookups;
			// hasUnsavedChanges treats the row as changed once they no longer match.
			valueText.setTag(R.id.tag_reminder, reminder);

			// Тэг для тригги сохранения
			valueText.setTag(R.id.tag_saved_reminder, SafeboxReminder.findByCardAndItem(cardRId, itemRid));

			// Устанавливаем контенту соответствует типу поля
			if (type == 3) {
				// Types 3 and 6 both get phone input; types 1, 2, 3, 5 and 6 show the decrypted
				// text directly.
				valueText.setText(value);
				valueText.setInputType(InputType.TYPE_CLASS_PHONE);
			} else if (type == 4 || type == 7) {
				// Поля даты

                valueText.setTag(R.id.tag_value, value);
				// Значение хранится в миллисекундах по GMT
                if (!TextUtils.isEmpty(value)) {
                    // For dates tag_value keeps the raw millisecond string while the text shows
                    // the formatted form, as a date for type 4 and as date and time for type 7; an
                    // empty value leaves the text blank.
                    Calendar calgmt = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
                    calgmt.setTimeInMillis(Long.valueOf(valueText.getTag(R.id.tag_value).toString()));
                    valueText.setText( (type == 4 ? AppSettings.formatDate(calgmt.getTime()) : AppSettings.formatDateTime(calgmt.getTime())));
                }
				// TYPE_NULL turns off keyboard input; the same filters array is handed to the
				// ReminderClickListener together with both calendar buttons.
				valueText.setInputType(InputType.TYPE_NULL);
                InputFilter[] filters = { new LengthLimitInputFilter(this) };
                valueText.setFilters(filters);

                ReminderClickListener listener = new ReminderClickListener(this, valueText, name, type, filters, cardRId, itemRid, calendarButton, calendarWithAlarmButton);
                // Exactly one calendar button shows: the plain one when no reminder exists for
                // this card item, the alarm variant when one does; both share one listener.
                calendarButton.setVisibility(reminder == null ? View.VISIBLE : View.GONE);
                calendarButton.setOnClickListener(listener);
                calendarWithAlarmButton.setVisibility(reminder == null ? View.GONE : View.VISIBLE);
                calendarWithAlarmButton.setOnClickListener(listener);
			} else if (type == 5) {
				valueText.setText(value);
				valueText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
			} else if (type == 2) {
				valueText.setText(value);
				valueText.setGravity(Gravity.TOP);
				valueText.setTypeface(Typeface.MONOSPACE);
				// A positive collapsing setting caps the visible lines of a type 2 field; zero or
				// less leaves it uncapped.
				if (AppSettings.getTextFieldsCollapsing() > 0) {
					valueText.setMaxLines(AppSettings.getTextFieldsCollapsing());
				}
				editorButton.setVisibility(View.VISIBLE);
				editorButton.setOnClickListener(new EditorButtonClickListener(this, valueText));
			} else if (type == 1) {
				valueText.setText(value);
				valueText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			} else if (type == 6 ) {
				valueText.setText(value);
				valueText.setInputType(InputType.TYPE_CLASS_PHONE);
			}

			// Добавляем вью
			itemsLayout.addView(item_view);

			// Адаптер
			if (type == 1 || type == 6 || type == 5 || type == 3 	) {
				String[] values = SafeboxTemplate.getValuesFromSameItemTypes(type);
				if (values.length > 0) {
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dropdown_item, values);
					valueText.setAdapter(adapter);
				}
			}

			// The loop runs getCount times and ignores moveToNext's return value.
			cur.moveToNext();
		}

		cur.close();
        // Added on every showCard call, so each rebuild registers another GlobalLayoutAdjuster on
        // itemsLayout.
        itemsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutAdjuster(this));
	}

	/**
	 * Returns true at the first difference found: icon, then title, then description, then each
	 * item row in order. has starts true so the first three branches fall through and return it;
	 * it becomes false only after every row matches.
	 */
	final boolean hasUnsavedChanges() {
		boolean has = true;

		if (!card.getIconRid().equals(iconView.getTag(R.id.tag_saved_value).toString())) {
			// Изменилась иконка
		} else if (!titleEdit.getText().toString().equals(
				titleEdit.getTag(R.id.tag_saved_value).toString())) {
			// Изменился заголовок
		} else if (!descriptionEdit.getText().toString().equals(
				descriptionEdit.getTag(R.id.tag_saved_value).toString())) {
			// Изменилось описание
		} else {

			// This local shadows the field but looks up the same items_layout view.
			final LinearLayout itemsLayout = (LinearLayout) findViewById(R.id.items_layout);

			for (int i = 0; i < itemsLayout.getChildCount(); i++) {
				final EditText valueText = (EditText) itemsLayout.getChildAt(i).findViewById(R.id.item_value);

				// Для полей даты значение хранится в tag_value
				String actual_value = "";
				// Date rows compare their raw tag_value rather than the formatted text shown;
				// other rows compare the typed text.
				if (valueText.getTag(R.id.tag_value) == null) {
					actual_value = valueText.getEditableText().toString();
				} else {
					actual_value = valueText.getTag(R.id.tag_value).toString();
				}

				if (!actual_value.equals(valueText.getTag(R.id.tag_saved_value).toString())) {
					has = true;
					return has;
				}
				
				
				// Проверка напоминаний
				SafeboxReminder before =  (SafeboxReminder) valueText.getTag(R.id.tag_reminder);
				SafeboxReminder after =  (SafeboxReminder) valueText.getTag(R.id.tag_saved_reminder);
				// A reminder added or removed counts as a change; when both exist, equals decides.
				if (before != null && after == null || before == null && after != null ) { 
					has = true;
					return has;
				}
				if (before != null && after != null && !before.equals(after)) {
					has = true;
					return has;
				}
				
			}
			has = false;
		}
		return has;
	}

	/**
	 * Yes saves via SaveCardAction, no runs CancelCardEditAction, and cancel has no listener.
	 */
	final void showUnsavedChangesDialog() {
		
		AppLog.logInfo("SafeboxCardEditActivity.confirmSaveOnFinishDialog()");
		
		AppDialog ad = new AppDialog(getContext(), resolveAttributeId(R.attr.actionWarningDrawable), new EmptyCancelListener(this));
		ad.setTitle(R.string.data_was_changed);
		ad.setMessageRes(R.string.unsaved_data_dialog_message);
		ad.setButton1Content(null, R.string.yes, new SaveCardAction(this));
		ad.setButton2Content(null, R.string.no, new CancelCardEditAction(this));
		ad.setButton3Text(R.string.cancel, null);
		ad.show();
	}

	private void showUnlinkTemplateDialog() {

		AppLog.logInfo("SafeboxCardEditActivity.unlinkTemplateDialog()");

		// Restricted settings show the no-license dialog instead of the confirmation, so unlinking
		// is never offered then.
		if (AppSettings.isRestricted()) {
			SafeboxActivity.showNoLicenseDialog(getContext());
		} else {
			
			AppDialog ad = new AppDialog(getContext(), resolveAttributeId(R.attr.actionWarningDrawable), new IgnoreCancelListener(this));
			ad.setTitle(R.string.confirmation);
			ad.setMessageRes(R.string.unlink_template_dialog_message);
			ad.setButton1Content(null, R.string.yes, new UnsavedChangesAction(this));
			ad.setButton2Content(null, R.string.no, new CardEditEmptyPressListener(this));

			ad.show();
		}
	}
	
	/**
	 * The unlink work is done in UnlinkTemplateTask.
	 */
	final void unlinkTemplate() {
		
		AppLog.logInfo("SafeboxCardEditActivity.unlink()");
		
		new UnlinkTemplateTask(this, getContext()).execute();
	}	
	
	final void editTemplate() {

		if (AppSettings.isRestricted()) {
			SafeboxActivity.showNoLicenseDialog(getContext());

		} else {
			// With unsaved changes the user is asked first; without them the template editor opens
			// at once.
			if (hasUnsavedChanges()) {

				// Если есть несохранненные данные
				AppDialog ad = new AppDialog(getContext(), resolveAttributeId(R.attr.actionWarningDrawable), new CardEditEmptyCancelListener(this));
				ad.setTitle(R.string.data_was_changed);
				ad.setMessageRes(R.string.unsaved_data_dialog_message);
				ad.setButton1Content(null, R.string.yes, new SaveCardPressListener(this));
				ad.setButton2Content(null, R.string.no, new CardEditFinishPressListener(this));
				ad.setButton3Text(R.string.cancel, null);
				ad.show();

			} else {
				openTemplateEditor();
			}
		}
	}

	final void openTemplateEditor() {

		// Показываем представление
		Intent intent = new Intent(getContext(), SafeboxTemplateEditActivity.class);
		// The editor receives only the card rid; its OK result comes back as
		// ACTIVITY_REQUEST_TEMPLATE and redraws the card.
		intent.putExtra("cardRId", card.getCardRid());
		startActivityForResult(intent, ACTIVITY_REQUEST_TEMPLATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		AppLog.logInfo("SafeboxCardEditActivity.onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
		
		if (requestCode == ACTIVITY_REQUEST_TEXT && resultCode == RESULT_OK) {
			if (pendingTextTarget != null)
				// Устанавливаем значение 
				pendingTextTarget.setText(intent.getExtras().getString("text"));
			pendingTextTarget = null;
		}
		
		// Результат выбора иконки
		if (requestCode == ACTIVITY_REQUEST_ICON && resultCode == RESULT_OK) {
			
			// Меняем только если иконка явно выбрана
			String newRId = intent.getStringExtra("newRId");
			boolean replaced = intent.getBooleanExtra("replaced", false);
			// The icon is replaced when the chosen rid differs or the picker reports replaced, so
			// reselecting the same rid still refreshes the image when replaced is true.
			if (!newRId.equals(card.getIconRid()) || replaced) {
				AppLog.logInfo("SafeboxCardEditActivity.onActivityResult() New icon selected newRId=" + newRId, Log.INFO);
				card.setIconRid(newRId);
				SafeboxIcon.showIconPlain(iconView, card.getIconRid());
				setResult(RESULT_OK);
			}
		}
		
		// Показываем представление
		if (requestCode == ACTIVITY_REQUEST_TEMPLATE && resultCode == RESULT_OK) {
			// Reloads the card from storage by rid to pick up the edited template items, which
			// also resets every field to its stored value.
			showCard(card.getCardRid(), null, null);
			setResult(RESULT_OK);
		}
		// Runs for every result, so whichever activity returns, the next onPause starts
		// DelayLocker again.
		skipLock = false;
	}

	@Override
	public void onBackPressed() {
		// Back presses go through the guard and never reach super, so the activity is not finished
		// here.
		backPressGuard.onBackButtonPressed();
	}

	@Override
	public void onClick(View v) {

		Vibro.doShort(getContext());

		AppLog.logInfo("SafeboxCardEditActivity.onClick()", Log.INFO);
		// Only the save, unlink and edit-template top-bar buttons are handled; other ids fall to
		// the empty default.
		switch (v.getId()) {
		case R.id.topbar_save_button:
			save();
			break;
		case R.id.topbar_unlinktemplate_button:
			showUnlinkTemplateDialog();
			break;
		case R.id.topbar_editdoctemplate_button:
			editTemplate();
			break;


		default: 
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppLog.logInfo("SafeboxCardEditActivity.onConfigurationChanged()");
		AppSettings.applyConfiguration(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AppSettings.isAnimationEnabled()) {
			overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
		}
	
		AppSettings.initActivity(this, savedInstanceState);

		setContentView(R.layout.safebox_card_edit);

		String newFolderRid = getIntent().getStringExtra("folderRId");
		String newTemplateRid = getIntent().getStringExtra("templateRId");
		String newCardRid = getIntent().getStringExtra("cardRId");

		AppLog.logInfo("SafeboxCardEditActivity.onCreate(): folderRId=" + newFolderRid + " templateRId=" + newTemplateRid + " cardRId=" + newCardRid, Log.INFO);

		// Any exception while binding views or loading the card is only logged, leaving the
		// activity open with whatever was set up.
		try {
			backPressGuard = new BackButtonLogic(getContext(), new CardEditChangeListener(this));

			if (newCardRid == null) {
				((TextView) findViewById(R.id.topbar_title)).setText(R.string.new_card);
			} else {
				((TextView) findViewById(R.id.topbar_title)).setText(R.string.change_card);
			}
			
			// Views are bound before showCard because showCard writes into these fields.
			findViewById(R.id.topbar_save_button).setOnClickListener(this);
			unlinkTemplateButton = findViewById(R.id.topbar_unlinktemplate_button);
			unlinkTemplateButton.setOnClickListener(this);
            editTemplateButton = findViewById(R.id.topbar_editdoctemplate_button);
			editTemplateButton.setOnClickListener(this);

			titleEdit = (EditText) findViewById(R.id.card_title);
			descriptionEdit = (EditText) findViewById(R.id.card_description);
			iconView = (ImageView) findViewById(R.id.icon);
			itemsLayout = (LinearLayout) findViewById(R.id.items_layout);

			editDocTemplateButton = findViewById(R.id.editdoctemplate_button);
			editDocTemplateButton.setOnClickListener(new EditTemplateClickListener(this));
			
			showCard(newCardRid, newFolderRid, newTemplateRid);
		} catch (Exception e) {
			AppLog.logThrowable(e);
		}
	}

	@Override
	protected void onDestroy() {
		AppLog.logInfo("SafeboxCardEditActivity.onDestroy()", Log.INFO);
		// Cancels any delayed lock still pending from onPause.
		DelayLocker.cancel(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		AppLog.logInfo("SafeboxCardEditActivity.onPause()", Log.INFO);
		// Leaving the screen starts DelayLocker unless skipLock is set; onResume cancels it.
		if (!skipLock) 
			DelayLocker.start(this);
        if (AppSettings.isAnimationEnabled()) {
            overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
        }
        super.onPause();

	}

	@Override
	protected void onResume() {
	    AppLog.logInfo("SafeboxCardEditActivity.onResume()", Log.INFO);
		DelayLocker.cancel(this);
		AppSettings.onActivityResume(this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLog.logInfo("SafeboxCardEditActivity.onSaveInstanceState()", Log.INFO);

		// AppSettings writes its own state into outState before the framework saves the view
		// state.
		AppSettings.saveState(outState);
		super.onSaveInstanceState(outState);
	}
}
