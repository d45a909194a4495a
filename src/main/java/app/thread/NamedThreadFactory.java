/*
 * Creates threads from the default executor factory that run each task wrapped in a
 * PriorityRunnable with argument 2. Each thread carries the fixed name given at construction, so
 * every thread from one factory shares that name.
 */
package app.thread;

import tasks.PriorityRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    public final String threadName;

    public NamedThreadFactory(String name) {
        this.threadName = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        PriorityRunnable priorityRunnable = new PriorityRunnable(runnable, 2);
        Thread thread = this.defaultFactory.newThread(priorityRunnable);
        // Renaming after creation replaces the default factory's pool-and-thread numbered name.
        thread.setName(this.threadName);
        return thread;
    }
}
