package com.fenlaria.guaji.uc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
