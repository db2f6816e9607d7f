/*
 * Value pair built in code rather than parsed, passed between screens as a Parcelable, with code
 * and name going through the Parcel in that order.
 */
package com.lanlevan.musicdownloader.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A trending country card: its code (the trending region id) and the name shown.
 */
public class Country implements Parcelable {

    public String code;

    public String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Must read in the order writeToParcel writes, code first, or the two strings swap places.
     */
    protected Country(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
