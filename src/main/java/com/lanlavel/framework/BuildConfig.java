package com.lanlavel.framework;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
