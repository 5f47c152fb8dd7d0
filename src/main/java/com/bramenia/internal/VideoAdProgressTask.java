/*
 * Video progress tick that notifies progressListener and reposts the controller's
 * progressRunnable. It does this only while the controller is neither paused nor destroyed.
 */
package com.bramenia.internal;

final class VideoAdProgressTask implements Runnable {
    private AdController controller;

    VideoAdProgressTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Any exception, such as a null progressListener, is logged and ends the chain, since
        // nothing is reposted.
        try {
            if (!this.controller.paused && !this.controller.destroyed) {
                AdLog.i("LBAdController", "onAdProgress triggered");
                this.controller.progressListener.onAdProgress();
                // progressInterval is in seconds: 5 becomes a 5000 ms delay.
                this.controller.handler.postDelayed(this.controller.progressRunnable, this.controller.progressInterval * 1000);
            }
        } catch (Exception e) {
            AdLog.e("LBAdController", "error when onAdProgress triggered");
            AdLog.printStackTrace("LBAdController", e);
        }
    }
}
