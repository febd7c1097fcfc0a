/*
 * Acts on a help menu choice: ids 1 and 4 each open a web page through ACTION_VIEW, id 2 starts
 * contacting the author through AppSettings, and any other id does nothing.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;
import android.net.Uri;

import com.calbetro.safeboxpro.chooser.PopupMenuCallback;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.utils.Vibro;

class HelpMenuItemListener implements PopupMenuCallback {
    final HelpMenuClickListener owner;

    HelpMenuItemListener(HelpMenuClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(int itemId) {
        Vibro.doShort(owner.owner.getContext());
        // Each id must match the one given to addItemFromResource in HelpMenuClickListener.
        switch (itemId) {
            case 1:
                owner.owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://vault-app.example/vse-danniye-propaly/")));
                break;
            case 4:
                owner.owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://vault-app.example/faq")));
                break;
            case 2:
                AppSettings.writeToAuthor(owner.owner.context);
                break;
        }
    }

    @Override
    public void onDismissed() {
    }
}
