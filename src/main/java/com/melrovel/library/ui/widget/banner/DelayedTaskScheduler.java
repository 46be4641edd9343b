/*
 * Schedules Runnables on a Handler so that what sits in the Handler's queue reaches each task only
 * through weak references. Each posted task is wrapped in a ScheduledTask that weakly refers to
 * the task and to a TaskNode. The node holds the task strongly and is linked into a list under
 * head, which keeps both alive until the task runs or is cancelled. When the wrapper runs, it
 * unlinks its node and then runs the task. cancel finds a node holding the same task instance,
 * unlinks it and removes its wrapper from the Handler. All list changes go through one shared
 * lock.
 */
package com.melrovel.library.ui.widget.banner;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Uses {@link Handler#postDelayed(Runnable, long)} while removing any references
 * to elements passed to {@link #postDelayed(Runnable, long)} when running or
 * {@link #cancel(Runnable)} is called.
 */
public class DelayedTaskScheduler {

    /**
     * A single ReentrantLock is shared by head and every node, so removeTask can call unlink while
     * it already holds the lock.
     */
    private Lock lock = new ReentrantLock();

    /**
     * Sentinel with no task that is never unlinked, so real nodes always start at head.next.
     */
    final TaskNode head = new TaskNode(lock, null);

    private final Handler.Callback callback = null;

    private final CallbackHandler handler = new CallbackHandler();

    private ScheduledTask wrapTask(Runnable task) {
        Objects.requireNonNull(task, "Runnable can't be null");
        // New nodes go right after head, so the list holds the most recent post first.
        final TaskNode node = new TaskNode(lock, task);
        head.insertAfter(node);
        return node.handle;
    }

    public final boolean postDelayed(Runnable task, long delay) {
        // The Handler gets the wrapper, not the task, which is why cancel must look the wrapper up
        // before removing it; false means the Handler did not queue it.
        return handler.postDelayed(wrapTask(task), delay);
    }

    public final void cancel(Runnable task) {
        // Tasks are matched by identity, and only the first match from head (the most recent post)
        // is removed, so a Runnable posted twice needs two cancels.
        final ScheduledTask scheduledTask = head.removeTask(task);
        if (scheduledTask != null) {
            handler.removeCallbacks(scheduledTask);
        }
    }

    static class TaskNode {

        final ScheduledTask handle;

        final Runnable task;

        TaskNode next;

        TaskNode prev;

        Lock lock;

        public TaskNode(Lock lock, Runnable task) {
            this.task = task;
            this.lock = lock;
            // The wrapper holds this node and its task only weakly; the list is what keeps them
            // reachable.
            this.handle = new ScheduledTask(new WeakReference<>(task),
                    new WeakReference<>(this));
        }

        public void insertAfter(TaskNode node) {
            lock.lock();
            try {
                if (next != null) {
                    next.prev = node;
                }
                node.next = next;
                next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }
        }

        public ScheduledTask unlink() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                // Clearing both links means a second unlink, such as one from run after a cancel,
                // leaves the list unchanged and still returns the handle.
                next = prev = null;
            } finally {
                lock.unlock();
            }
            return handle;
        }

        public ScheduledTask removeTask(Runnable task) {
            lock.lock();
            try {
                // The search starts after this node, so calling it on head never matches the
                // sentinel.
                TaskNode curr = next;
                while (curr != null) {
                    if (curr.task == task) {
                        return curr.unlink();
                    }
                    curr = curr.next;
                }
                return null;
            } finally {
                lock.unlock();
            }
        }
    }

    static class ScheduledTask implements Runnable {

        private final WeakReference<Runnable> taskRef;

        private final WeakReference<TaskNode> nodeRef;

        ScheduledTask(WeakReference<Runnable> taskRef,
                      WeakReference<TaskNode> nodeRef) {
            this.taskRef = taskRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            final Runnable task = taskRef.get();
            final TaskNode node = nodeRef.get();
            // The node is unlinked before the task runs, so a task that re-posts or cancels itself
            // sees the list without its old entry.
            if (node != null) {
                node.unlink();
            }
            if (task != null) {
                task.run();
            }
        }
    }

    private static class CallbackHandler extends Handler {
        private final WeakReference<Callback> callbackRef = null;

        @Override
        public void handleMessage(Message msg) {
            if (callbackRef == null) {
                return;
            }
            Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }
}
