/*
 * Feeds synthetic touch sequences into ZegoScaleHelper, which is attached to a plain View, and
 * reads its scale and translation afterwards. pinch builds two-finger gestures on a horizontal
 * line through a focus point, and event builds each MotionEvent while moving a shared clock
 * forward 16 ms. Both helpers share downTime and eventTime, so each gesture resets downTime when
 * it starts. Running the main looper for 500 ms lets any settling animation the helper posts
 * finish before values are read.
 */
package im.zego.zegodocs.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ZegoScaleHelperTest {
    private long downTime;
    private long eventTime;

    @Test
    public void aPinchBelowTheOriginalSizeSettlesBackToTheOrigin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View documentArea = new View(activity);
        // The area sits 100 px right of its parent's edge; touches come in its own frame.
        documentArea.layout(100, 0, 1100, 1000);
        ZegoScaleHelper helper = new ZegoScaleHelper(documentArea);
        helper.setContentSize(1000, 1000);

        // Fingers spread about (500, 500) from 200 to 800 px apart: twice the size, moved off the origin.
        pinch(helper, 500, 500, 200, 400, 600, 800);

        // Fingers close about (600, 600) back below the original size: held at 1, then settled back to the origin.
        pinch(helper, 600, 600, 900, 700, 300);
        // Lets the settle animation posted after the lift run to its end.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1f, helper.getScale(), 0f);
        // Translations are compared within 0.01 px, since the animation ends on a float.
        assertEquals(0f, helper.getTranslateX(), 0.01f);
        assertEquals(0f, helper.getTranslateY(), 0.01f);
    }

    @Test
    public void aSlowDragWhenZoomedInMovesTheContentNoFurtherThanTheFinger() {
        View documentArea = new View(Robolectric.buildActivity(Activity.class).setup().get());
        documentArea.layout(0, 0, 1000, 1000);
        ZegoScaleHelper helper = new ZegoScaleHelper(documentArea);
        helper.setContentSize(1000, 1000);
        pinch(helper, 500, 500, 200, 400, 600, 800);
        // Settles the zoom first, so the drag starts from a steady translation.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        float before = helper.getTranslateX();

        // One finger drags 20 px right in half-pixel steps.
        downTime = SystemClock.uptimeMillis();
        // A single-pointer event uses only x0, so the second x coordinate is ignored.
        helper.onTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 500, 0, 500));
        for (int step = 1; step <= 40; step++) {
            // 40 steps of half a pixel each: step 1 is 500.5, step 40 is 520, so the finger
            // travels 20 px in total.
            helper.onTouchEvent(event(MotionEvent.ACTION_MOVE, 1, 500 + step / 2f, 0, 500));
        }
        helper.onTouchEvent(event(MotionEvent.ACTION_UP, 1, 520, 0, 500));
        float moved = helper.getTranslateX() - before;
        // The content must follow the drag but never pass the finger's 20 px, even while zoomed
        // in.
        assertTrue("moved " + moved, moved > 0 && moved <= 20);
    }

    /** Two fingers on a horizontal line through the focus, apart by each span in turn, then lifted. */
    private void pinch(ZegoScaleHelper helper, float focusX, float focusY, float... spans) {
        // Both clocks restart at the current uptime, so event times stay after the down time.
        downTime = SystemClock.uptimeMillis();
        eventTime = downTime;
        // With span 200 about focus 500, the first finger lands at 400 and the second at 600.
        helper.onTouchEvent(event(MotionEvent.ACTION_DOWN, 1, focusX - spans[0] / 2, focusX + spans[0] / 2, focusY));
        // The pointer index is shifted into the action bits, so the down event names the second
        // pointer, index 1.
        helper.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
                focusX - spans[0] / 2, focusX + spans[0] / 2, focusY));
        // Each later span moves both fingers symmetrically about the focus. The last span is kept
        // so both lifts happen where the fingers last were.
        float span = spans[0];
        for (int i = 1; i < spans.length; i++) {
            span = spans[i];
            helper.onTouchEvent(event(MotionEvent.ACTION_MOVE, 2, focusX - span / 2, focusX + span / 2, focusY));
        }
        // The second finger is lifted before the first, as a real release does.
        helper.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
                focusX - span / 2, focusX + span / 2, focusY));
        helper.onTouchEvent(event(MotionEvent.ACTION_UP, 1, focusX - span / 2, focusX + span / 2, focusY));
    }

    private MotionEvent event(int action, int pointers, float x0, float x1, float y) {
        // Each event is 16 ms after the one before, so no two events share a timestamp and gesture
        // velocities stay finite.
        eventTime += 16;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer IDs are 0 and 1, matching their indexes, so a move event is read against the
            // same fingers as the downs.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Meta state, button state, device ID, edge flags, source and flags are 0, and both
        // precisions are 1.
        return MotionEvent.obtain(downTime, eventTime, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
