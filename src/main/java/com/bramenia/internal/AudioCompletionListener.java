package com.bramenia.internal;

import android.media.MediaPlayer;

final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    private AdController controller;

    AudioCompletionListener(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Puts back the volume saved before playback on stream 3, then releases the player and
        // reports that the ad finished.
        this.controller.audioManager.setStreamVolume(3, this.controller.savedVolume, 8);
        if (this.controller.mediaPlayer != null) {
            this.controller.mediaPlayer.release();
        }
        if (this.controller.adListener != null) {
            this.controller.adListener.onAdFinished();
        }
        // The player reference is cleared last so the release above still sees it.
        this.controller.setAudioPlayer(null);
    }
}
