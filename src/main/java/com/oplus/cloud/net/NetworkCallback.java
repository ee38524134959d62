package com.oplus.cloud.net;

/**
 * Tells the cloud config whether it may go to the network. The default lets every check run: a
 * check without network fails on its own and is retried later.
 */
public class NetworkCallback {
    private static final NetworkCallback INSTANCE = new NetworkCallback();

    public static NetworkCallback getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable() {
        return true;
    }
}
