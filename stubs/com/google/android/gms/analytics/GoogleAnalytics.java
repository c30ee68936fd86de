// Stand-in for the analytics service: it takes the settings TorchActivity gives and sends
// nothing. Analytics are not rebuilt here.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        // Gives a new object on each call, unlike the real library, which returns one shared
        // instance.
        return new GoogleAnalytics();
    }

    public void setDryRun(boolean dryRun) {
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    /**
     * The configuration resource is ignored; the real method reads tracker settings from that XML
     * resource.
     */
    public Tracker newTracker(int configResourceId) {
        return new Tracker();
    }
}
