/* Stand-in for a StartApp SDK internal (see com/startapp/sdk/adsbase/StartAppSDK.java) that the app's copy of its network-test code (src/main/java/com/startapp/networkTest/b/a.java) calls. */
package com.startapp.networkTest.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class WebApiClient {

    public enum RequestMethod {
        GET, POST
    }

    /** Sends the request and returns its status and body (empty unless it succeeded). */
    public static com.startapp.sdk.jobs.a a(RequestMethod method, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method.name());
        com.startapp.sdk.jobs.a response = new com.startapp.sdk.jobs.a();
        response.a = connection.getResponseCode();
        if (response.a == HttpURLConnection.HTTP_OK) {
            try (InputStream in = connection.getInputStream()) {
                response.b = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return response;
    }
}
