/*
 * Posted to the template list so it runs after layout, scrolling the selected row to 5 pixels
 * below the top.
 */
package com.calbetro.safeboxpro.chooser;

class ScrollToSelectionTask implements Runnable {
    final TemplateSelector owner;

    ScrollToSelectionTask(TemplateSelector templateSelector) {
        owner = templateSelector;
    }

    @Override
    public void run() {
        owner.templatesList.setSelectionFromTop(owner.selectedIndex, 5);
    }
}
