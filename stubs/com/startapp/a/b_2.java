/* Stand-in for a StartApp SDK internal (see com/startapp/sdk/adsbase/StartAppSDK.java) that the app's copy of its src/main/java/com/startapp/a/c_2.java calls. */
package com.startapp.a;

public interface b_2 {
    double a();
}
