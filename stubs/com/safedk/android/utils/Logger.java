// Stand-in for SafeDK's Logger, which the ad SDK's monitoring library supplies in a game's build:
// d writes the line to Android's log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
