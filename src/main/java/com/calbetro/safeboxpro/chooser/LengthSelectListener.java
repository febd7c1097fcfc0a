/*
 * Applies a length picked in the chooser. The chosen string is parsed to an int and stored as the
 * length label's tag; the label text is then updated and a new password is drawn, while a cancel
 * changes nothing.
 */
package com.calbetro.safeboxpro.chooser;

class LengthSelectListener implements ResultCallback {
    final LengthClickListener listener;

    LengthSelectListener(LengthClickListener lengthClickListener) {
        this.listener = lengthClickListener;
    }

    @Override
    public void onResult(int id, Object item) {
        int value = Integer.valueOf((String) item);
        listener.generator.lengthView.setTag(value);
        listener.generator.updateLengthLabel();
        listener.generator.generatePassword();
    }

    @Override
    public void onCancel() {}
}
