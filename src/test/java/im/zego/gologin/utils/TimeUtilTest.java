/*
 * Checks that TimeUtil.getTimeExpend returns whole days between two millisecond times, truncated,
 * and signed by direction.
 */
package im.zego.gologin.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilTest {
    private static final long HOUR = 60L * 60 * 1000;

    @Test
    public void countsWholeDaysTruncatedAndAnEarlierEndNegative() {
        long start = 1_700_000_000_000L;
        // 47 hours is about 1.96 days, which truncates to 1. An end 24 hours before the start
        // gives -1.
        assertEquals(1, TimeUtil.getTimeExpend(start, start + 47 * HOUR));
        assertEquals(-1, TimeUtil.getTimeExpend(start + 24 * HOUR, start));
    }
}
