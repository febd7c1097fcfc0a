/*
 * Builds and shows the help popup menu on the new-database screen, anchored to the activity's menu
 * button; the selection goes to HelpMenuItemListener.
 */
package com.calbetro.safeboxpro;

import android.view.View;

import com.calbetro.safeboxpro.chooser.PopupMenu;

class HelpMenuClickListener implements View.OnClickListener {
    final SafeboxNewDBActivity owner;

    HelpMenuClickListener(SafeboxNewDBActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The menu is stored in the activity's dbSetup field, replacing any earlier one each time
        // the button is tapped.
        owner.dbSetup = new PopupMenu(owner, R.layout.safebox_popupmenu, R.layout.safebox_popupmenu_item, new HelpMenuItemListener(this));
        // The ids 1, 4 and 2 are the values HelpMenuItemListener switches on; changing one here
        // needs the same change there.
        owner.dbSetup.addItemFromResource(R.string.this_is_not_first_run, owner.resolveAttributeId(R.attr.actionSmileDrawable), 1);
        owner.dbSetup.addItemFromResource(R.string.faq, owner.resolveAttributeId(R.attr.actionQuestionBalloonDrawable), 4);
        owner.dbSetup.addItemFromResource(R.string.write_to_author, owner.resolveAttributeId(R.attr.actionMailDrawable), 2);
        owner.dbSetup.show(owner.menuButton);
    }
}
