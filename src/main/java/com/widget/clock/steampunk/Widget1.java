/*
 * Keeps the clock widgets redrawing every minute: when a provider is asked to update, each of its
 * widget ids gets a repeating alarm that starts the drawing service for that widget's size, with
 * the id as an extra. Widget2 and Widget3 inherit onUpdate, so the service comes from the provider
 * the id is registered under, not from the class that is running.
 */
package com.widget.clock.steampunk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * The smallest clock. Placing it sets the one-minute alarm that starts its UpdateWidgetService,
 * which draws it at once and then every minute. Widget2 and Widget3 share this code.
 */
public class Widget1 extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            setAlarm(context, appWidgetId, 60000);
        }
    }

    /**
     * Sets the repeating alarm that starts the service of the widget's own provider every
     * updateRate ms, first right now; 0 cancels it.
     */
    static void setAlarm(Context context, int appWidgetId, int updateRate) {
        Intent intent = new Intent(context, serviceFor(context, appWidgetId));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The widget id as request code gives each widget its own PendingIntent, so one widget's
        // alarm does not replace another's and the cancel branch finds the matching one.
        PendingIntent pendingIntent = PendingIntent.getService(context, appWidgetId, intent, 0);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (updateRate > 0) {
            alarms.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), updateRate, pendingIntent);
        } else {
            alarms.cancel(pendingIntent);
        }
    }

    /**
     * Ids found under neither Widget2 nor Widget3, Widget1's included, get UpdateWidgetService1.
     */
    private static Class<?> serviceFor(Context context, int appWidgetId) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        Class<?>[][] services = {{Widget2.class, UpdateWidgetService2.class}, {Widget3.class, UpdateWidgetService3.class}};
        for (Class<?>[] service : services) {
            for (int id : manager.getAppWidgetIds(new ComponentName(context, service[0]))) {
                if (id == appWidgetId) {
                    return service[1];
                }
            }
        }
        return UpdateWidgetService1.class;
    }
}
