/* Stand-in for a StartApp SDK internal (see com/startapp/sdk/adsbase/StartAppSDK.java) that the first commit's copies of its network-test code call. */
package com.startapp.a;

public interface b_2 {
    double a();
}
