/*
 * Runs the countdown on a main-looper Handler with one self-rescheduling Runnable: start records
 * the start time and runs the first tick at once, and each tick posts the next one until the end.
 * tick reads intervalTime, endTime and listener on every run, so a setter also affects a countdown
 * that is already running. hasGoing is true between start and either the end or setResend.
 */
package im.zego.gologin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that counts down: after start() it reports the elapsed milliseconds every
 * intervalTime seconds until endTime seconds have passed, then reports the end.
 */
public class CountdownTextView extends TextView {

    public interface Listener {
        /** time: milliseconds since start(); endTime: the countdown's length in seconds. */
        void progressTime(int time, int endTime);

        void endTime();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int intervalTime = 1;
    private int endTime = 60;
    private Listener listener;
    private boolean hasGoing;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes, so
            // elapsed time is measured from start rather than added up from ticks.
            int time = (int) (SystemClock.elapsedRealtime() - startTime);
            // With endTime 60, the countdown ends on the first tick at or past 60000 ms, so
            // progressTime never reports 60000 or more.
            if (time >= endTime * 1000) {
                hasGoing = false;
                if (listener != null) {
                    listener.endTime();
                }
                return;
            }
            if (listener != null) {
                listener.progressTime(time, endTime);
            }
            // A late tick does not shift the count, because each tick measures its time again from
            // startTime.
            handler.postDelayed(this, intervalTime * 1000L);
        }
    };

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CountdownTextView setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
        return this;
    }

    public CountdownTextView setEndTime(int endTime) {
        this.endTime = endTime;
        return this;
    }

    public CountdownTextView setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isHasGonging() {
        return hasGoing;
    }

    public void start() {
        // Removes any pending tick first, so calling start twice does not leave two tick chains
        // running.
        handler.removeCallbacks(tick);
        hasGoing = true;
        startTime = SystemClock.elapsedRealtime();
        // The first tick runs synchronously, so the listener gets progressTime near 0 before start
        // returns.
        tick.run();
    }

    /** Stops the countdown without reporting its end. */
    public void setResend() {
        handler.removeCallbacks(tick);
        hasGoing = false;
    }
}
