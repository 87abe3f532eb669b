package com.briberia.commons.watchdog;

public enum WatchDogStatus {

    // watch dog status enum
    SUCCESS, FAILURE;

}
