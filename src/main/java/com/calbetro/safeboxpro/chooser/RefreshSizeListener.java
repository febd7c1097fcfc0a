/*
 * Makes the generator's refresh button a square whose side equals the length label's height. This
 * runs once the first layout has given the label a height.
 */
package com.calbetro.safeboxpro.chooser;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class RefreshSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PasswordGeneratorDialog generator;
    private final View contentView;

    RefreshSizeListener(PasswordGeneratorDialog generator, View contentView) {
        this.generator = generator;
        this.contentView = contentView;
    }

    @Override
    public void onGlobalLayout() {
        ViewGroup.LayoutParams lp = generator.refreshButton.getLayoutParams();
        lp.height = generator.lengthView.getHeight();
        lp.width = lp.height;
        // setLayoutParams requests another layout, so the listener removes itself below and runs
        // only once.
        generator.refreshButton.setLayoutParams(lp);

        // Chooses the remover's name by API level, because removeOnGlobalLayoutListener is used
        // from JELLY_BEAN onward and the older name is used below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            @SuppressWarnings("deprecation")
                ViewTreeObserver vto = contentView.getViewTreeObserver();
            vto.removeGlobalOnLayoutListener(this);
        } else {
            ViewTreeObserver vto = contentView.getViewTreeObserver();
            vto.removeOnGlobalLayoutListener(this);
        }
    }
}
