/*
 * Shows the text-style popup under Robolectric, anchored to a laid-out button, and taps a colour,
 * a font size, bold and italic. It checks that each choice reaches the shared whiteboard manager
 * and that the popup keeps the chosen colour. Taps go through real touch events on the popup's
 * lists, so the lists' own click handling runs.
 */
package im.zego.roomkit.shareview.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import im.zego.roomkit.R;
import im.zego.zegowhiteboard.ZegoWhiteboardManager;

@RunWith(RobolectricTestRunner.class)
public class ToolTextStylePopWindowTest {

    @Test
    public void textToolChoicesReachTheWhiteboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        FrameLayout root = new FrameLayout(activity);
        // The anchor is a 200 × 100 button at the end of the frame, so the popup has a laid-out
        // view to attach to.
        root.addView(anchor, new FrameLayout.LayoutParams(200, 100, Gravity.END));
        activity.setContentView(root);
        // Layout runs before the popup is shown.
        ShadowLooper.idleMainLooper();
        ZegoWhiteboardManager whiteboard = ZegoWhiteboardManager.getInstance();
        // The manager is fetched with getInstance, and font size 24 with bold and italic off are
        // set first, so the values read at the end can only come from the taps.
        whiteboard.setFontSize(24);
        whiteboard.setFontBold(false);
        whiteboard.setFontItalic(false);
        int[] palette = activity.getResources().getIntArray(R.array.graffiti_color);

        ToolTextStylePopWindow popup = new ToolTextStylePopWindow(activity);
        popup.show(anchor);
        // The lists lay out their items here; without this, findViewByPosition in tap() finds no
        // view.
        ShadowLooper.idleMainLooper();
        assertTrue(popup.isShowing());

        View content = popup.getContentView();
        tap(content.findViewById(R.id.style_color_recyclerview), 2);
        // The third font item is expected to set size 36, up from the 24 set before.
        tap(content.findViewById(R.id.style_font_recyclerview), 2);
        content.findViewById(R.id.item_style_font_bold).performClick();
        content.findViewById(R.id.item_style_font_italic).performClick();

        assertEquals(palette[2], whiteboard.getBrushColor());
        assertEquals(palette[2], popup.getSelectColor());
        assertEquals(36, whiteboard.getFontSize());
        assertTrue(whiteboard.isFontBold());
        assertTrue(whiteboard.isFontItalic());
        assertTrue(content.findViewById(R.id.item_style_font_bold).isSelected());
    }

    /** A finger down and up on the centre of the list's item at the position. */
    private static void tap(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
