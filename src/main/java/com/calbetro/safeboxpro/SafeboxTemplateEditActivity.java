/*
 * Edits either a template's title, description, icon and field list, or only a card's field list
 * when a cardRId extra is given. onCreate reads the stored fields through a cursor, decrypts each
 * title and builds one row per field with addItemView, which also wires the row's type, hide,
 * delete, move and insert listeners. Each row keeps its database rid as its tag, the field type
 * under tag_value on the type view, and the visibility flag as a string tag on the hide button.
 * Saving runs SafeboxTemplateSaveTask, a chosen icon comes back through onActivityResult, and
 * adding or removing rows is animated.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxDatabase;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.safeboxpro.utils.SafeboxTemplate;
import com.calbetro.utils.Vibro;

import java.util.ArrayList;
import java.util.List;

public class SafeboxTemplateEditActivity
        extends SafeboxAbstractActivity
        implements View.OnClickListener {

    private static final String TAG = "SafeboxGroupEditActivity";

    /**
     * Request code that onActivityResult matches for a chosen icon.
     */
    private static final int REQUEST_ICON = 3;

    /**
     * Stays null in card mode; otherwise it holds a new template or the one loaded by rid.
     */
    SafeboxTemplate template = null;
    List<String> items = new ArrayList<String>();
    LinearLayout itemsLayout;
    /**
     * Indexed by a field's visibility value: 0 selects the off icon and 1 the on icon.
     */
    Integer[] visibilityIcons;
    private BackButtonLogic backHandler;
    private ImageView iconView = null;
    /**
     * In card mode this is set to the card's rid, so the fields are loaded for the card rather
     * than for a template.
     */
    private String templateRId = null;
    String cardRId = null;
    /**
     * While true, onPause does not start DelayLocker; onActivityResult clears it.
     */
    boolean pendingResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entry transition, paired with the exit transition set in onPause.
        if (AppSettings.isAnimationEnabled()) {
            overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
        }
        AppSettings.initActivity(this, savedInstanceState);
        setContentView(R.layout.safebox_template_edit);

        templateRId = getIntent().getStringExtra("templateRId");
        cardRId = getIntent().getStringExtra("cardRId");
        AppLog.logInfo("SafeboxGroupEditActivity.onCreate(): templateRId=" + templateRId + " cardRId=" + cardRId);
        try {
            backHandler = new BackButtonLogic(getContext(), null);
            visibilityIcons = new Integer[]{
                    resolveAttributeId(R.attr.contextVisibilityOffDrawable),
                    resolveAttributeId(R.attr.contextVisibilityOnDrawable)
            };
            final ImageButton saveButton = (ImageButton) findViewById(R.id.topbar_save_button);
            saveButton.setOnClickListener(this);
            findViewById(R.id.add_field_button).setOnClickListener(this);

            itemsLayout = (LinearLayout) findViewById(R.id.items_layout);

            LinearLayout headLayout = (LinearLayout) findViewById(R.id.head_layout);

            // Card mode hides the whole head section, so title, description and icon are never
            // filled, and iconView stays null with no click listener.
            if (cardRId != null) {
                headLayout.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.topbar_title)).setText(getResources().getString(R.string.card_fields_edit));
                templateRId = cardRId;
            } else {

                // With no templateRId a new, empty template is created; otherwise the active
                // template is loaded by rid.
                if (templateRId == null) {
                    ((TextView) findViewById(R.id.topbar_title)).setText(getResources().getString(R.string.safebox_template_add_title));
                    template = new SafeboxTemplate();
                } else {
                    ((TextView) findViewById(R.id.topbar_title)).setText(getResources().getString(R.string.safebox_template_edit_title));
                    template = SafeboxTemplate.getActiveTemplateObj(templateRId);
                }

                ((TextView) findViewById(R.id.group_title)).setText(template.getTitle());
                ((TextView) findViewById(R.id.group_description)).setText(template.getDescription());

                iconView = (ImageView) findViewById(R.id.icon);
                SafeboxIcon.showIconPlain(iconView, template.getIconRid());
                iconView.setOnClickListener(new TemplateGalleryClickListener(this));
            }

            // FILL VIEWS FOR TEMPLATE
            Cursor cs = SafeboxTemplate.getActiveItems(templateRId);
            for (int i = 0; i < cs.getCount(); i++) {
                // Each cursor row is appended at the end, so the rows keep the cursor's order.
                View v = addItemView(itemsLayout.getChildCount(), false);

                // The stored rid replaces the placeholder tag that addItemView set.
                v.setTag(cs.getString(cs.getColumnIndex("rid")));
                // A title that fails to decrypt is logged and left empty, and the row is still
                // built.
                try {
                    ((EditText) v.findViewById(R.id.item_title)).setText(SafeboxDatabase.getCipher().decryptString(cs.getBlob(cs.getColumnIndex("title"))));
                } catch (Exception e) {
                    AppLog.logThrowable(e);
                }

                TextView t = (TextView) v.findViewById(R.id.item_type);
                int tv = cs.getInt(cs.getColumnIndex("type"));
                t.setTag(R.id.tag_value, tv);
                // Stored types start at 1 while the type-name array starts at 0, so type 1 shows
                // the first name and type 3 the third.
                t.setText(getContext().getResources().getStringArray(R.array.safebox_field_types)[tv - 1]);
                attachTypeListener(t);

                // The value is kept as a string tag, like the "1" that new rows get, and also
                // selects the icon from visibilityIcons.
                int visibility = cs.getInt(cs.getColumnIndex("visibility"));
                v.findViewById(R.id.hide_item_button).setTag(String.valueOf(visibility));
                ((ImageView) v.findViewById(R.id.hide_item_button_image)).setImageResource(visibilityIcons[visibility]);

                cs.moveToNext();
            }
            cs.close();

            // Registered after all rows have been added, so the listener runs once those rows have
            // been laid out.
            itemsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ItemsLayoutListener(this));

        } catch (Exception ee) {
            // Any failure while building the screen is only logged, and rows built before the
            // failure stay in place.
            AppLog.logThrowable(ee);
        }
    }

    /**
     * Inflates a field row with default values and inserts it at index; passing getChildCount()
     * appends it. A new row gets type 1 with the first type name, a visibility flag of "1", and
     * delete, move and insert listeners bound to this row. Its tag is a fixed placeholder string
     * until a loaded rid replaces it. When setFocus is true, input focus moves to the new title
     * field.
     */
    final View addItemView(int index, boolean setFocus) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View itemLayout = inflater.inflate(R.layout.safebox_template_edit_item, itemsLayout, false);
        EditText t = (EditText) itemLayout.findViewById(R.id.item_title);

        TextView tt = (TextView) itemLayout.findViewById(R.id.item_type);
        tt.setTag(R.id.tag_value, 1);
        tt.setText(getContext().getResources().getStringArray(R.array.safebox_field_types)[0]);
        attachTypeListener(tt);

        itemLayout.findViewById(R.id.hide_item_button).setTag("1");
        itemLayout.findViewById(R.id.hide_item_button).setOnClickListener(new HideItemToggleListener(this));
        itemLayout.findViewById(R.id.delete_item_button).setOnClickListener(new DeleteFieldClickListener(this, itemLayout));
        itemLayout.findViewById(R.id.up_item_button).setOnClickListener(new MoveUpClickListener(this, itemLayout));
        itemLayout.findViewById(R.id.down_item_button).setOnClickListener(new MoveDownClickListener(this, itemLayout));
        itemLayout.findViewById(R.id.insert_item_button).setOnClickListener(new InsertFieldClickListener(this, itemLayout));
        itemLayout.setTag("00000000-0000-0000-0000-000000000000");
        itemsLayout.addView(itemLayout, index);

        if (setFocus) {
            t.requestFocus();
        }
        return itemLayout;
    }

    private void attachTypeListener(View v) {
        v.setOnClickListener(new FieldTypeClickListener(this));
    }

    /**
     * Makes all five row buttons squares whose side equals the title field's height, e.g. a 48 px
     * title gives 48 by 48 buttons. The row must already be laid out, because getHeight returns 0
     * before layout. All five buttons get the same LayoutParams object, taken from the hide
     * button.
     */
    void resizeItemButtons(View itemLayout) {
        EditText title = (EditText) itemLayout.findViewById(R.id.item_title);

        View hideButton = itemLayout.findViewById(R.id.hide_item_button);
        View insertButton = itemLayout.findViewById(R.id.insert_item_button);
        View upButton = itemLayout.findViewById(R.id.up_item_button);
        View downButton = itemLayout.findViewById(R.id.down_item_button);
        View deleteButton = itemLayout.findViewById(R.id.delete_item_button);

        ViewGroup.LayoutParams lp = hideButton.getLayoutParams();
        lp.height = title.getHeight();
        lp.width = lp.height;
        hideButton.setLayoutParams(lp);
        insertButton.setLayoutParams(lp);
        upButton.setLayoutParams(lp);
        downButton.setLayoutParams(lp);
        deleteButton.setLayoutParams(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.logInfo("SafeboxGroupEditActivity.onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode, Log.INFO);
        // Handles only a successful icon pick. The icon is applied when its rid differs from the
        // current one or the picker set replaced, and RESULT_OK then tells the caller that
        // something changed.
        if (requestCode == REQUEST_ICON && resultCode == RESULT_OK) {
            String id = data.getStringExtra("newRId");
            boolean replaced = data.getBooleanExtra("replaced", false);
            if (!id.equals(template.getIconRid()) || replaced) {
                AppLog.logInfo("SafeboxGroupEditActivity.onActivityResult() New icon selected newRId=" + id, Log.INFO);
                template.setIconRid(id);
                SafeboxIcon.showIconPlain(iconView, template.getIconRid());
                setResult(RESULT_OK);
            }
        }
        // Cleared for every result, so the next onPause can start the delay lock again.
        pendingResult = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        AppLog.logInfo("SafeboxGroupEditActivity.onSaveInstanceState()", Log.INFO);
        AppSettings.saveState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        DelayLocker.cancel(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (!pendingResult) {
            DelayLocker.start(this);
        }
        // Exit transition, the reverse of the zoom-in set in onCreate.
        if (AppSettings.isAnimationEnabled()) {
            overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        DelayLocker.cancel(this);
        AppSettings.onActivityResume(this);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        backHandler.onBackButtonPressed();
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(getContext());
        AppLog.logInfo("SafeboxGroupEditActivity.onClick()", Log.INFO);
        switch (v.getId()) {
            case R.id.topbar_save_button:
                new SafeboxTemplateSaveTask(this, this).execute();
                break;
            case R.id.add_field_button:
                // Appends a row and focuses it, then grows it from zero height and fades it from
                // 0.2 to 0.8 alpha over 500 ms; the layout listener on the new row runs once that
                // row has been laid out.
                View itemLayout = addItemView(itemsLayout.getChildCount(), true);
                AnimationSet anim = new AnimationSet(false);
                anim.addAnimation(new AlphaAnimation(0.2f, 0.8f));
                anim.addAnimation(new ScaleAnimation(1f, 1f, 0.0f, 1f));
                anim.setDuration(500);
                anim.setInterpolator(new AccelerateInterpolator());
                itemLayout.startAnimation(anim);
                itemLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(this, itemLayout));
                break;
        }
    }

    /**
     * Plays a 500 ms exit on the row: it fades from 0.8 to 0.2, collapses to zero height and
     * slides down by half its own height. The row is not removed here; ViewRemoveAnimationListener
     * gets the row and receives the animation's events.
     */
    final void animateItemRemoval(final View v) {
        AnimationSet anim = new AnimationSet(false);
        anim.addAnimation(new AlphaAnimation(0.8f, 0.2f));
        anim.addAnimation(new ScaleAnimation(1f, 1f, 1f, 0f));
        anim.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f));
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setAnimationListener(new ViewRemoveAnimationListener(this, v));
        v.startAnimation(anim);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppLog.logInfo("SafeboxGroupEditActivity.onConfigurationChanged()");
        AppSettings.applyConfiguration(this);
    }
}
