/*
 * Hands out increasing notification ids within a process; the first call returns 2.
 */
package com.beltera.habitdash.model;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationID
{
    private static final AtomicInteger counter = new AtomicInteger(1);

    public static int getID() {
        return counter.incrementAndGet();
    }
}
