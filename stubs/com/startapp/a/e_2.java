/* Stand-in for a StartApp SDK internal (see com/startapp/sdk/adsbase/StartAppSDK.java) that the app's copy of its src/main/java/com/startapp/a/c_2.java calls. */
package com.startapp.a;

public final class e_2 {

    /** Where value lies between low and high, from 0 to 1. */
    public static double a(double value, double low, double high) {
        return Math.max(0.0, Math.min(1.0, (value - low) / (high - low)));
    }

    /** As a(value, low, high), less the score of the reference point. */
    public static double a(double value, double low, double high, double reference) {
        return a(value, low, high) - reference;
    }
}
