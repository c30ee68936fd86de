// Stand-in for the analytics service's tracker: it takes the settings TorchActivity gives and
// records nothing.
package com.google.android.gms.analytics;

public class Tracker {

    /**
     * Empty here; in the real library, enabling this installs an uncaught exception handler that
     * reports crashes.
     */
    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }
}
