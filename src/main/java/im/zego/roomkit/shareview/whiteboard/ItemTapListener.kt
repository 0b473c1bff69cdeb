/*
 * A gesture detector watches each touch the list offers for interception. On a single tap it finds
 * the child under the finger and passes that child's adapter position to onItemTap.
 */
package im.zego.roomkit.shareview.whiteboard

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports a tap on an item of the list by its adapter position.
 */
abstract class ItemTapListener(private val recyclerView: RecyclerView) : RecyclerView.SimpleOnItemTouchListener() {
    private val gestureDetector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val child = recyclerView.findChildViewUnder(e.x, e.y) ?: return false
            val position = recyclerView.getChildAdapterPosition(child)
            // A child with no adapter position, such as one being removed, reports no tap.
            if (position == RecyclerView.NO_POSITION) {
                return false
            }
            onItemTap(position)
            return true
        }
    })

    abstract fun onItemTap(position: Int)

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(e)
        // Returning false never takes the gesture away, so scrolling and the rows' own handling
        // still work.
        return false
    }
}
