package im.zego.roomkit.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A popup that wraps its content, takes focus and closes on a touch outside it.
 */
open class BasePopWindow(context: Context, contentView: View) :
    PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    init {
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Shows the popup beside the anchor: with Gravity.START it ends where the anchor starts, top
     * edges level; otherwise it drops down below the anchor. x and y shift it from there.
     */
    fun show(anchor: View, gravity: Int, x: Int, y: Int) {
        if (gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK != Gravity.START) {
            showAsDropDown(anchor, x, y)
            return
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - contentView.measuredWidth + x, location[1] + y)
    }
}
