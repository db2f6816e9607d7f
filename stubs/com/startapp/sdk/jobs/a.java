/* Stand-in for a StartApp SDK internal (see com/startapp/sdk/adsbase/StartAppSDK.java) that the app's copy of its network-test code (src/main/java/com/startapp/networkTest/b/a.java) calls. */
package com.startapp.sdk.jobs;

/** An HTTP answer: status code and body. */
public class a {
    public int a;
    public String b = "";
}
