// Stand-in for Google Analytics for apps: logs each hit with its screen, category and action.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public static final String TAG = "Analytics";

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, params.get("&t") + " screen=" + screenName + " category=" + params.get("&ec") + " action=" + params.get("&ea"));
    }
}
