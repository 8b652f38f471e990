/*
 * Runs submitted tasks on a shared fixed pool of four background threads; further tasks wait in
 * the pool's queue.
 */
package com.aliyun.iot.ilop.herospeed.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池：在几个后台线程上执行耗时任务（如同步网络请求）
 */
public class ThreadPoolUtil {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "ThreadPoolUtil");
        // Daemon threads do not keep the process alive, and all four share the name
        // ThreadPoolUtil.
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolUtil() {
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
