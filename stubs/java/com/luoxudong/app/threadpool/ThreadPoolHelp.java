// Stand-in for ThreadPoolHelp (library not served): Builder.single().builder() gives a single-thread executor.
package com.luoxudong.app.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class ThreadPoolHelp {
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadPoolHelp-single");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadPoolHelp() {
    }

    public static class Builder {
        private Builder() {
        }

        public static Builder single() {
            return new Builder();
        }

        public ExecutorService builder() {
            return SINGLE;
        }
    }
}
