/* Stand-in for a StartApp SDK internal (see com/startapp/sdk/adsbase/StartAppSDK.java) that the first commit's copies of its network-test code call. */
package com.startapp.networkTest.utils;

public final class h_2 {

    /** The text, or "" for null. */
    public static String a(String text) {
        return text == null ? "" : text;
    }
}
