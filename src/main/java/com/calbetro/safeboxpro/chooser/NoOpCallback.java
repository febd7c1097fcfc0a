/*
 * Completion callback that does nothing; used for the one-time notice shown by
 * AlwaysDefaultListener.
 */
package com.calbetro.safeboxpro.chooser;

class NoOpCallback implements CompletionCallback {
    final AlwaysDefaultListener owner;

    NoOpCallback(AlwaysDefaultListener alwaysDefaultListener) {
        owner = alwaysDefaultListener;
    }

    @Override
    public void onComplete() {
    }
}
