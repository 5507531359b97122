/*
 * Builds cached thread pools whose threads get numbered names from a caller-given format, so each
 * pool's threads are told apart by name.
 */
package com.galvonex.common.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolFactory {

    /** A thread pool whose threads are named String.format(nameFormat, n), n counting from 1. */
    public static ExecutorService newNamedExecutor(final String nameFormat) {
        // One counter per pool, shared by all of its threads. It is atomic because the pool may
        // create threads from several threads at once.
        final AtomicInteger count = new AtomicInteger();
        return Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // With format "io-%d", the first thread is "io-1" and the next "io-2". The format
                // must take one integer.
                return new Thread(r, String.format(nameFormat, count.incrementAndGet()));
            }
        });
    }
}
