package com.briberia.commons.watchdog;

/**
 * WatchDog
 */

public abstract class AbstractWatchDogThread extends Thread {

    // ip level constants
    static final int IPTOS_LOWDELAY = 0x10;

    // request from server to client
    static final int ECHO_COMMAND = 0x00;    // server to client request .. are you there?

    // answer from client to server
    static final int EOF = 0xFF;  // clean termination request
    /**
     * The client sends this byte so the server reports FAILURE, while EOF leads to SUCCESS.
     */
    static final int ABORT = 0xFE; // abnormal termination request

    public AbstractWatchDogThread(final String name) {
        super(name);

    }
}
