/*
 * Click listener that ignores clicks; the controller argument is not kept.
 */
package com.bramenia.internal;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    NoOpClickListener(AdController adController) {
    }

    @Override
    public final void onClick(View v) {
    }
}
