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
        Context activity;
        // The activity context is preferred, and the plain context is used only when none is set.
        if (this.controller.activityContext != null) {
            activity = this.controller.activityContext;
        } else {
            activity = this.controller.context;
        }
        SharedPreferences.Editor preferences = activity.getSharedPreferences("Preference", Context.MODE_PRIVATE).edit();
        // The flag is keyed per ad id and committed synchronously before the audio ad loads.
        preferences.putBoolean("SD_IS_AUDIOTRACK_" + this.controller.adId, true);
        preferences.commit();
        this.controller.loadAudioAd();
    }
}
