/*
 * Click handler that closes the ad through close on the controller passed at construction.
 */
package com.bramenia.internal;

import android.view.View;

final class AdInfoClickListener implements View.OnClickListener {
    private AdController controller;

    AdInfoClickListener(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.close();
    }
}
