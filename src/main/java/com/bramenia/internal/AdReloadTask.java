/*
 * Reload step run on a schedule that cleans up the current ad, loads a new one, then schedules the
 * next load.
 */
package com.bramenia.internal;

final class AdReloadTask implements Runnable {
    private AdController controller;

    AdReloadTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.cleanUp(false);
        this.controller.loadAd();
        this.controller.scheduleNextAdLoad(false);
    }
}
