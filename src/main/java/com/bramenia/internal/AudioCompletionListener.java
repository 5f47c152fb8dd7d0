package com.bramenia.internal;

import android.media.AudioManager;
import android.media.MediaPlayer;

final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    private AdController controller;

    AudioCompletionListener(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Puts back the volume saved before playback on the music stream, then releases the player
        // and reports that the ad finished.
        this.controller.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.controller.savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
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
