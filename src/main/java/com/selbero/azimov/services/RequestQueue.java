package com.selbero.azimov.services;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Wrapper around a ThreadPoolExecutor whose pending tasks are ordered
 * by a priority queue.
 */
public class RequestQueue {

    /**
     * Tasks must be comparable, since the priority queue orders them by their natural ordering.
     */
    private final BlockingQueue<Runnable> pendingRequests = new PriorityBlockingQueue<Runnable>();

    private ThreadPoolExecutor executor;

    public RequestQueue(int corePoolSize, int maximumPoolSize) {
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                100, TimeUnit.MILLISECONDS, pendingRequests);
    }

    public void enqueue(PrioritizedTask task) {
        executor.execute(task);
    }

    /**
     * @return the number of tasks which have not been removed from the queue by
     * threads yet. This may not include some which are in the process of
     * being removed.
     */
    public int getQueueSize() {
        return executor.getQueue().size();
    }

    /**
     * Walks only the tasks still waiting; a task already taken by a worker thread is not found. A
     * null key throws.
     */
    public PrioritizedTask findRequest(String key) {
        for (PrioritizedTask r : (BlockingQueue<PrioritizedTask>) (BlockingQueue) executor.getQueue()) {
            if (key.equals(r.getKey())) {

                // found it
                return r;
            }
        }

        // not in queue
        return null;
    }

    public int getActiveCount() {
        return executor.getActiveCount();
    }
}
