package com.example.kumi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
