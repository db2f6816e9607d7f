/* Stand-in for a StartApp SDK internal (see com/startapp/sdk/adsbase/StartAppSDK.java) that the first commit's copy of its com/startapp/a/c_2.java calls. */
package com.startapp.a;

public interface b_2 {
    double a();
}
