package com.bradevik.oil;

import backend.BackendServer;

/**
 * Starts the backend stand-in once on a free loopback port and points the app at it through the
 * "oil.api.base" setting, before the app's Constants are first read.
 */
public class Backend {

    public static void start() throws java.io.IOException {
        if (System.getProperty("oil.api.base") == null) {
            BackendServer server = BackendServer.start(0);
            System.setProperty("oil.api.base", "http://127.0.0.1:" + server.port());
        }
    }
}
