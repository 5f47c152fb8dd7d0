/*
 * Stand-in for the ad network's client: the controller that creates and sets going the package's
 * tasks and listeners. It reaches no server and serves no settings: `settings` starts empty, and
 * only the library's caller (or a test) puts in these keys:
 *   windowcloseeffect  the effect that closes the ad ("fade"); none closes it at once
 *   teasetime          seconds from loadReEngagement to loading the ad (default 0)
 *   reloadinterval     seconds between ad reloads; none means no reload
 * Its ad is a placeholder in the Activity's window, or without an Activity an audio ad: the
 * device's default notification sound.
 */
package com.bramenia.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

public class AdController {
    private static final String TAG = "LBAdController";

    Context context;
    Activity activityContext;
    String adId;
    JSONObject settings = new JSONObject();
    View adView;
    View fallbackView;
    boolean stopped;
    boolean paused;
    boolean destroyed;
    AdListener adListener;
    AdListener progressListener;
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable progressRunnable;
    int progressInterval = 5;
    AudioManager audioManager;
    int savedVolume;
    MediaPlayer mediaPlayer;
    private boolean reloadStarted;

    public AdController(Context context, String adId) {
        this.context = context;
        this.adId = adId;
        if (context instanceof Activity) {
            activityContext = (Activity) context;
        }
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void loadReEngagement() {
        handler.postDelayed(new TeaseTimeTask(this), settings.optInt("teasetime") * 1000L);
    }

    void loadAd() {
        scheduleNextAdLoad(true);
        if (activityContext == null) {
            handler.post(new AudioAdLoadTask(this));
            return;
        }
        FrameLayout layer = new FrameLayout(activityContext);
        layer.setOnTouchListener(new CancelTouchListener(this));
        layer.setOnClickListener(new NoOpClickListener(this));
        LinearLayout ad = new LinearLayout(activityContext);
        ad.setOrientation(LinearLayout.VERTICAL);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setOnClickListener(new AdClickListener(this));
        TextView word = new TextView(activityContext);
        word.setText("Ad");
        word.setTextColor(Color.WHITE);
        ad.addView(word);
        ad.addView(button("Open", new AdActionClickListener(this)));
        ad.addView(button("Info", new AdInfoClickListener(this)));
        ad.addView(button("Dismiss", new AdDismissClickListener(this)));
        layer.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        activityContext.addContentView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fallbackView = layer;
        adView = ad;
        progressRunnable = progressListener != null ? new VideoAdProgressTask(this)
                : adListener != null ? new AdProgressTask(this) : null;
        if (progressRunnable != null) {
            handler.postDelayed(progressRunnable, progressInterval * 1000L);
        }
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(activityContext);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    void loadAudioAd() {
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        MediaPlayer player = MediaPlayer.create(context, Settings.System.DEFAULT_NOTIFICATION_URI);
        if (player == null) {
            AdLog.e(TAG, "no audio ad to play");
            return;
        }
        player.setOnCompletionListener(new AudioCompletionListener(this));
        setAudioPlayer(player);
        AdLog.i(TAG, "playing the audio ad");
        player.start();
    }

    void setAudioPlayer(MediaPlayer player) {
        mediaPlayer = player;
    }

    void close() {
        handler.removeCallbacks(progressRunnable);
        handler.post(new AdCloseTask(this));
    }

    /** Removes the view from its parent; the full-window layer goes with the ad it holds. */
    void removeSelfFromParent(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        if (parent != null && parent == fallbackView && parent.getChildCount() == 0) {
            removeSelfFromParent(parent);
        }
    }

    Animation getAnimationFromSettings(String effect, boolean closing) {
        if (!"fade".equals(effect)) {
            throw new IllegalArgumentException("unknown effect: " + effect);
        }
        Animation fade = closing ? new AlphaAnimation(1f, 0f) : new AlphaAnimation(0f, 1f);
        fade.setDuration(500);
        return fade;
    }

    void adInfoClickAction() {
        Toast.makeText(context, "Ad " + adId, Toast.LENGTH_SHORT).show();
    }

    void cleanUp(boolean destroy) {
        handler.removeCallbacks(progressRunnable);
        if (adView != null) {
            removeSelfFromParent(adView);
        }
        if (fallbackView != null) {
            removeSelfFromParent(fallbackView);
        }
        if (destroy) {
            destroyed = true;
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** Queues the next reload; a first call starts the cycle only once. */
    void scheduleNextAdLoad(boolean first) {
        int interval = settings.optInt("reloadinterval");
        if (interval <= 0 || (first && reloadStarted)) {
            return;
        }
        reloadStarted = true;
        handler.postDelayed(new AdReloadTask(this), interval * 1000L);
    }
}
