/*
 * Touch listener that rewrites each event's action, then returns false so the event is not
 * consumed here and keeps propagating.
 */
package com.bramenia.internal;

import android.view.MotionEvent;
import android.view.View;

final class CancelTouchListener implements View.OnTouchListener {
    CancelTouchListener(AdController adController) {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // turn every touch into ACTION_CANCEL
        event.setAction(MotionEvent.ACTION_CANCEL);
        return false;
    }
}
