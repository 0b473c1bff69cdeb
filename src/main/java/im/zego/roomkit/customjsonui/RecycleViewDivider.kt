/*
 * getItemOffsets reserves dividerSize pixels beside every item, and onDraw then paints a rectangle
 * of that size next to each laid-out child. Both read the same orientation and size, so changing
 * one path without the other misplaces the lines. Any orientation value other than
 * LinearLayout.HORIZONTAL takes the vertical branch.
 */
package im.zego.roomkit.customjsonui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Divider lines between a list's items: HORIZONTAL draws a horizontal line under each row,
 * VERTICAL a vertical line right of each column.
 */
class RecycleViewDivider(context: Context, private val orientation: Int, private val dividerSize: Int, color: Int) :
    RecyclerView.ItemDecoration() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayout.HORIZONTAL) {
            // The gap goes below the item, or to its right in the other branch, and never above or
            // to the left, so the last item gets one too.
            outRect.set(0, 0, 0, dividerSize)
        } else {
            outRect.set(0, 0, dividerSize, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayout.HORIZONTAL) {
                // For example, a child whose bottom is 100, with bottomMargin 4 and dividerSize 2,
                // gets a line from y 104 to 106, spanning the list's width inside its left and
                // right padding.
                val top = child.bottom + params.bottomMargin
                canvas.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), (top + dividerSize).toFloat(), paint)
            } else {
                val left = child.right + params.rightMargin
                canvas.drawRect(left.toFloat(), parent.paddingTop.toFloat(), (left + dividerSize).toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint)
            }
        }
    }
}
