/* Stand-in for a StartApp SDK internal (see com/startapp/sdk/adsbase/StartAppSDK.java) that the app's copy of its network-test code (src/main/java/com/startapp/networkTest/b/a.java) calls. */
package com.startapp.networkTest.b;

public class b_2 {
    public String AutonomousSystemNumber;
    public String AutonomousSystemOrganization;
    public String IpAddress;
    public String IspName;
    public String IspOrganizationalName;
}
