package com.lanlevan.musicdownloader.app.ext;

import com.lanlevan.musicdownloader.app.ext.utils.HTTPUtility;
import com.lanlevan.musicdownloader.app.ext.utils.RegexUtils;
import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signs a stream's cipher with the steps of the player script's signature function.
 */
public class CipherManager {

    /**
     * Applies the script's reverse, splice and swap steps to the signature; a script without them
     * throws (the callers keep an empty signature).
     */
    public static String dechiperSig(String sig, String jsUrl) throws Exception {
        String js = HTTPUtility.downloadPageSource(jsUrl.startsWith("http") ? jsUrl
                : JdkmdenJav.getYoutubeBaseUrl() + jsUrl.replaceFirst("^/", ""));
        String body = RegexUtils.matchGroup("(?<=\\{a=a\\.split\\(\"\"\\);).*?(?=return a\\.join\\(\"\"\\))", js);
        StringBuilder chars = new StringBuilder(sig);
        for (String call : body.split(";")) {
            Matcher step = Pattern.compile("[\\w$]+\\.([\\w$]+)\\(a,(\\d+)\\)").matcher(call);
            if (!step.find()) {
                continue;
            }
            String function = RegexUtils.matchGroup(Pattern.quote(step.group(1)) + ":function\\([^)]*\\)\\{[^}]*\\}", js);
            int n = Integer.parseInt(step.group(2));
            if (function.contains("reverse")) {
                chars.reverse();
            } else if (function.contains("splice")) {
                chars.delete(0, n);
            } else {
                char first = chars.charAt(0);
                chars.setCharAt(0, chars.charAt(n % chars.length()));
                chars.setCharAt(n % chars.length(), first);
            }
        }
        return chars.toString();
    }
}
