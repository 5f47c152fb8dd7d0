/*
 * Runnable that logs that the tease time has passed and then loads the ad through the controller.
 */
package com.bramenia.internal;

final class TeaseTimeTask implements Runnable {
    private AdController controller;

    TeaseTimeTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        AdLog.i("LBAdController", "Tease Time passed - loading Ad");
        this.controller.loadAd();
    }
}
