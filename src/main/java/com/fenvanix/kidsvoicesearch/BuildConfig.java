package com.fenvanix.kidsvoicesearch;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
