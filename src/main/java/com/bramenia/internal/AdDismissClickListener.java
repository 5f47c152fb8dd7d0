/*
 * Click handler that calls adInfoClickAction on its controller instead of closing, unlike the
 * other click listeners here.
 */
package com.bramenia.internal;

import android.view.View;

final class AdDismissClickListener implements View.OnClickListener {
    private AdController controller;

    AdDismissClickListener(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.adInfoClickAction();
    }
}
