/* Stand-in for a StartApp SDK internal (see com/startapp/sdk/adsbase/StartAppSDK.java) that the app's copy of its network-test code (src/main/java/com/startapp/networkTest/b/a.java) calls. */
package com.startapp.networkTest.utils;

public final class h_2 {

    /** The text, or "" for null. */
    public static String a(String text) {
        return text == null ? "" : text;
    }
}
