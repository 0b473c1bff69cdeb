package im.zego.zegodocs.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Turns a two-finger pinch on the scaled view into zoom steps of its ZegoScaleHelper, about the
 * pinch's focal point, and lets the helper settle when the pinch ends.
 */
public class TouchGestureDetector {
    private final ZegoScaleHelper scaleHelper;
    private final ScaleGestureDetector scaleDetector;

    public TouchGestureDetector(Context context, ZegoScaleHelper scaleHelper) {
        this.scaleHelper = scaleHelper;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The focus is in the view's own frame; zoomAt takes it in the parent's frame.
                View view = scaleHelper.getView();
                if (view == null) {
                    return false;
                }
                return scaleHelper.zoomAt(detector.getFocusX() + view.getLeft(), detector.getFocusY() + view.getTop(), detector.getScaleFactor());
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                scaleHelper.settleAfterUp();
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return scaleDetector.onTouchEvent(event);
    }
}
