/* Stand-in for a StartApp SDK internal (see com/startapp/sdk/adsbase/StartAppSDK.java) that the app's copy of its network-test code (src/main/java/com/startapp/networkTest/b/a.java) calls. */
package com.startapp.networkTest;

import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

public final class c_2 {

    private static final c_2 instance = new c_2();

    public static c_2 d() {
        return instance;
    }

    /** The base URL of the network-test service: the app's server setting. */
    public String r() {
        return JdkmdenJav.getApiBaseUrl();
    }
}
