/* Stand-in for a StartApp SDK internal (see com/startapp/sdk/adsbase/StartAppSDK.java) that the first commit's copies of its network-test code call. */
package com.startapp.sdk.jobs;

/** An HTTP answer: status code and body. */
public class a {
    public int a;
    public String b = "";
}
