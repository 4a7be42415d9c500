package com.cydafen.dingxin;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
