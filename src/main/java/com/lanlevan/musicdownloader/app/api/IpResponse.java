package com.lanlevan.musicdownloader.app.api;

import com.google.gson.annotations.SerializedName;

import java.net.URLEncoder;

/**
 * Who and where the app runs (getIp): its IP, unique id, country code and name, and the key
 * the server wants back with each request.
 */
public class IpResponse {

    @SerializedName("ip")
    public String ip;

    @SerializedName("uniqueId")
    public String uniqueId;

    @SerializedName("country")
    public String country;

    @SerializedName("name")
    public String name;

    @SerializedName("jkey")
    public String jkey;

    @SerializedName("packageName")
    public String packageName;

    @SerializedName("appVersion")
    public String appVersion;

    public String getIp() {
        return ip;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getCountry() {
        return country;
    }

    public String getName() {
        return name;
    }

    public String getJkey() {
        return jkey;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * The query part appended to every track URL, with its own leading '&'.
     */
    public String getURLEncoded() {
        try {
            return "&ip=" + URLEncoder.encode(ip, "UTF-8") + "&uniqueId=" + URLEncoder.encode(uniqueId, "UTF-8")
                    + "&country=" + URLEncoder.encode(country, "UTF-8") + "&key=" + URLEncoder.encode(jkey, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
