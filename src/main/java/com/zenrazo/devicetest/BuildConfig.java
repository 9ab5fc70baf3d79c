package com.zenrazo.devicetest;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
