/*
 * Click handler that closes the ad by calling close on the controller it was constructed with.
 */
package com.bramenia.internal;

import android.view.View;

final class AdActionClickListener implements View.OnClickListener {
    private AdController controller;

    AdActionClickListener(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.close();
    }
}
