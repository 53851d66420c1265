/*
 * Holds one calling-hours slot in Japan time and gives its bounds in UTC by subtracting nine
 * hours.
 */
package com.pelvelix.robot.entity;

import java.time.LocalTime;

/**
 * A calling-hours slot, written in Japan time (UTC+9).
 */
public class TimeSlot {
    private static final long JST_OFFSET_HOURS = 9;

    private final LocalTime start;
    private final LocalTime end;

    public TimeSlot(LocalTime start, LocalTime end) {
        this.start = start;
        this.end = end;
    }

    public LocalTime getUtcStart() {
        // LocalTime wraps at midnight, so 08:58 JST gives 23:58 UTC, on the previous day.
        return start.minusHours(JST_OFFSET_HOURS);
    }

    public LocalTime getUtcEnd() {
        return end.minusHours(JST_OFFSET_HOURS);
    }
}
