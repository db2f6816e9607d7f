/* Stand-in for a StartApp SDK internal (see com/startapp/sdk/adsbase/StartAppSDK.java) that the first commit's copies of its network-test code call. */
package com.startapp.networkTest.data;

public class WifiInfo {
    public String WifiBSSID_Full = "";
}
