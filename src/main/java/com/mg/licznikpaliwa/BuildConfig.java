package com.mg.licznikpaliwa;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
