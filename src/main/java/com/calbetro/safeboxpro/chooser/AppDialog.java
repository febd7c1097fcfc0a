/*
 * Shows a themed modal dialog and builds its content in one of three ways: around a caller's view,
 * from a layout id, or from the standard layout that has an icon, title, message, input field,
 * checkbox and three buttons. Callers create the dialog, call setters to reveal and fill only the
 * parts they need, then call show. Button rows get a ButtonClickListener from setupButton, and
 * cancelling goes through CancelCallbackListener. show sizes the window at once when autoResize is
 * set, and otherwise hands sizing to DialogSizeListener. showInfoOnce uses these pieces to build a
 * one-time information prompt that remembers the user's choice in AppSettings.
 */
package com.calbetro.safeboxpro.chooser;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView.BufferType;

import com.calbetro.safeboxpro.R;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.widgets.CheckBox;
import com.calbetro.safeboxpro.widgets.EditText;
import com.calbetro.safeboxpro.widgets.TextView;

public class AppDialog extends Dialog {

	/**
	 * Used for resource lookups here and read by ButtonClickListener to give haptic feedback.
	 */
	Context context;

	private ImageView iconView;
	private TextView titleView;
	private TextView messageView;
	private EditText inputField;
	/**
	 * Both checkbox fields stay null unless the standard-layout constructor ran, so the checkbox
	 * methods guard on checkBox and isChecked reports false.
	 */
	private View checkBoxRow = null;
	private CheckBox checkBox = null;

	/**
	 * Set by every constructor; DialogSizeListener uses this view's tree observer to learn when
	 * layout is done.
	 */
	View contentView;

	/**
	 * Chooses in show between full-width sizing and measured sizing; it starts false.
	 */
	private boolean autoResize = false;

	/**
	 * No child views are looked up here, so setIcon and setTitleText do nothing, and the message,
	 * input and checkbox-row calls must not be used with this dialog.
	 */
	public AppDialog(Context context, View content) {
		super(context, R.style.AlertDialog);
		setContentView(content);

		this.context = context;
		contentView = content;
	}

	/**
	 * Only the icon and title views are looked up, so message and input methods also need the
	 * standard-layout constructor.
	 */
	public AppDialog(Context context, int layoutId) {
		super(context, R.style.AlertDialog);

		this.context = context;

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(layoutId, null);

		iconView = (ImageView) contentView.findViewById(R.id.dialog_icon);
		titleView = (TextView) contentView.findViewById(R.id.dialog_title);
		setContentView(contentView);
	}

	/**
	 * Every optional part starts hidden, and each setter or setButton call reveals only what it
	 * fills; a null icon keeps the layout's own image.
	 */
	public AppDialog(Context context, Integer icon, CancelCallback onCancel) {
		super(context, R.style.AlertDialog);

		this.context = context;

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.safebox_dialog, null);
		setContentView(contentView);

		iconView = (ImageView) contentView.findViewById(R.id.dialog_icon);
		titleView = (TextView) contentView.findViewById(R.id.dialog_title);
		messageView = (TextView) contentView.findViewById(R.id.dialog_message);
		inputField = (EditText) contentView.findViewById(R.id.dialog_edittext);
		inputField.setVisibility(View.GONE);
		if (icon != null) {
			((ImageView) contentView.findViewById(R.id.dialog_icon))
					.setImageResource(icon);
		}

		// Button rows stay hidden until setupButton makes them visible, so a dialog shows only the
		// buttons it configures.
		contentView.findViewById(R.id.button1layout).setVisibility(View.GONE);
		contentView.findViewById(R.id.button2layout).setVisibility(View.GONE);
		contentView.findViewById(R.id.button3layout).setVisibility(View.GONE);
		
		checkBoxRow = contentView.findViewById(R.id.dialog_checkbox_vew);
		checkBox = (CheckBox) contentView.findViewById(R.id.dialog_checkbox);
		checkBoxRow.setVisibility(View.GONE);

		// A null onCancel makes the dialog non-cancelable, so only a configured button can close
		// it.
		setCancelCallback(onCancel);
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * A non-null callback makes back or outside-touch cancel the dialog and routes that cancel to
	 * the callback; null turns cancelling off.
	 */
	public void setCancelCallback(CancelCallback onCancel) {
		if (onCancel != null) {
	        setCancelable(true);
	        setOnCancelListener(new CancelCallbackListener(this, onCancel));
		} else {
			setCancelable(false);
		}
	}

	/**
	 * Showing the field and filling it happen together; this needs the standard-layout
	 * constructor, since inputField is null otherwise.
	 */
	public void setInputText(String value) {
		inputField.setVisibility(View.VISIBLE);
		inputField.setText(value);
	}
	
	public String getInputText() {
		return inputField.getText().toString();
	}

	public void setIcon(int iconResource) {
		if (iconView != null) {
			iconView.setImageResource(iconResource);
		}
	}

