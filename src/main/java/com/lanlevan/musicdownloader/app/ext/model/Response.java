package com.lanlevan.musicdownloader.app.ext.model;

/**
 * Gson target of a watch page's player config: its arguments and script assets.
 */
public class Response {

    private Args args;
    private Assets assets;

    public Args getArgs() {
        return args;
    }

    public Assets getAssets() {
        return assets;
    }

    public static class Args {
        private String player_response;

        /** The player response, as a JSON string. */
        public String getPlayerResponse() {
            return player_response;
        }
    }

    public static class Assets {
        private String js;

        /** The path of the player script. */
        public String getJs() {
            return js;
        }
    }
}
