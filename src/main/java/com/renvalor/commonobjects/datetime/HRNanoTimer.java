package com.renvalor.commonobjects.datetime;

/**
 * Measures elapsed time with System.nanoTime, from Start to Stop (or to now while running).
 */
public class HRNanoTimer
{
    private long startNanos;
    private long stopNanos;
    private boolean running;

    public void Start()
    {
        startNanos = System.nanoTime();
        running = true;
    }

    /**
     * Stops the timer and returns the elapsed milliseconds, with fractions.
     */
    public double Stop()
    {
        stopNanos = System.nanoTime();
        running = false;
        return (stopNanos - startNanos) / 1000000d;
    }

    public long getMSecs()
    {
        return ((running ? System.nanoTime() : stopNanos) - startNanos) / 1000000L;
    }
}
