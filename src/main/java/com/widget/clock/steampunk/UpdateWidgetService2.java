/*
 * Draws the analog clock face for the Widget2 provider and pushes it to every placed instance of
 * that provider. Each start command first rebuilds the view and then stores the widget id carried
 * by the intent. To rebuild it, the code picks hand images from the current 12-hour time, rotates
 * them to the exact angle, and sets a click action when an installed clock activity is found. Two
 * receivers are registered in onCreate and removed in onDestroy; they share that id and pass it to
 * Widget1.setAlarm when the time, the time zone or the screen state changes.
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

public class UpdateWidgetService2 extends Service {

	/**
	 * Being static, the filter is built once per process and is shared by every instance of this
	 * service.
	 */
	static IntentFilter s_intentFilter = new IntentFilter();
	static {
	    s_intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
	    s_intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
	}

	// Time has changed. Reschedule the update alarm.
    private final BroadcastReceiver m_timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // Both actions in s_intentFilter reach the same branch, so clock and time-zone changes
          // are handled alike: setAlarm is called with 0 and then with 60000, in that order.
          String action = intent.getAction();
          Log.d("steampunk", "m_timeChangedReceiver");
          if (action.equals(Intent.ACTION_TIME_CHANGED) ||
              action.equals(Intent.ACTION_TIMEZONE_CHANGED))
                  {
                    Log.d("steampunk", "ACTION_TIME_CHANGED");
                	  Widget1.setAlarm(context, appWidgetId, 0);
                      Widget1.setAlarm(context, appWidgetId, 60000);
                  }
        }
      };
    
    /**
     * Both receivers read this when a broadcast arrives. It is INVALID_APPWIDGET_ID until the first
     * start command, then holds the id from the most recent one.
     */
    int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    static IntentFilter screen_intentFilter = new IntentFilter();
	static {
	    screen_intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
	    screen_intentFilter.addAction(Intent.ACTION_SCREEN_ON);
	}

    /**
     * Screen off passes 0 to Widget1.setAlarm and screen on passes 60000, so the two states differ
     * only in that argument.
     */
    private final BroadcastReceiver ScreenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("steampunk", "SCREEN: " + action);
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            	Widget1.setAlarm(context, appWidgetId, 0);
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                Widget1.setAlarm(context, appWidgetId, 1000 * 60);
            }
        }
    };
    
    @Override
    public void onCreate() {
        // Screen on/off broadcasts reach only receivers registered at runtime, so both receivers
        // are registered here and live as long as the service.
        super.onCreate();
        registerReceiver(m_timeChangedReceiver, s_intentFilter);
        registerReceiver(ScreenStateReceiver, screen_intentFilter);
    }
    
    @Override
    public void onDestroy() {
        // Must stay paired with the registrations in onCreate, because unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        unregisterReceiver(m_timeChangedReceiver);
        unregisterReceiver(ScreenStateReceiver);
    }
    
 	@Override
 	public int onStartCommand(Intent intent, int flags, int startId) {
 		// The view is rebuilt before the id is read, so a new id only affects broadcasts that
 		// arrive later. A null intent or missing extras keeps the previous id, and extras without
 		// the key make getInt return 0.
 		buildUpdate();
 		if (intent != null && intent.getExtras() != null) {
 			appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
 		}
 		// The default result from Service is sticky, so the system may restart the service with a
 		// null intent, which the check above tolerates.
 		return super.onStartCommand(intent, flags, startId);
 	}
 	
 	@Override
 	public IBinder onBind(Intent intent) {
 		// Returning null refuses binding, so the service is driven only by start commands.
 		return null;
 	}
 	
 	
 	/**
 	 * Builds a new RemoteViews from layout clock2 on every call and replaces the whole widget
 	 * content, so anything not set here is lost on each update.
 	 */
 	private void buildUpdate() {
		Calendar c = Calendar.getInstance();
		RemoteViews view = new RemoteViews(getPackageName(), R.layout.clock2);
		
		Bitmap hour, minute;
		// Calendar.HOUR is the 12-hour field from 0 to 11, so noon and midnight both read 0.
		int hour_temp = c.get(Calendar.HOUR);
		int minute_temp = c.get(Calendar.MINUTE);
		
		// One of four hour images is chosen by dial quarter, and the choice moves to the next
		// image after half past the hour before that quarter. Example: 4:45 has hour 4 and minute
		// 45 > 30, so hour2_6 is used, while 4:30 still uses hour2_3.
		if (hour_temp >= 2 && hour_temp < 5){
			if (hour_temp == 4 && minute_temp > 30){
				hour  = BitmapFactory.decodeResource(getResources(),R.drawable.hour2_6);
			}
			else{
				hour  = BitmapFactory.decodeResource(getResources(),R.drawable.hour2_3);
			}				
		}
		else if (hour_temp >= 5 && hour_temp < 8){
			if (hour_temp == 7 && minute_temp > 30){
				hour  = BitmapFactory.decodeResource(getResources(),R.drawable.hour2_9);
			}
			else{
				hour  = BitmapFactory.decodeResource(getResources(),R.drawable.hour2_6);				
			}				
		}
		else if (hour_temp >= 8 && hour_temp < 11){
			if (hour_temp == 10 && minute_temp > 30){
				hour  = BitmapFactory.decodeResource(getResources(),R.drawable.hour2_12);
			}
			else{
				hour  = BitmapFactory.decodeResource(getResources(),R.drawable.hour2_9);				
			}				
		}
		else if (hour_temp >= 11 || hour_temp < 2){
			// This branch covers 11, 0 and 1, which wrap past 12; from 1:31 on it uses hour2_3.
			if (hour_temp == 1 && minute_temp > 30){
				hour  = BitmapFactory.decodeResource(getResources(),R.drawable.hour2_3);
			}
			else{
				hour  = BitmapFactory.decodeResource(getResources(),R.drawable.hour2_12);				
			}				
		}
		else {
			hour  = BitmapFactory.decodeResource(getResources(),R.drawable.hour2_12);
		}
		
		// Minutes 8 to 22 select minute2_3, 23 to 37 select minute2_6, and 38 to 52 select
		// minute2_9; 53 to 59 and 0 to 7 fall to minute2_12. Example: 45 selects minute2_9.
		if (minute_temp > 7 && minute_temp < 23)
			minute  = BitmapFactory.decodeResource(getResources(),R.drawable.minute2_3);
		else if (minute_temp >= 23 && minute_temp < 38)
			minute  = BitmapFactory.decodeResource(getResources(),R.drawable.minute2_6);
		else if (minute_temp >= 38 && minute_temp < 53)
			minute  = BitmapFactory.decodeResource(getResources(),R.drawable.minute2_9);
		else
			minute  = BitmapFactory.decodeResource(getResources(),R.drawable.minute2_12);
				
		// These are the sizes of the unrotated sources, because createBitmap with a rotation
		// returns a bitmap sized to the rotated bounds.
		int imageWidth = hour.getWidth();
		int imageHeight = hour.getHeight();

		int minuteWidth = minute.getWidth();
		int minuteHeight = minute.getHeight();
		
		// Calculate the needed rotation for the specified angle.
		Matrix matrix = new Matrix();
		Bitmap rotatedBMP;
		float angle;
		
		// Calendar c holds one fixed instant, so these reads match hour_temp and minute_temp. The
		// hand turns 30 degrees per hour plus 0.5 per minute, so 4:45 gives 120 + 22.5 = 142.5
		// degrees.
		angle = (float)(c.get(Calendar.HOUR)*30 + 0.5 * c.get(Calendar.MINUTE));
		matrix.setRotate(angle);
		rotatedBMP = Bitmap.createBitmap(hour , 0, 0, imageWidth, imageHeight, matrix, true);
		view.setImageViewBitmap(R.id.hour, rotatedBMP);
		matrix = new Matrix();
	
		// At 6 degrees per minute, 45 minutes gives 270 degrees.
		angle = 6.0f * c.get(Calendar.MINUTE);
		matrix.setRotate(angle);
		rotatedBMP = Bitmap.createBitmap(minute , 0, 0, minuteWidth, minuteHeight, matrix, true);
		view.setImageViewBitmap(R.id.minute, rotatedBMP);

        // Open the clock app when clicked
        final PackageManager packageManager = getApplicationContext().getPackageManager();

        // The intent is only used if a clock activity from the table below is set as its
        // component.
        Intent alarmClockIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        // Each row holds a label, a package and an activity class, and only the last two columns
        // are read.
        String[][] clockImpls=new String[][] {
                {"HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl" },
                {"Standar Alarm Clock", "com.android.deskclock", "com.android.deskclock.AlarmClock"},
                {"Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock"},
                {"Moto Blur Alarm Clock", "com.motorola.blur.alarmclock",  "com.motorola.blur.alarmclock.AlarmClock"},
                {"Samsung Galaxy Clock", "com.sec.android.app.clockpackage","com.sec.android.app.clockpackage.ClockPackage"},
                {"Standar Alarm Clock2", "com.google.android.deskclock", "com.android.deskclock.AlarmClock"}
        };

        boolean foundClockImpl = false;

        // Every row is probed and a later match overwrites an earlier one, so the last installed
        // entry in table order wins. For an absent activity, getActivityInfo throws
        // NameNotFoundException, and that row is skipped.
        for(int i=0; i<clockImpls.length; i++) {
            String packageName=clockImpls[i][1];
            String className=clockImpls[i][2];
            try {
                ComponentName cn = new ComponentName(packageName, className);
                packageManager.getActivityInfo(cn, PackageManager.GET_META_DATA);
                alarmClockIntent.setComponent(cn);
                foundClockImpl = true;
            } catch (PackageManager.NameNotFoundException e) {

            }
        }

        // With no match, the icon keeps no click action.
        if(foundClockImpl) {
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, alarmClockIntent, 0);
            view.setOnClickPendingIntent(R.id.icon, pendingIntent);
        }

		
		// Updating by provider component sends this view to every instance of Widget2, not only to
		// the one in appWidgetId.
		ComponentName thisWidget = new ComponentName(this, Widget2.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		manager.updateAppWidget(thisWidget, view);
	}	
 	
 }
