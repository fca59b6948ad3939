package com.veldatec.android.racing;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
