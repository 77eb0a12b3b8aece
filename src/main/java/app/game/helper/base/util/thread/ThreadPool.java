/*
 * One shared cached thread pool for background work.
 */
package app.game.helper.base.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();

    /**
     * A cached pool starts a new thread when none is idle and ends idle threads after a while, so
     * tasks never wait in a queue.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
