/*
 * Looks up ISP details for the current connection through an HTTP GET on the configured base URL
 * plus "ispinfo". The response body goes to a parser together with the local b_2 type, and the
 * fields of the parsed result are copied into a new IspInfo. A lookup on Wi-Fi is cached per full
 * BSSID in d; any other lookup is kept in e. One shared instance is handed out by a().
 */
package com.startapp.networkTest.b;

import com.startapp.networkTest.c_2;
import com.startapp.networkTest.data.IspInfo;
import com.startapp.networkTest.data.WifiInfo;
import com.startapp.networkTest.net.WebApiClient;
import com.startapp.networkTest.utils.h_2;

import java.util.HashMap;

public class a {
   public static a a;
   public boolean b;
   public boolean c;
   public IspInfo e;
   public HashMap<String, IspInfo> d;

   public a() {
      this.b = false;
      this.c = false;
      this.d = new HashMap<>();
   }

   /**
    * Creates the shared instance on first call and returns the same one afterwards.
    */
   public static a a() {
      if(a == null) {
         a = new a();
      }

      return a;
   }

   public final IspInfo a(WifiInfo wifiInfo) {
      IspInfo ispInfo = new IspInfo();

      try {
         String url = c_2.d().r() + "ispinfo";
         com.startapp.sdk.jobs.a response = WebApiClient.a(WebApiClient.RequestMethod.GET, url);
         // An empty body skips parsing and leaves SuccessfulIspLookup unset on the returned
         // object.
         if(response.b.length() > 0) {
            b_2 result = com.startapp.common.parser.b_2.a(response.b, b_2.class);
            if(result != null) {
               ispInfo.AutonomousSystemNumber = h_2.a(result.AutonomousSystemNumber);
               ispInfo.AutonomousSystemOrganization = h_2.a(result.AutonomousSystemOrganization);
               ispInfo.IpAddress = h_2.a(result.IpAddress);
               ispInfo.IspName = h_2.a(result.IspName);
               ispInfo.IspOrganizationalName = h_2.a(result.IspOrganizationalName);
               ispInfo.SuccessfulIspLookup = true;
               if(wifiInfo != null) {
                  // The map is locked because lookups for different networks may write to it.
                  synchronized(this.d) {
                     this.d.put(wifiInfo.WifiBSSID_Full, ispInfo);
                  }
               } else {
                  this.e = ispInfo;
               }
            }
         }
      } catch (Throwable ignored) {
      }

      return ispInfo;
   }
}
