// Stand-in for the Facebook Audience Network SDK: test-device setting, which does nothing here.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceId) {
    }
}
