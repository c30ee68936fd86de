// Stand-in for the analytics service's tracker: it takes the settings TorchActivity gives and
// records nothing.
package com.google.android.gms.analytics;

public class p {

    public void a(boolean value) {
    }

    public void b(boolean value) {
    }

    public void c(boolean value) {
    }
}
