// Stand-in for the Facebook app events logger: nothing is sent anywhere.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {
    public static void activateApp(Context context) {
    }
}
