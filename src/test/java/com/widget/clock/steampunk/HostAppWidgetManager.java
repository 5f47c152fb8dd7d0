/*
 * Turns a provider-wide update into the per-id one: getAppWidgetIds finds every widget placed for
 * that provider, and each gets the same RemoteViews, so one service run redraws every widget of
 * that size.
 */
package com.widget.clock.steampunk;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Plays the home screen's part that Robolectric leaves out: an update sent to a provider reaches
 * every widget placed for it.
 */
@Implements(AppWidgetManager.class)
public class HostAppWidgetManager extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
