/*
 * Counts whole days between two epoch-millisecond times after cutting both down to whole seconds.
 */
package im.zego.gologin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    // Drops the milliseconds by formatting to seconds and parsing back
    private static long getTimeMillis(long time){

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long curMills = 0;

        try {
            curMills = dateFormat.parse(dateFormat.format(new Date(time))).getTime();
        } catch (ParseException e) {
        }

        return curMills;
    }

    public static long getTimeExpend(long startTime,long endTime){
        long start = getTimeMillis(startTime);
        long end = getTimeMillis(endTime);
        long oneDayTimeMills = 1000*60*60*24;
        // Division truncates toward zero, so times 47 hours apart give 1, and an end before the
        // start gives zero or a negative count.
        return (end - start) / oneDayTimeMills;
    }

}
