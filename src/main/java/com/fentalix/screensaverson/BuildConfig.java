package com.fentalix.screensaverson;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
