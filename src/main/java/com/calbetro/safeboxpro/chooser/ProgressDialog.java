/*
 * A dialog with the AlertDialog style that shows a progress layout with a settable message. show
 * centres the window vertically and then registers a layout listener that sets the window width on
 * the first layout pass.
 */
package com.calbetro.safeboxpro.chooser;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbetro.safeboxpro.R;

public class ProgressDialog extends Dialog {
    private Context context;
    private TextView messageView;
    View contentView;

    public ProgressDialog(Context context) {
        super(context, R.style.AlertDialog);
        this.context = context;
        
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.progress_dialog, null);
        messageView = (TextView) contentView.findViewById(R.id.progress_text);
        
        super.setContentView(contentView);
    }
    
    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    @Override
    public void show() {
        super.show();
        super.getWindow().setGravity(Gravity.CENTER_VERTICAL);

        // A new listener is registered on each show, and each one removes itself after its first
        // layout pass.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ProgressDialogLayoutListener(this));
    }
}