	public void setTitleText(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * The text is parsed as HTML into spans; visibility is left as it is, so a message hidden by
	 * setMessageText(null) stays hidden.
	 */
	public void setMessageHtml(String message) {
		messageView.setText(Html.fromHtml(message), BufferType.SPANNABLE);
	}

	public void setMessageText(String message) {
		// A null message hides the message row, which lets a dialog show only a title.
		if (message == null) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}
	}

	public void setMessageRes(int id) {
		// Goes through setMessageText, so a message from a resource is always made visible.
		setMessageText(context.getString(id));
	}

	public void setCheckBoxLabel(String label) {
		// Setting a label is what makes the checkbox row appear; with no checkbox this does
		// nothing.
		if (checkBox != null) {
			checkBox.setText(label);
			checkBoxRow.setVisibility(View.VISIBLE);
		}
	}

	public void setCheckBoxLabelRes(int label) {
		setCheckBoxLabel(context.getString(label));
	}

	public void setCheckBoxLabelRes(int id, boolean autoResize) {
		setCheckBoxLabel(context.getString(id));
	}

	public boolean isChecked() {
		// A dialog without a checkbox reads as unchecked, so "do not show again" is never recorded
		// for it.
		return checkBox == null ? false : checkBox.isChecked();
	}

	public void setCheckBoxChecked(String label, boolean checked) {
		if (checkBox != null) {
			checkBox.setText(label);
			checkBox.setChecked(checked);
			checkBoxRow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Null image or label keeps what the layout already shows; keepOpen decides whether
	 * ButtonClickListener dismisses the dialog before it runs the handler.
	 */
	private void setupButton(View layout, Integer image, Integer label, boolean keepOpen, PressCallback handler) {
		layout.setVisibility(View.VISIBLE);
		if (image != null) {
			ImageView imageView = (ImageView) layout.findViewById(R.id.button_image);
			imageView.setImageResource(image);
		}
		if (label != null) {
			((TextView) layout.findViewById(R.id.button_text)).setText(label);
		}
		layout.setOnClickListener(new ButtonClickListener(this, keepOpen, handler));
	}
	
	public void setButton1Action(PressCallback handler) {
		// Null image and label keep the layout's default look for button 1.
		setButton1Content(null, null, handler);
	}

	public void setButton2Action(PressCallback handler) {
		setButton2Content(null, null, handler);
	}

	public void setButton3Action(PressCallback handler) {
		setButton3Text(null, handler);
	}

	public void setButton1Content(Integer image, Integer label, PressCallback handler) {
		setupButton(contentView.findViewById(R.id.button1layout), image, label, false, handler);
	}
	
	public void setButton2Content(Integer image, Integer label, PressCallback handler) {
		setupButton(contentView.findViewById(R.id.button2layout), image, label, false, handler);
	}
	
	public void setButton3Text(Integer label, PressCallback handler) {
		setupButton(contentView.findViewById(R.id.button3layout), null, label, false, handler);
	}
	
	/**
	 * Only button 3 can be set to stay open after a press, by passing keepOpen as true.
	 */
	public void setButton3NoDismiss(Integer label, boolean keepOpen, PressCallback handler) {
		setupButton(contentView.findViewById(R.id.button3layout), null, label, keepOpen, handler);
	}

	@Override
	public void setTitle(int titleId) {
		// The title goes to the layout's own title view rather than the platform title bar;
		// dialogs built around a caller's view ignore it.
		setTitleText(context.getString(titleId));
	}

	@Override
	public void show() {
		// The window only gets its final layout after super.show, so gravity and size are set
		// after that call.
		super.show();
		this.getWindow().setGravity(Gravity.CENTER_VERTICAL);
		if (autoResize) {
			this.getWindow().setLayout(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			// Sizing waits for the first layout pass, then sets the width to the shorter screen
			// side; on a 1080 by 1920 display that is 1080 in either orientation.
			contentView.getViewTreeObserver().addOnGlobalLayoutListener(new DialogSizeListener(this));
		}
	}

	// Shows an informational message unless the user asked not to see it again
	public static void showInfoOnce(Context context, int resId, CompletionCallback handler) {
		// The shown flag is looked up by message resource id and current app version code; if it
		// is already set, the handler runs right away and no dialog appears.
		if (!AppSettings.isInfoShown(resId, AppSettings.getAppVersionCode())) {
			// The null cancel callback leaves the dialog non-cancelable only briefly, since the
			// next line installs the listener that records the choice on cancel.
			AppDialog dlg = new AppDialog(context, Integer.valueOf(SafeboxAbstractActivity.resolveAttributeId(context, R.attr.actionInfoDrawable)), null);
			dlg.setCancelCallback(new DoNotShowOnCancelListener(dlg, resId, handler));
			dlg.setTitle(R.string.information);
			dlg.setMessageRes(resId);
			dlg.setCheckBoxLabelRes(R.string.do_not_show_again);
			// Button 1 keeps its default look, closes the dialog, and then records the checkbox
			// state, just as cancelling does.
			dlg.setButton1Action(new DoNotShowOnPressListener(dlg, resId, handler));
			dlg.show();
		} else if (handler != null) {
			handler.onComplete();
		}
	}
}
