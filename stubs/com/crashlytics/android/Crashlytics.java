// Stand-in for the Crashlytics crash-report service, which no reachable registry serves: it only
// writes each reported exception to the log under the tag "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final Crashlytics INSTANCE = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return INSTANCE;
    }

    public static final class Core {
        public void logException(Throwable throwable) {
            // This stub only logs, unlike Crashlytics, which also sends the report.
            Log.e("Crashlytics", "Reported exception", throwable);
        }
    }
}
