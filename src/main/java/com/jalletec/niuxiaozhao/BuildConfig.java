package com.jalletec.niuxiaozhao;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
