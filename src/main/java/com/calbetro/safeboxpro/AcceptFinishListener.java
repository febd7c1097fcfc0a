/*
 * Callback whose run closes the accept activity it was built with by calling finish on it.
 */
package com.calbetro.safeboxpro;

class AcceptFinishListener implements Callback {
    final SafeboxAcceptActivity activity;

    AcceptFinishListener( SafeboxAcceptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
