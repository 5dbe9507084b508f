/*
 * Wraps a Runnable with a priority so that a priority queue can order it; compareTo reverses the
 * enum order, so HIGH sorts first.
 */
package com.google.android.exoplayer2.demo;

/** A task for MenuMainActivity.executorService, which runs the higher priority first. */
public class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {

    public enum Priority { LOW, HIGH }

    private final Priority priority;
    private final Runnable runnable;

    public PriorityRunnable(Priority priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }

    @Override
    public int compareTo(PriorityRunnable other) {
        // The comparison is reversed: when this is LOW and other is HIGH, HIGH.compareTo(LOW) is
        // positive, so LOW sorts later.
        return other.priority.compareTo(priority);
    }
}
