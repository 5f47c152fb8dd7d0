/*
 * Draws the clock widget: each start command rotates an hour and a minute hand bitmap to the
 * current time and pushes them, with a click intent for a clock app when one is found, to every
 * Widget1 instance. While the service is alive, its two runtime receivers react to time, time zone
 * and screen broadcasts by calling Widget1.setAlarm for the widget id taken from the latest start
 * intent. The receivers are registered in onCreate and unregistered in onDestroy, so they live as
 * long as the service. The hands are only redrawn when a start command arrives.
 */
package com.widget.clock.steampunk;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Calendar;

public class UpdateWidgetService1 extends Service {

    /**
     * Wall-clock and time zone change filter used by m_timeChangedReceiver; the screen filter is
     * built in the static block below.
     */
    static IntentFilter s_intentFilter = new IntentFilter();
    static IntentFilter screen_intentFilter;
    static {
        s_intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        s_intentFilter.addAction(Intent.ACTION_TIME_CHANGED);

        screen_intentFilter = new IntentFilter();
        screen_intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screen_intentFilter.addAction(Intent.ACTION_SCREEN_ON);
    }

    private final BroadcastReceiver m_timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("steampunk", "m_timeChangedReceiver");
            if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                Log.d("steampunk", "ACTION_TIME_CHANGED");
                // setAlarm is called with 0 and then with 60000, in that order, using the outer
                // field appWidgetId, which stays INVALID_APPWIDGET_ID until a start intent with
                // extras arrives.
                Widget1.setAlarm(context, appWidgetId, 0);
                Widget1.setAlarm(context, appWidgetId, 60000);
            }
        }
    };

    private final BroadcastReceiver ScreenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("steampunk", "SCREEN: " + action);
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // Screen off passes 0 and screen on passes 60000, the same two values used on a
                // time change.
                Widget1.setAlarm(context, appWidgetId, 0);
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Widget1.setAlarm(context, appWidgetId, 60000);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Screen on and off broadcasts reach only receivers registered at runtime like this one,
        // which is why they are not declared statically.
        registerReceiver(m_timeChangedReceiver, s_intentFilter);
        registerReceiver(ScreenStateReceiver, screen_intentFilter);
    }
    @Override
    public void onDestroy() {
        unregisterReceiver(m_timeChangedReceiver);
        unregisterReceiver(ScreenStateReceiver);
    }
    /**
     * Widget id passed to setAlarm by both receivers. If extras exist but lack the key, getInt
     * returns 0 and that replaces the stored id.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("steampunk", "onStartCommand");
        // Runs before the id is read and does not use it, since it updates every instance of the
        // provider.
        buildUpdate();
        // a restarted service gets a null intent
        if (intent != null && intent.getExtras() != null) {
            appWidgetId = intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void buildUpdate() {
        Calendar cal = Calendar.getInstance();
        // Calendar.HOUR is the 12-hour field, 0 to 11, so noon and midnight both read 0.
        int hour = cal.get(Calendar.HOUR);
        int minute = cal.get(Calendar.MINUTE);

        Bitmap hourBmp = null;
        Bitmap minuteBmp = null;
        RemoteViews updateViews = new RemoteViews(
                getPackageName(), R.layout.clock1);

        // Picks one of four hour hand images, each covering three hours centred on its mark.
        // hour1_3 covers 1:31 to 4:30: at 1:45 the last branch sees minute over 30, and at 4:45
        // this branch moves on to hour1_6.
        if (hour >= 2 && hour < 5){
            if (hour == 4 && minute > 30){
                hourBmp = BitmapFactory.decodeResource(getResources(), R.drawable.hour1_6);
            } else {
                hourBmp = BitmapFactory.decodeResource(getResources(), R.drawable.hour1_3);
            }
        } else if (hour >= 5 && hour < 8){
            if (hour == 7 && minute > 30){
                hourBmp = BitmapFactory.decodeResource(getResources(), R.drawable.hour1_9);
            } else {
                hourBmp = BitmapFactory.decodeResource(getResources(), R.drawable.hour1_6);
            }
        } else if (hour >= 8 && hour < 11){
            if (hour == 10 && minute > 30){
                hourBmp = BitmapFactory.decodeResource(getResources(), R.drawable.hour1_12);
            } else {
                hourBmp = BitmapFactory.decodeResource(getResources(), R.drawable.hour1_9);
            }
        } else if (hour >= 11 || hour < 2){
            if (hour == 1 && minute > 30){
                hourBmp = BitmapFactory.decodeResource(getResources(), R.drawable.hour1_3);
            } else {
                hourBmp = BitmapFactory.decodeResource(getResources(), R.drawable.hour1_12);
            }
        } else {
            hourBmp = BitmapFactory.decodeResource(getResources(), R.drawable.hour1_12);
        }
        // Minute image is the nearest quarter mark: 8 to 22 picks the 3 mark, 23 to 37 the 6, 38
        // to 52 the 9, and 53 through 7 wraps to 12. Minute 40 picks minute1_9.
        if (minute > 7 && minute < 23){
            minuteBmp = BitmapFactory.decodeResource(getResources(), R.drawable.minute1_3);
        } else if (minute >= 23 && minute < 38){
            minuteBmp = BitmapFactory.decodeResource(getResources(), R.drawable.minute1_6);
        } else  if (minute >= 38 && minute < 53){
            minuteBmp = BitmapFactory.decodeResource(getResources(), R.drawable.minute1_9);
        } else {
                minuteBmp = BitmapFactory.decodeResource(getResources(), R.drawable.minute1_12);
        }
        int width = hourBmp.getWidth();
        int height = hourBmp.getHeight();
        int minuteWidth = minuteBmp.getWidth();
        int minuteHeight= minuteBmp.getHeight();

        Matrix mtx = new Matrix();
        // hour hand rotation
        float rotation = hour*30+ (float)(0.5*minute);
        mtx.setRotate(rotation);

        // Create new Bitmap out of the old one
        Bitmap rotatedBmp = Bitmap.createBitmap(hourBmp, 0, 0, width, height, mtx,
                true);
        updateViews.setImageViewBitmap(R.id.hour,rotatedBmp);
          // minute hand
            mtx = new Matrix();
            // 6 degrees per minute: minute 40 rotates by 240 degrees.
            mtx.setRotate(minute * 6);
            rotatedBmp = Bitmap.createBitmap(minuteBmp, 0, 0, minuteWidth, minuteHeight,
                    mtx, true);
           updateViews.setImageViewBitmap(R.id.minute,rotatedBmp);

            PackageManager pm = getApplicationContext().getPackageManager();
            // Launcher-style intent whose component is replaced by a clock activity found on the
            // device.
            Intent alarmClockIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            final String[][] possible_alarm_clock_implementations = {
                    { "HTC Alarm Clock",   "com.htc.android.worldclock",          "com.htc.android.worldclock.WorldClockTabControl" },
                    { "Standar Alarm Clock",   "com.android.deskclock",          "com.android.deskclock.AlarmClock" },
                    { "Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock" },
                    { "Moto Blur Alarm Clock",   "com.motorola.blur.alarmclock",  "com.motorola.blur.alarmclock.AlarmClock" },
                    { "Samsung Galaxy Clock",    "com.sec.android.app.clockpackage","com.sec.android.app.clockpackage.ClockPackage" },
                    { "Standar Alarm Clock2",   "com.google.android.deskclock", "com.android.deskclock.AlarmClock" },
            };
            boolean foundClockImpl = false;
            // Every entry is probed with no break on a match, so when several are installed, the
            // last match in table order is the one used.
            for(int i=0; i<possible_alarm_clock_implementations.length; i++){
                final String clockImplPkg  = possible_alarm_clock_implementations[i][1];
                final String clockImplCls  = possible_alarm_clock_implementations[i][2];
                try {
                    ComponentName cn = new ComponentName(clockImplPkg, clockImplCls);
                    // Throws NameNotFoundException when the component is not installed, which
                    // skips setComponent and the flag for that entry.
                    pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
                    alarmClockIntent.setComponent(cn);
                    foundClockImpl = true;
                }
                catch(PackageManager.NameNotFoundException e){
                }
            }
            // Without a match the icon gets no click intent.
            if ( foundClockImpl  ) {
            PendingIntent pendingIntentClock =
                    PendingIntent.getActivity(getApplicationContext(), 0, alarmClockIntent, 0);
            updateViews.setOnClickPendingIntent(R.id.icon, pendingIntentClock);
            }

        // Naming the Widget1 provider makes updateAppWidget replace the views of all its
        // instances, not only appWidgetId.
        ComponentName thisWidget = new ComponentName(this, Widget1.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        manager.updateAppWidget(thisWidget, updateViews);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // null here means clients cannot bind, so the service runs only through start commands.
        return null;
    }
}
