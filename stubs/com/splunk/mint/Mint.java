package com.splunk.mint;

import android.content.Context;

/**
 * Stand-in for Splunk Mint, a crash-report service that can't be had here: it keeps the
 * environment and the session's key and reports nothing.
 */
public class Mint {
    private static String environment;
    private static String apiKey;

    public static void setApplicationEnvironment(String env) {
        environment = env;
    }

    public static void initAndStartSession(Context context, String key) {
        apiKey = key;
    }
}
