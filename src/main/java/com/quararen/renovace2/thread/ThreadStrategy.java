package com.quararen.renovace2.thread;

/** The thread a request's result is delivered on. */
public enum ThreadStrategy {
    /** the Android main thread */
    MAIN,
    /** a new thread */
    NEW_THREAD,
    /** the IO pool */
    IO,
    /** the thread the request ran on */
    CURRENT
}
