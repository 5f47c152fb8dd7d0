/*
 * Stand-in for the ad network's client: the listener that the library's caller hands in. It
 * reaches no server.
 */
package com.bramenia.internal;

public interface AdListener {
    void onAdProgress();

    void onAdFinished();
}
