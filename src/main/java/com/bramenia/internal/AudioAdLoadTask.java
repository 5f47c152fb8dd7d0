/*
 * Records in private shared preferences named Preference that this ad id has an audio track, then
 * asks the controller to load the audio ad.
 */
package com.bramenia.internal;

import android.content.Context;
import android.content.SharedPreferences;

final class AudioAdLoadTask implements Runnable {
    private AdController controller;

    AudioAdLoadTask(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        Context context;
        // The activity context is preferred; the plain context is used only when none is set.
        if (this.controller.activityContext != null) {
            context = this.controller.activityContext;
        } else {
            context = this.controller.context;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("Preference", Context.MODE_PRIVATE).edit();
        editor.putBoolean("SD_IS_AUDIOTRACK_" + this.controller.adId, true);
        // commit writes synchronously, so the flag is stored before loadAudioAd runs.
        editor.commit();
        this.controller.loadAudioAd();
    }
}
