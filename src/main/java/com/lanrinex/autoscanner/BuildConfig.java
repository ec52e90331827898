package com.lanrinex.autoscanner;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
