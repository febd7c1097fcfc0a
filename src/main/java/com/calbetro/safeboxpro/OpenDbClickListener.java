/*
 * On tap, vibrates and hands the activity's dbFile to its doImport; the field is read at click
 * time, not when the listener is built.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.utils.Vibro;

class OpenDbClickListener implements View.OnClickListener {
    final SafeboxNewDBActivity owner;

    OpenDbClickListener(SafeboxNewDBActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Vibro.doShort(owner);
        owner.doImport(owner.dbFile);
    }
}
