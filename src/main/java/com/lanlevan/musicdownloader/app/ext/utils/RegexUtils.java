package com.lanlevan.musicdownloader.app.ext.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular-expression lookups in page sources.
 */
public class RegexUtils {

    /** Every match of regex in input, in order. */
    public static List<String> getAllMatches(String regex, String input) {
        List<String> matches = new ArrayList<>();
        Matcher matcher = Pattern.compile(regex).matcher(input);
        while (matcher.find()) {
            matches.add(matcher.group());
        }
        return matches;
    }

    /** The first match of regex in input, or null. */
    public static String matchGroup(String regex, String input) {
        Matcher matcher = Pattern.compile(regex).matcher(input);
        return matcher.find() ? matcher.group() : null;
    }
}
