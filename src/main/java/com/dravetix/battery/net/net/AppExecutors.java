package com.dravetix.battery.net.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for network calls. A pool that grows, so a long polling loop never holds
 * up the other calls; daemon threads, so they never keep the process alive.
 */
public class AppExecutors {

    /**
     * Idle threads are reused, and the pool has no upper bound on thread count.
     */
    private static final ExecutorService networkIO = Executors.newCachedThreadPool(runnable -> {
        // Every thread carries the same name, network-io.
        Thread thread = new Thread(runnable, "network-io");
        thread.setDaemon(true);
        return thread;
    });

    public static void runNetworkIO(Runnable runnable) {
        networkIO.execute(runnable);
    }
}
