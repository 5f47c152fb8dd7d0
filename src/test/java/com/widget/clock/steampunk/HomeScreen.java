/*
 * Runs the whole widget flow once and reports on it. The providers' onUpdate calls leave alarms,
 * and each alarm's service is started with its saved intent to draw. The drawn views are then
 * rendered to pictures, tapped and described on standard output. NATIVE graphics mode lets the
 * views draw real pixels for the saved pictures. The closing broadcasts run their receivers
 * through the main looper, and the alarms each one leaves are printed.
 */
package com.widget.clock.steampunk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * The app's start, run by the README's start command (not by the plain test run). It plays the
 * part of Android's home screen and system: places one of each widget, fires their alarms with a
 * standard clock app installed, saves each widget as target/widgetN.png, then sends screen, time
 * and boot broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Installed before any widget draws, so the drawn faces can get a tap target.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.android.deskclock", "com.android.deskclock.AlarmClock"));
        // The cast holds only when AppWidgetManager is shadowed by HostAppWidgetManager.
        HostAppWidgetManager host = Shadow.extract(AppWidgetManager.getInstance(app));
        Class<?>[] providers = {Widget1.class, Widget2.class, Widget3.class};
        int[] layouts = {R.layout.clock1, R.layout.clock2, R.layout.clock3};
        int[] ids = new int[3];
        for (int n = 0; n < 3; n++) {
            ids[n] = host.createWidget((Class<? extends AppWidgetProvider>) providers[n], layouts[n]);
        }
        // One start per alarm, as its first firing would do; this is what draws all three widgets.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
        for (int n = 0; n < 3; n++) {
            View view = host.getViewFor(ids[n]);
            String picture = "target/widget" + (n + 1) + ".png";
            save(view, picture);
            view.findViewById(R.id.icon).performClick();
            // Pops the activity the tap started, or null if it started none, which is printed as
            // nothing.
            Intent tap = shadowOf(app).getNextStartedActivity();
            // %tR prints the Calendar's time as 24-hour hours:minutes.
            System.out.printf("Widget%d at %tR local time: hour hand %s, minute hand %s; a tap opens %s; saved %s%n",
                    n + 1, Calendar.getInstance(), set(view, R.id.hour), set(view, R.id.minute),
                    tap == null ? "nothing" : tap.getComponent().flattenToShortString(), picture);
        }
        // From here the log, AdLog's lines included, also goes to standard output.
        ShadowLog.stream = System.out;
        // idle() after each broadcast runs its receivers before the alarms are listed.
        for (String action : new String[] {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_TIME_CHANGED}) {
            app.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("After " + action + ", alarms:");
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                System.out.printf("  every %d ms: %s for widget %d%n", alarm.getIntervalMs(),
                        intent.getComponent().getShortClassName(), intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
            }
        }
        // The device's notification sound, which the ad network's stand-in plays as its audio ad.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        System.out.println("Boot completed:");
        // Its receivers run on idle(), and their log lines reach the console through ShadowLog.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String set(View view, int id) {
        return ((ImageView) view.findViewById(id)).getDrawable() != null ? "set" : "NOT set";
    }

    private static void save(View view, String path) throws Exception {
        // Measuring with UNSPECIFIED lets the view take the size it wants; without measure and
        // layout the size stays 0, and createBitmap throws.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, whose target folder must exist; PNG is
        // lossless, so a quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
