/*
 * Sets the calling thread's priority with Process.setThreadPriority, then runs the wrapped task;
 * the thread keeps that priority afterwards.
 */
package tasks;

import android.os.Process;

public final class PriorityRunnable implements Runnable {
    public final Runnable runnable;
    public final int priority;

    public PriorityRunnable(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(this.priority);
        this.runnable.run();
    }
}
