/*
 * Gson fills the int "status" and the string "version" from a JSON reply, and the two getters only
 * read them back.
 */
package com.lanlevan.musicdownloader.app.model;

import com.google.gson.annotations.SerializedName;

public class VersionResponse {


    @SerializedName("status")
    public int status;

    @SerializedName("version")
    public String version;

    public int getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

}
