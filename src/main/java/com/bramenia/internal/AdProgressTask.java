/*
 * Progress tick that notifies the ad listener and then reposts the controller's progressRunnable.
 * It does this only while the controller is neither stopped nor destroyed.
 */
package com.bramenia.internal;

final class AdProgressTask implements Runnable {
    private AdController controller;

    AdProgressTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Any exception, such as a null adListener, is logged and ends the chain, since nothing is
        // reposted.
        try {
            if (!this.controller.stopped && !this.controller.destroyed) {
                AdLog.i("LBAdController", "onAdProgress triggered");
                this.controller.adListener.onAdProgress();
                // progressInterval is in seconds: 5 becomes a 5000 ms delay.
                this.controller.handler.postDelayed(this.controller.progressRunnable, this.controller.progressInterval * 1000);
            }
        } catch (Exception e) {
            AdLog.e("LBAdController", "error when onAdProgress triggered");
            AdLog.printStackTrace("LBAdController", e);
        }
    }
}
