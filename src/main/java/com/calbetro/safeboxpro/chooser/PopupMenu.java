/*
 * Shows a list of items in a popup window below an anchor view and reports either the chosen
 * item's id or a dismissal through PopupMenuCallback. Items are added to a PopupMenuAdapter before
 * show is called. show sizes the window to the widest row, places it under the anchor against the
 * right edge and points an arrow at the anchor. ItemClickListener, OutsideTouchListener and
 * AnchorAdjustRunnable read the package-visible fields, and selectionMade decides whether
 * onDismiss reports a dismissal.
 */
package com.calbetro.safeboxpro.chooser;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calbetro.safeboxpro.R;

public class PopupMenu implements PopupWindow.OnDismissListener {
	public static final String TAG = "SafeboxPopupMenu";

	Context context;
	PopupWindow popupWindow;
	ViewGroup contentView;
	private PopupMenuAdapter adapter;
	PopupMenuCallback callback = null;
	/**
	 * Set by ItemClickListener and not cleared in this class, so once a selection is made, later
	 * dismissals of this instance are not reported.
	 */
	boolean selectionMade = false;
	int itemLayoutRes;

	public PopupMenu(Context context, int layoutRes, int itemLayoutRes,
			PopupMenuCallback callback) {
		this.adapter = null;
		this.context = context;
		this.itemLayoutRes = itemLayoutRes;
		this.callback = callback;

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = (ViewGroup) inflater.inflate(layoutRes, null);
		popupWindow = new PopupWindow(context);
		popupWindow.setTouchInterceptor(new OutsideTouchListener(this));
		// This object is the dismissal listener; setOnDismissListener replaces it.
		popupWindow.setOnDismissListener(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(contentView);

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		adapter = new PopupMenuAdapter(this);
		final ListView listView = (ListView) contentView
				.findViewById(R.id.items_list);
		listView.setAdapter(adapter);
		listView.setDivider(null);

		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public void addItemFromResource(int textRes, int iconRes, int id) {
		adapter.addItem(new PopupMenuItem(this, textRes, iconRes, id));
	}

	private WindowManager windowManager;

	public void show(View anchor) {
		final int[] pos = new int[2];
		anchor.getLocationOnScreen(pos);
		final Rect anchorRect = new Rect(pos[0], pos[1], pos[0]
				+ anchor.getWidth(), pos[1] + anchor.getHeight());

		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int rootWidth = contentView.getMeasuredWidth();

		ListView list = (ListView) contentView.findViewById(R.id.items_list);

		// Widen the popup to fit its widest item
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built afresh with no parent, only so that it can be measured.
			View view = adapter.getView(i, null, null);
			view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			if (rootWidth < view.getMeasuredWidth()) {
				rootWidth = view.getMeasuredWidth();
			}
		}

		final Rect rect = new Rect();
		LinearLayout itemsLayout = (LinearLayout) contentView
				.findViewById(R.id.items_layout);
		itemsLayout.getBackground().getPadding(rect);

		// Adds the item background's padding on both sides to the widest measured width.
		int width = rootWidth + rect.left + rect.right;

		popupWindow.setWidth(width);
		// dx is where the popup's left edge falls, because the popup is shown at the top-right
		// with an x offset of 0.
		int dx = windowManager.getDefaultDisplay().getWidth() - width;

		// Places the popup's top 3 pixels above the anchor's bottom edge.
		int yPos = anchorRect.top + anchorRect.height() - 3;

		View arrowUp = contentView.findViewById(R.id.arrow_up);
		// The arrow margin is in popup coordinates. Example: a display width of 1080 and a popup
		// width of 400 give dx 680, so an anchor spanning 900 to 1000 with a 20-pixel arrow gives
		// 950 - 680 - 10 = 260.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrowUp
				.getLayoutParams();

		// Centre the arrow under the anchor
		params.leftMargin = anchorRect.left + (anchorRect.width() / 2) - dx
				- (arrowUp.getMeasuredWidth() / 2);

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_from_up_fast);

		popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0,
				yPos);
		// Posted so that the height check runs after the window has been laid out.
		contentView.post(new AnchorAdjustRunnable(this, anchorRect));
		contentView.startAnimation(animation);
	}

	/**
	 * Replaces this object's own listener, so onDismiss, and with it callback.onDismissed, no
	 * longer run.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	public void addItem(String title, int iconRes, int id) {
		adapter.addItem(new PopupMenuItem(this, title, iconRes, id));
	}

	@Override
	public void onDismiss() {
		// Reports only a dismissal in which no item was chosen.
		if (!selectionMade && callback != null) {
			callback.onDismissed();
		}
	}
}
