/*
 * Shows the room-begin mask under Robolectric, starts a countdown on it, and advances the main
 * looper's clock. It checks the formatted time, then checks that the countdown hides and the tip
 * changes once the time has run out.
 */
package im.zego.roomkit.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import im.zego.roomkit.R;

@RunWith(RobolectricTestRunner.class)
public class RoomBeginMaskViewTest {

    @Test
    public void guestSeesTheCountdownUntilTheBeginTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoomBeginMaskView mask = new RoomBeginMaskView(activity);
        activity.setContentView(mask);
        mask.setRoomMaskView(false, true);
        TextView countDown = mask.findViewById(R.id.count_down_tv);
        TextView tip = mask.findViewById(R.id.tv_room_unbegin_tip);

        // 3,725,000 ms is 3725 s, which is 1 h 2 min 5 s and reads "01 h 02 m 05 s".
        mask.startCountDown(3_725_000);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertEquals("01 h 02 m 05 s", countDown.getText().toString());
        assertEquals(activity.getString(R.string.roomkit_large_room_tips_not_start_attendee), tip.getText().toString());

        // Advancing 3726 s, one second past the countdown's length, lets it run out.
        ShadowLooper.idleMainLooper(3_726, TimeUnit.SECONDS);
        assertEquals(View.GONE, countDown.getVisibility());
        assertEquals(activity.getString(R.string.roomkit_room_tips_not_start_attendee_no_time), tip.getText().toString());
    }
}
