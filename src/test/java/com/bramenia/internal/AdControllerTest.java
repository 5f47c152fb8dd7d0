/*
 * Robolectric tests of AdController that reach its package-private fields directly, to set
 * settings, listeners and flags and to read the views and player it made. Time moves only through
 * the main looper's shadow: idle() runs what is already due, and idleFor() advances the clock and
 * runs posted tasks as they fall due. That is how the progress interval, the reload interval and
 * the clip length are crossed. One listener counts progress and finish calls.
 */
package com.bramenia.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private Activity activity;
    /**
     * JUnit makes a new instance per test, so the counts start at zero in each test; the video
     * part of the progress test carries on from its first part's count.
     */
    private int progress;
    private int finished;
    private final AdListener listener = new AdListener() {
        @Override
        public void onAdProgress() {
            progress++;
        }

        @Override
        public void onAdFinished() {
            finished++;
        }
    };

    @Before
    public void setUp() {
        // With an Activity, loadAd builds the on-screen ad; the boot test uses the Application
        // instead, which makes AdController play the audio ad.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bootPlaysTheAudioAdAndPutsTheVolumeBack() throws Exception {
        // Registers a 1000 ms clip, prepared with no delay, for the default notification sound,
        // the URI that loadAudioAd opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(3, 7, 0);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        looper.idle();
        assertTrue(app.getSharedPreferences("Preference", 0).getBoolean("SD_IS_AUDIOTRACK_", false));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // Stream 3 (STREAM_MUSIC) is changed to 2 during play; once the 1000 ms clip has ended, it
        // must be back at the 7 saved when play began, and the player must be released (END).
        audio.setStreamVolume(3, 2, 0);
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(7, audio.getStreamVolume(3));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        // A controller on the Application context goes the audio way; 2 s later the listener has
        // been told once that the ad finished, and mediaPlayer is null again.
        AdController controller = new AdController(app, "a1");
        controller.adListener = listener;
        controller.loadAd();
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(1, finished);
        assertNull(controller.mediaPlayer);
    }

    @Test
    public void clickingTheAdItsActionOrItsInfoRemovesIt() throws Exception {
        // Indices 0 to 2 are the ad, Open and Info; each click must take both the ad and its
        // full-window layer off the screen once the looper runs.
        for (int button = 0; button <= 2; button++) {
            AdController controller = shownAd();
            clickable(controller, button).performClick();
            looper.idle();
            assertNull(controller.adView.getParent());
            assertNull(controller.fallbackView.getParent());
        }
        AdController controller = shownAd();
        controller.settings.put("windowcloseeffect", "fade");
        controller.adView.performClick();
        // Runs queued tasks one at a time, at most 10, until the fade is set, so the ad can be
        // seen still inside its layer partway through the close.
        for (int task = 0; task < 10 && controller.adView.getAnimation() == null; task++) {
            looper.runOneTask();
        }
        assertTrue(controller.adView.getAnimation() instanceof AlphaAnimation);
        assertSame(controller.fallbackView, controller.adView.getParent());
        looper.idle();
        assertNull(controller.adView.getParent());
    }

    @Test
    public void closeRulesUnknownEffectAndAdViewFirst() throws Exception {
        AdController controller = shownAd();
        // getAnimationFromSettings throws for 'spin', yet the close must still remove the ad.
        controller.settings.put("windowcloseeffect", "spin");
        controller.close();
        looper.idle();
        assertNull(controller.adView.getParent());

        for (String effect : new String[] {"none", "fade"}) {
            controller = shownAd();
            controller.settings.put("windowcloseeffect", effect);
            // With adView null, close must still remove the layer, both with no effect and with
            // fade; the effect name labels the failing case.
            controller.adView = null;
            controller.close();
            looper.idle();
            assertNull(effect, controller.fallbackView.getParent());
        }
    }

    @Test
    public void dismissRunsTheInfoActionNotClose() {
        AdController controller = shownAd();
        // Index 3 is Dismiss: it shows the info toast and leaves the ad in place.
        clickable(controller, 3).performClick();
        looper.idle();
        assertEquals("Ad a1", ShadowToast.getTextOfLatestToast());
        assertSame(controller.fallbackView, controller.adView.getParent());
    }

    @Test
    public void progressIsReportedEveryIntervalUntilStoppedOrForVideoPaused() {
        AdController controller = new AdController(activity, "a1");
        controller.adListener = listener;
        controller.progressInterval = 2;
        controller.loadAd();
        // With a 2 s interval, 4 s gives exactly 2 calls, so the task reposts itself each time;
        // setting stopped then halts it.
        looper.idleFor(Duration.ofSeconds(4));
        assertEquals(2, progress);
        controller.stopped = true;
        looper.idleFor(Duration.ofSeconds(4));
        assertEquals(2, progress);

        AdController video = new AdController(activity, "v1");
        video.progressListener = listener;
        video.progressInterval = 2;
        // A video ad reports to progressListener and is not halted by stopped: 2 s adds one call,
        // making 3, until paused halts it.
        video.stopped = true;
        video.loadAd();
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals(3, progress);
        video.paused = true;
        looper.idleFor(Duration.ofSeconds(4));
        assertEquals(3, progress);
    }

    @Test
    public void reloadCleansUpLoadsAgainAndQueuesTheNext() throws Exception {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int[] added = {0};
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        AdController controller = new AdController(activity, "a1");
        // Every 10 s the old ad must leave, a new one must appear and the content must hold one
        // child; added counts the first load plus each reload, so it is 4 after the third.
        controller.settings.put("reloadinterval", 10);
        controller.loadAd();
        for (int reload = 1; reload <= 3; reload++) {
            View before = controller.adView;
            looper.idleFor(Duration.ofSeconds(10));
            assertNull(before.getParent());
            assertNotSame(before, controller.adView);
            assertEquals(1 + reload, added[0]);
            assertEquals(1, content.getChildCount());
        }
    }

    @Test
    public void touchesBehindTheAdAreCancelledAndItsClicksDoNothing() {
        AdController controller = shownAd();
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        controller.fallbackView.dispatchTouchEvent(touch);
        // The layer turns a DOWN touch into CANCEL, and its click is handled (returns true) yet
        // leaves the ad shown.
        assertEquals(MotionEvent.ACTION_CANCEL, touch.getAction());
        assertTrue(controller.fallbackView.performClick());
        looper.idle();
        assertSame(controller.fallbackView, controller.adView.getParent());
    }

    private AdController shownAd() {
        AdController controller = new AdController(activity, "a1");
        controller.loadAd();
        return controller;
    }

    /** 0 is the ad itself, then its action, info and dismiss buttons. */
    private static View clickable(AdController controller, int index) {
        // Child 0 of the ad is its 'Ad' text, so index 0 means the ad itself here; 1 to 3 are
        // Open, Info and Dismiss in the order loadAd adds them.
        return index == 0 ? controller.adView : ((ViewGroup) controller.adView).getChildAt(index);
    }
}
