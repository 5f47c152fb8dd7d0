/*
 * Stand-in for the ad network's client: its log, written to android.util.Log. It reaches no server.
 */
package com.bramenia.internal;

import android.util.Log;

final class AdLog {
    static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    static void printStackTrace(String tag, Exception e) {
        Log.e(tag, Log.getStackTraceString(e));
    }
}
