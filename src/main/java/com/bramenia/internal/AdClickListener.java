/*
 * Click handler that closes the ad by calling close on the controller passed at construction.
 */
package com.bramenia.internal;

import android.view.View;

final class AdClickListener implements View.OnClickListener {
    private AdController controller;

    AdClickListener(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.close();
    }
}
