package com.lanlevan.musicdownloader.app.ext.utils;

import java.util.List;

/**
 * Small shared values and checks of the extractors.
 */
public class Utils {

    /** The login cookie used when no config gives one: none. */
    public static String loginCookie = "";

    /** True when text contains one of the entries of list. */
    public static boolean isListContain(List<String> list, String text) {
        if (text == null) {
            return false;
        }
        for (String entry : list) {
            if (text.contains(entry)) {
                return true;
            }
        }
        return false;
    }
}
