/*
 * Handles the outcome of the card template chooser opened from the folder menu, reaching the
 * folders list activity through the parent menu listener. Every outcome gives a short vibration;
 * picking a template opens the card editor for it, and asking for another one reopens the folder
 * properties.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.chooser.TemplateConfirmListener;
import com.calbetro.utils.Vibro;

class CardTemplateListener implements TemplateConfirmListener {
    final MenuActionListener parent;

    CardTemplateListener(MenuActionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancelled() {
        Vibro.doShort(parent.activity.getContext());
    }

    @Override
    public void onTemplateSelected(String rId) {
        Vibro.doShort(parent.activity.getContext());
        // The choice is stored on the folder before the editor starts, so a later add-card menu
        // choice hands this template to the chooser.
        parent.activity.currentFolder.setTemplateRid(rId);
        Intent intent = new Intent(parent.activity, SafeboxCardEditActivity.class)
                .putExtra("templateRId", rId)
                .putExtra("folderRId", parent.activity.currentFolder.getRid());
        parent.activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onSelectAnother() {
        Vibro.doShort(parent.activity.getContext());
        parent.activity.showFolderProperties();
    }

}
