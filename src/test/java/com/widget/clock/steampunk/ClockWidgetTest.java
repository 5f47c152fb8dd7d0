/*
 * Robolectric tests of the three clock widgets, driven the way the home screen and alarm system
 * would drive them. place creates a widget so that its provider's onUpdate sets an alarm. fire
 * takes that alarm's saved intent and starts the service it names with it. host.getViewFor returns
 * what the service last applied. setTime shifts the default time zone so the code reads a chosen
 * time, and assertHand traces each hand's bitmap back to its source art and rotation.
 */
package com.widget.clock.steampunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest {
    private static final Class<?>[] PROVIDERS = {Widget1.class, Widget2.class, Widget3.class};
    private static final Class<?>[] SERVICES = {UpdateWidgetService1.class, UpdateWidgetService2.class, UpdateWidgetService3.class};
    private static final int[] LAYOUTS = {R.layout.clock1, R.layout.clock2, R.layout.clock3};

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The cast holds only when AppWidgetManager is shadowed by HostAppWidgetManager in this run.
     */
    private final HostAppWidgetManager host = Shadow.extract(AppWidgetManager.getInstance(app));
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    /**
     * setTime changes the JVM-wide default zone, so restoreZone puts this one back after each
     * test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void widget1DrawsTheTimeOnEveryWidget1() throws Exception {
        assertDrawsTheTime(1);
    }

    @Test
    public void widget2DrawsTheTimeOnEveryWidget2() throws Exception {
        assertDrawsTheTime(2);
    }

    @Test
    public void widget3DrawsTheTimeOnEveryWidget3() throws Exception {
        assertDrawsTheTime(3);
    }

    @Test
    public void handArtAndAnglesFollowTheTime() throws Exception {
        // The art is whichever of 12, 3, 6 and 9 lies nearest the hand's angle, and the cases fall
        // on either side of the 45° midpoints. For example, 1:22 puts the hour hand at 41°, nearer
        // 0, so art 12, and the minute hand at 132°, nearer 90, so art 3.
        int[][] cases = {
                // hour, minute, hour art, minute art
                {4, 15, 3, 3}, {1, 40, 3, 9}, {0, 10, 12, 3}, {10, 7, 9, 12},
                {7, 8, 6, 3}, {1, 22, 12, 3}, {5, 23, 6, 6}, {7, 52, 9, 9}, {10, 53, 12, 12},
        };
        for (int n = 1; n <= 3; n++) {
            int id = place(n);
            for (int[] c : cases) {
                setTime(c[0], c[1]);
                fire(id);
                // The hour hand turns 30° per hour plus 0.5° per minute, and the minute hand 6°
                // per minute; the 30 s that setTime adds are not counted.
                assertHands(host.getViewFor(id), n, c[2], c[3], c[0] * 30 + 0.5f * c[1], 6f * c[1]);
            }
        }
    }

    @Test
    public void tappingTheClockOpensTheLastInstalledClockApp() throws Exception {
        // Before any clock app is installed, drawing sets no click handler on the face; each
        // widget is fired again after the installs so its redraw sees them.
        int[] ids = {place(1), place(2), place(3)};
        for (int id : ids) {
            fire(id);
            assertFalse(host.getViewFor(id).findViewById(R.id.icon).hasOnClickListeners());
        }
        install("com.android.deskclock", "com.android.deskclock.AlarmClock");
        install("com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage");
        for (int id : ids) {
            fire(id);
            host.getViewFor(id).findViewById(R.id.icon).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("com.sec.android.app.clockpackage.ClockPackage", started.getComponent().getClassName());
            assertEquals(Intent.ACTION_MAIN, started.getAction());
        }
    }

    @Test
    public void screenAndClockChangesResetTheRunningWidgetsAlarm() throws Exception {
        for (int n = 1; n <= 3; n++) {
            int id = place(n);
            fire(id);
            // Off and a reset alternate, so i % 2 is the expected count: after SCREEN_OFF this
            // size has no alarm, and after each time, zone or screen-on change it has exactly one
            // again.
            String[] actions = {Intent.ACTION_SCREEN_OFF, Intent.ACTION_TIME_CHANGED, Intent.ACTION_SCREEN_OFF,
                    Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON};
            for (int i = 0; i < actions.length; i++) {
                app.sendBroadcast(new Intent(actions[i]));
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(actions[i], i % 2, alarmsFor(n).size());
            }
            assertEquals(id, alarmsFor(n).get(0).getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRestartedServiceWithNoIntentOrExtrasStillDraws() {
        for (int n = 1; n <= 3; n++) {
            int id = place(n);
            Service service = Robolectric.buildService((Class<? extends Service>) SERVICES[n - 1]).create().get();
            // A service restarted by the system can be started with a null intent, and an intent
            // can lack the widget id; both calls must still leave the hand drawn.
            service.onStartCommand(null, 0, 1);
            service.onStartCommand(new Intent(), 0, 2);
            assertNotNull(((ImageView) host.getViewFor(id).findViewById(R.id.hour)).getDrawable());
        }
    }

    private void assertDrawsTheTime(int n) throws Exception {
        // At 4:45:30 the hour hand is at 4 × 30 + 45 × 0.5 = 142.5°, nearer 180, so art 6; the
        // minute hand is at 270°, so art 9.
        setTime(4, 45);
        int first = place(n);
        int second = place(n);
        List<Intent> scheduled = alarmsFor(n);
        assertEquals(2, scheduled.size());
        assertEquals(first, scheduled.get(0).getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(60000, alarms.getScheduledAlarms().get(0).getIntervalMs());
        // Only the first widget's service runs, yet both widgets must show the time, so the update
        // must reach every widget of the provider.
        fire(first);
        assertHands(host.getViewFor(first), n, 6, 9, 142.5f, 270f);
        assertHands(host.getViewFor(second), n, 6, 9, 142.5f, 270f);
        ImageView face = host.getViewFor(second).findViewById(R.id.icon);
        assertEquals("clock" + n, app.getResources().getResourceEntryName(shadowOf(face.getDrawable()).getCreatedFromResId()));
    }

    private void assertHands(View view, int n, int hourArt, int minuteArt, float hourAngle, float minuteAngle) {
        assertHand(view, R.id.hour, "hour" + n + "_" + hourArt, hourAngle);
        assertHand(view, R.id.minute, "minute" + n + "_" + minuteArt, minuteAngle);
    }

    private void assertHand(View view, int id, String art, float angle) {
        // The hand is a rotated copy. Its shadow keeps the source bitmap, whose resource name
        // gives the art, and the matrix, whose recorded rotate operation gives the angle as text,
        // such as 142.5.
        Bitmap drawn = ((BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable()).getBitmap();
        ShadowBitmap rotated = Shadow.extract(drawn);
        ShadowBitmap source = Shadow.extract(rotated.getCreatedFromBitmap());
        assertEquals(art, app.getResources().getResourceEntryName(source.getCreatedFromResId()));
        assertEquals(art, String.valueOf(angle),
                shadowOf(rotated.getCreatedFromMatrix()).getSetOperations().get("rotate"));
    }

    /** Places a widget of size n as the home screen does: its provider's onUpdate runs. */
    private int place(int n) {
        @SuppressWarnings("unchecked")
        Class<? extends AppWidgetProvider> provider = (Class<? extends AppWidgetProvider>) PROVIDERS[n - 1];
        return host.createWidget(provider, LAYOUTS[n - 1]);
    }

    /** Fires the widget's alarm: its service starts with the alarm's intent. */
    @SuppressWarnings("unchecked")
    private void fire(int appWidgetId) throws Exception {
        // Starts the service of every alarm carrying this id, with the alarm's own intent, as
        // AlarmManager would when the alarm fires.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) == appWidgetId) {
                Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            }
        }
    }

    private List<Intent> alarmsFor(int n) {
        List<Intent> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Matches by the service the alarm starts, which leaves out alarms for other sizes.
            if (intent.getComponent().getClassName().equals(SERVICES[n - 1].getName())) {
                found.add(intent);
            }
        }
        return found;
    }

    private void install(String packageName, String className) {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(packageName, className));
    }

    /** Makes the local time that the code reads h:m:30. */
    private static void setTime(int hour, int minute) {
        // For 4:45 the target is ((240 + 45) × 60 + 30) × 1000 = 17130000 ms into the day. The
        // offset is that minus the UTC time of day, so UTC plus the offset lands on the target.
        // The extra 30 s keep the minute from rolling over before the code reads the time.
        long target = ((hour * 60L + minute) * 60 + 30) * 1000;
        TimeZone.setDefault(new SimpleTimeZone((int) (target - System.currentTimeMillis() % 86400000L), "x"));
    }
}
