/*
 * For every broadcast it receives, builds an AdController on the given context and calls
 * loadReEngagement; the intent's action is never checked.
 */
package com.widget.clock.steampunk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bramenia.internal.AdController;

public class BootReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        AdController controller = new AdController(context, "");
        controller.loadReEngagement();
    }
}
