/*
 * Keeps zoom and pan state for one view's content and turns it into a Matrix plus its inverse,
 * where a content point p maps to scale * p + translation. onTouchEvent computes the focal point
 * of all pointers, waits until movement passes the touch slop, and then pans while zoomed in.
 * zoomAt and zoomAtAfterLayout change the scale around a focus point. Every change goes through
 * updateTransform, which clamps translation so zoomed content keeps covering the view, notifies
 * the TransformUpdateListener and invalidates the view. settleAfterUp flags a scale at or below
 * the reset scale, and the next settle animates back to it with translation returning to zero.
 */
package im.zego.zegodocs.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class ZegoScaleHelper {
    private static final String LOG_TAG = "ZegoScaleHelper";

    /**
     * Default value for the max scale (zoom-in)
     **/
    private static float MAX_SCALE = 3.0f;

    /**
     * Default value for the min scale (zoom-out).
     **/
    private static float MIN_SCALE = 1.0f;

    private static final String PROPERTY_SCALE = "scale";
    private static final String PROPERTY_TRAN_X = "tranX";
    private static final String PROPERTY_TRAN_Y = "tranY";

    private float scale = 1;
    /**
     * The scale that settle animates back to after settleAfterUp; nothing in this class changes it
     * from 1.
     */
    private float mAutoResetScale = 1;

    // Size of the contents used in transform calculations
    private float contentWidth;
    private float contentHeight;

    // Translation and transformation tracking
    private float tranX;
    private float tranY;

    // Translation reported on the previous update
    private float mLastTranX;
    private float mLastTranY;


    /**
     * Allowed translation range. updateBounds sets it from the content size and scale, and it is
     * enforced only while scale is above 1.
     */
    private float minTranX;
    private float maxTranX;
    private float minTranY;
    private float maxTranY;

    // Last focal point of the gesture; changes during a move gesture.
    private float lastFocusX;
    private float lastFocusY;

    // Where the down happened in x and y in untransformed coordinates.
    private float downFocusX;
    private float downFocusY;

    // Matrix tracking
    private Matrix mMatrix = new Matrix();
    private Matrix mInverseMatrix = new Matrix();

    // Translation-to-content-size ratios kept across content size changes
    private float mRatioX;
    private float mRatioY;

    // External listeners
    private TransformListener mTransformListener;
    private TransformUpdateListener mMatrixListener;

    private WeakReference<View> mViewRef;
    /**
     * True while a zoom or the settle animation is in progress; onTouchEvent skips panning while
     * it is set.
     */
    private boolean mInTransform = false;
    private ValueAnimator mAnimator;
    private long mDuration = 300;

    /**
     * Squared so the slop test can compare squared distances without a square root.
     */
    private final int mTouchSlopSquare;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private VelocityTracker velocityTracker;
    /**
     * Set by settleAfterUp and cleared when the recenter animation ends or is cancelled; settle
     * reads it to choose between animating and a plain re-clamp.
     */
    private boolean mNeedsRecenter;
    /**
     * True from a single-finger down until movement passes the slop or a second pointer lands.
     */
    private boolean mTapPending;

    private boolean mScaleDisabled;

    private TouchGestureDetector mGestureDetector;

    public ZegoScaleHelper(View scaleView) {
        // Held weakly so the helper does not keep the view alive; getView returns null once the
        // view is collected.
        mViewRef = new WeakReference<>(Objects.requireNonNull(scaleView, "scaleView == null"));
        mGestureDetector = new TouchGestureDetector(scaleView.getContext(), this);

        ViewConfiguration vc = ViewConfiguration.get(scaleView.getContext());
        int touchSlop = vc.getScaledTouchSlop();
        mTouchSlopSquare = touchSlop * touchSlop;
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    View getView() {
        if (mViewRef != null && mViewRef.get() != null) {
            return mViewRef.get();
        }
        return null;
    }

    private float constrainX(float x) {
        // At scale 1 or below, translation passes through unclamped.
        if (scale <= 1.0)
            return x;
        if (x > maxTranX)
            return maxTranX;
        if (x < minTranX)
            return minTranX;
        return x;
    }

    private float constrainY(float y) {
        if (scale <= 1.0)
            return y;
        if (y > maxTranY)
            return maxTranY;
        if (y < minTranY)
            return minTranY;
        return y;
    }

    /**
     * Because the matrix maps p to scale * p + tran, these bounds keep the scaled content covering
     * the whole content area. Example: width 1000 at scale 2 gives minTranX -1000 and maxTranX 0,
     * so the 2000px-wide content always spans the view.
     */
    private void updateBounds(float newScale) {
        minTranX = contentWidth * (1 - newScale);
        maxTranX = 0;

        minTranY = contentHeight * (1 - newScale);

        maxTranY = 0;
    }

    /**
     * Every state change goes through here. scale is assigned before clamping so constrainX and
     * constrainY use the new scale. The ratios are then refreshed for setContentSize and the
     * matrix is rebuilt. The listener is called only when translation or scale differs from the
     * values of the previous call.
     */
    private void updateTransform(float x, float y, float newScale, boolean fromAnimation) {
        final float oldScale = scale;
        scale = newScale;

        updateBounds(newScale);

        tranX = constrainX(x);
        tranY = constrainY(y);

        // Skipped for a zero size to avoid dividing by zero, which keeps the previous ratios.
        if (contentWidth != 0 && contentHeight != 0) {
            // Keep an edge-preserving ratio
            mRatioX = tranX / contentWidth;
            mRatioY = tranY / contentHeight;
        }
        updateMatrix();

        if (mLastTranX != tranX || mLastTranY != tranY || oldScale != scale) {
            if (mMatrixListener != null) {
                mMatrixListener.onTransformUpdated(mLastTranX, mLastTranY, tranX, tranY, scale, fromAnimation);
            }
        }

        mLastTranX = tranX;
        mLastTranY = tranY;

        if (getView() != null) {
            getView().invalidate();
        }
    }

    private void updateMatrix() {
        // preTranslate followed by preScale gives translate times scale, so a content point p
        // lands at scale * p + tran; the inverse maps view coordinates back to content
        // coordinates.
        mMatrix.reset();
        mMatrix.preTranslate(tranX, tranY);
        mMatrix.preScale(scale, scale);
        mMatrix.invert(mInverseMatrix);
    }

    /**
     * A call made while the animator runs is dropped, not queued. Bounds are computed for the
     * target scale so the end translation is clamped for it. With the offsets from settleAfterUp,
     * -tran / (scale - 1), and a target of 1, the end translation works out to exactly 0.
     */
    private void animateScale(float fromScale, float toScale) {
        if (mAnimator == null) {
            initAnimator();
        }

        if (mAnimator.isRunning()) {
            return;
        }

        updateBounds(toScale);
        final float startTranX = tranX;
        final float startTranY = tranY;

        float newTranX = constrainX(startTranX - (toScale - fromScale) * focusOffsetX);
        float newTranY = constrainY(startTranY - (toScale - fromScale) * focusOffsetY);
        // NaN can come from the focus offsets, for instance an infinite offset multiplied by a
        // zero scale change; it falls back to 0.
        if (Float.isNaN(newTranX)) {
            newTranX = 0;
        }
        if (Float.isNaN(newTranY)) {
            newTranY = 0;
        }

        PropertyValuesHolder scaleProperty = PropertyValuesHolder.ofFloat(PROPERTY_SCALE, fromScale, toScale);
        PropertyValuesHolder transX = PropertyValuesHolder.ofFloat(PROPERTY_TRAN_X, startTranX, newTranX);
        PropertyValuesHolder transY = PropertyValuesHolder.ofFloat(PROPERTY_TRAN_Y, startTranY, newTranY);

        mAnimator.setValues(scaleProperty, transX, transY);
        mAnimator.setDuration(mDuration);
        mAnimator.start();
    }

    private void initAnimator() {
        mAnimator = new ValueAnimator();
        mAnimator.setInterpolator(new DecelerateInterpolator());
        // Each frame feeds the three animated values back through updateTransform, so listeners
        // receive them with fromAnimation true.
        mAnimator.addUpdateListener(animation -> {
            float animatedScale = (float) animation.getAnimatedValue(PROPERTY_SCALE);
            updateTransform((float) animation.getAnimatedValue(PROPERTY_TRAN_X), (float) animation.getAnimatedValue(PROPERTY_TRAN_Y), animatedScale, true);
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mInTransform = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mInTransform = false;
                mNeedsRecenter = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mInTransform = false;
                mNeedsRecenter = false;
            }
        });
    }

    /**
     * Needs every event of a gesture, in order, because down, pointer and up events set the focus
     * and tap state that move events read. When scaling is disabled nothing is tracked, not even
     * by the gesture detector.
     */
    public void onTouchEvent(MotionEvent ev) {
        if (mScaleDisabled) {
            return;
        }

        int action = ev.getActionMasked();

        mGestureDetector.onTouchEvent(ev);

        ensureVelocityTracker();
        velocityTracker.addMovement(ev);
        final int count = ev.getPointerCount();

        final boolean isPointerUp = action == MotionEvent.ACTION_POINTER_UP;
        // On POINTER_UP the lifting pointer is left out, so the focal point already reflects the
        // fingers that remain. Example: pointers at x 100 and 300 with the second lifting give div
        // 1 and focusX 100.
        final int skipIndex = isPointerUp ? ev.getActionIndex() : -1;

        // Determine focal point
        float sumX = 0, sumY = 0;
        final int div = isPointerUp ? count - 1 : count;

        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;
            sumX += ev.getX(i);
            sumY += ev.getY(i);
        }

        final float focusX = sumX / div;
        final float focusY = sumY / div;

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastFocusX = focusX;
                downFocusX = focusX;
                lastFocusY = focusY;
                downFocusY = focusY;

                mTapPending = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                lastFocusX = focusX;
                downFocusX = focusX;
                lastFocusY = focusY;
                downFocusY = focusY;
                mTapPending = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // dx is last minus current, so a finger moving right by 10px gives dx -10 and
                // tranX grows by 10, which drags the content with the finger.
                final float dx = (lastFocusX - focusX);
                final float dy = (lastFocusY - focusY);

                // While a tap is pending, lastFocus stays at the down point until movement exceeds
                // the touch slop, and nothing pans.
                if (mTapPending) {
                    // Deltas are truncated to int before squaring. Example: with a slop of 8 the
                    // square is 64, and a move of (6, 6) gives 72, which ends the pending tap.
                    // lastFocus then jumps to the current point, so the slop distance itself is
                    // never panned.
                    final int deltaX = (int) (focusX - downFocusX);
                    final int deltaY = (int) (focusY - downFocusY);
                    int distance = (deltaX * deltaX) + (deltaY * deltaY);
                    if (distance > mTouchSlopSquare) {
                        lastFocusX = focusX;
                        lastFocusY = focusY;
                        mTapPending = false;
                    }
                } else {
                    // Moves under one pixel do not advance lastFocus, so they accumulate instead
                    // of being dropped, and pan once they reach a pixel.
                    if (Math.abs(dx) >= 1 || Math.abs(dy) >= 1) {
                        // Panning happens only when zoomed in and no zoom or settle animation is
                        // running. lastFocus still advances, so movement made during that time is
                        // dropped, not replayed later.
                        if (!mInTransform) {
                            if (scale > 1) {
                                updateTransform(constrainX(tranX - dx), constrainY(tranY - dy), scale, true);
                            }
                        }
                        lastFocusX = focusX;
                        lastFocusY = focusY;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                // Resetting the focus to the centroid of the remaining pointers keeps the next
                // move from seeing a jump.
                lastFocusX = focusX;
                downFocusX = focusX;
                lastFocusY = focusY;
                downFocusY = focusY;

                // Check the dot product of current velocities.
                // If the pointer that left was opposing another velocity vector, clear.
                velocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                final int upIndex = ev.getActionIndex();
                final int id1 = ev.getPointerId(upIndex);
                final float x1 = velocityTracker.getXVelocity(id1);
                final float y1 = velocityTracker.getYVelocity(id1);
                for (int i = 0; i < count; i++) {
                    if (i == upIndex) continue;

                    final int id2 = ev.getPointerId(i);
                    final float x = x1 * velocityTracker.getXVelocity(id2);
                    final float y = y1 * velocityTracker.getYVelocity(id2);

                    final float dot = x + y;
                    if (dot < 0) {
                        velocityTracker.clear();
                        break;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                // A cancel drops the velocity data and any pending tap; the settle below still
                // runs.
                recycleVelocityTracker();
                mTapPending = false;
                break;
            case MotionEvent.ACTION_UP: {

                VelocityTracker velocityTracker = this.velocityTracker;
                final int pointerId = ev.getPointerId(0);
                velocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                final float velocityY = velocityTracker.getYVelocity(pointerId);
                final float velocityX = velocityTracker.getXVelocity(pointerId);

                recycleVelocityTracker();
            }
            break;
        }

        // Every gesture end or cancel calls settle, which either starts the pending recenter
        // animation or re-clamps the current translation.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            settle();
        }
    }

    /**
     * Translation is rebuilt from the stored ratios so the same relative position is kept.
     * Example: tranX -500 at width 1000 stores ratio -0.5, and a new width of 800 gives tranX
     * -400, which is then clamped for the current scale.
     */
    public void setContentSize(float contentWidth, float contentHeight) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;

        updateTransform(contentWidth * mRatioX, contentHeight * mRatioY, scale, false);
    }

    public void setTransformUpdateListener(TransformUpdateListener transformUpdateListener) {
        mMatrixListener = transformUpdateListener;
    }

    public void setTransformListener(TransformListener transformListener) {
        mTransformListener = transformListener;
    }

    public void setScaleDisabled(boolean scaleDisabled) {
        mScaleDisabled = scaleDisabled;
    }

    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * The new scale is the product, clamped to MIN_SCALE..MAX_SCALE. The focus offset is x, y
     * minus the view's left and top, and translation shifts by that offset times the scale change.
     * Example: from scale 1 and tranX 0, zooming by 2 at offset 100 gives tranX -100, so content x
     * 100 stays at view x 100. The helper is then marked in transform and onTransformChange is
     * reported.
     */
    public boolean zoomAt(float x, float y, float scaleFactor) {
        final float newScale = Math.max(MIN_SCALE, Math.min(scaleFactor * scale, MAX_SCALE));

        focusOffsetX = x - getView().getLeft();
        focusOffsetY = y - getView().getTop();

        float newTranX = tranX + focusOffsetX * (scale - newScale);
        float newTranY = tranY + focusOffsetY * (scale - newScale);

        updateTransform(newTranX, newTranY, newScale, true);

        mInTransform = true;
        if (mTransformListener != null) {
            mTransformListener.onTransformChange(this);
        }

        getView().invalidate();
        return true;
    }

    /**
     * Either the focus of the last zoom, relative to the view's top-left, or the recenter offsets
     * set by settleAfterUp; animateScale reads them.
     */
    private float focusOffsetX;
    private float focusOffsetY;

    /**
     * Works like zoomAt, but first takes the content size from the view's current width and
     * height, and reports onTransformStart instead of onTransformChange.
     */
    public boolean zoomAtAfterLayout(float x, float y, float scaleFactor) {
        setContentSize(getView().getWidth(), getView().getHeight());

        final float newScale = Math.max(MIN_SCALE, Math.min(scaleFactor * scale, MAX_SCALE));

        focusOffsetX = x - getView().getLeft();
        focusOffsetY = y - getView().getTop();

        float newTranX = tranX + focusOffsetX * (scale - newScale);
        float newTranY = tranY + focusOffsetY * (scale - newScale);

        updateTransform(newTranX, newTranY, newScale, true);

        mInTransform = true;
        if (mTransformListener != null) {
            mTransformListener.onTransformStart(this);
        }

        return true;
    }

    /**
     * Animates only when settleAfterUp has flagged a recenter since the last animation ended;
     * otherwise it reapplies the current values, which re-clamps them.
     */
    public void settle() {
        if (mNeedsRecenter) {
            animateScale(scale, mAutoResetScale);
        } else {
            updateTransform(tranX, tranY, scale, true);
        }
    }

    /**
     * At or below the reset scale, this picks focus offsets that make animateScale end at
     * translation 0. At scale exactly 1 with zero translation the 0/0 gives NaN, which is replaced
     * by 0. It ends the transform and calls onTransformEnd, but the animation itself waits for
     * settle.
     */
    public void settleAfterUp() {
        if (scale <= mAutoResetScale) {
            focusOffsetX = -tranX / (scale - 1);
            focusOffsetY = -tranY / (scale - 1);

            focusOffsetX = Float.isNaN(focusOffsetX) ? 0 : focusOffsetX;
            focusOffsetY = Float.isNaN(focusOffsetY) ? 0 : focusOffsetY;
            mNeedsRecenter = true;
        }

        mInTransform = false;
        if (mTransformListener != null) {
            mTransformListener.onTransformEnd(this);
        }
    }

    public void setMaxScale(float max_scale) {
        MAX_SCALE = max_scale;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    /**
     * Scale is not limited to MIN_SCALE and MAX_SCALE here, and translation is clamped only when
     * newScale is above 1.
     */
    public void setScale(float newScale, float newTranX, float newTranY) {
        mMatrix.reset();
        updateTransform(newTranX, newTranY, newScale, false);
    }

    public float getScale() {
        return scale;
    }

    public Matrix getInverseMatrix() {
        return mInverseMatrix;
    }

    public float getTranslateX() {
        return tranX;
    }

    public float getTranslateY() {
        return tranY;
    }

    public boolean isScaled() {
        // The comparison is exact, so any value other than 1, including one below 1 set through
        // setScale, counts as scaled.
        return scale != 1;
    }

    public boolean isInTransform() {
        return mInTransform;
    }

    public void reset() {
        // Returns to identity with scale 1 and zero translation, which also zeroes the stored
        // ratios when a content size is set.
        updateTransform(0, 0, 1, false);
        if (getView() != null) {
            getView().invalidate();
        }
    }

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class TransformListenerAdapter implements TransformListener {

        @Override
        public void onTransformStart(ZegoScaleHelper scaleHelper) {
        }

        @Override
        public void onTransformEnd(ZegoScaleHelper scaleHelper) {
        }

        @Override
        public void onTransformChange(ZegoScaleHelper scaleHelper) {
        }
    }

    public interface TransformListener {

        void onTransformStart(ZegoScaleHelper scaleHelper);

        void onTransformEnd(ZegoScaleHelper scaleHelper);

        void onTransformChange(ZegoScaleHelper scaleHelper);
    }

    /**
     * Receives the previous and new translation with the new scale whenever updateTransform
     * changes them.
     */
    public interface TransformUpdateListener {

        void onTransformUpdated(float oldTranX, float oldTranY,
                                float tranX, float tranY, float scale,
                                boolean fromAnimation);
    }
}
