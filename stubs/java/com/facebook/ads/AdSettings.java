// Stand-in for the Facebook Audience Network settings: test devices change nothing, as no ad ever fills.
package com.facebook.ads;

public final class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
