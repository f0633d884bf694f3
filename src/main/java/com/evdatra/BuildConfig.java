package com.evdatra;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
