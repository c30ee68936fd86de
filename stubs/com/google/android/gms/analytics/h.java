// Stand-in for the analytics service: it takes the settings TorchActivity gives and sends
// nothing. Analytics are not rebuilt here.
package com.google.android.gms.analytics;

import android.content.Context;

public class h {

    public static h a(Context context) {
        return new h();
    }

    public void a(boolean value) {
    }

    public void b(int seconds) {
    }

    public p a(int trackerResourceId) {
        return new p();
    }
}
