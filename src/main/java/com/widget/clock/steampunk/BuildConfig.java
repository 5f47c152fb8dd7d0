package com.widget.clock.steampunk;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
