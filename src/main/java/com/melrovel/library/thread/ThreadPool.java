package com.melrovel.library.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools with named threads.
 */
public class ThreadPool {

    /**
     * A pool that keeps corePoolSize threads and hands each task straight to a thread, starting
     * new ones up to maximumPoolSize; extra threads end after keepAliveTime idle. Threads are
     * named "name-1", "name-2", ... and do not keep the process alive.
     */
    public static ExecutorService createExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                                 TimeUnit unit, final String name) {
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
                new SynchronousQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
