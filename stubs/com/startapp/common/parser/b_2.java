/* Stand-in for a StartApp SDK internal (see com/startapp/sdk/adsbase/StartAppSDK.java) that the app's copy of its network-test code (src/main/java/com/startapp/networkTest/b/a.java) calls. */
package com.startapp.common.parser;

import com.google.gson.Gson;

public final class b_2 {

    public static <T> T a(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
