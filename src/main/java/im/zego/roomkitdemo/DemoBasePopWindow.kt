/*
 * A popup that sizes itself to its content view's natural size and places itself above, below or
 * to the left of an anchor view, centred on the anchor's other axis. The constructor measures the
 * content once and fixes width and height. show then uses those values to work out the popup's
 * top-left corner in the anchor's window, which it passes to showAtLocation with NO_GRAVITY.
 */
package im.zego.roomkitdemo

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

open class DemoBasePopWindow(context: Context, contentView: View) :
    PopupWindow(context) {
    private val TAG = "BasePopWindow"

    init {
        //填充内容
        this.contentView = contentView
        // UNSPECIFIED ignores the size of 0 and lets the content report its wrap-content size.
        // Width and height are set only here, so later changes to the content's size do not resize
        // the popup.
        val spec = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )
        contentView.measure(spec, spec)
        //设置宽
        this.width = contentView.measuredWidth
        //设置高
        this.height = contentView.measuredHeight
        //设置透明背景
        this.setBackgroundDrawable(ColorDrawable())
        //设置点击外部消失
        this.isOutsideTouchable = true
        //保持稳定布局
        contentView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * @param anchor 以哪个view位置为显示参照
     * Gravity.TOP：显示在参照view的上方，左右居中显示
     * Gravity.BOTTOM：显示在参照view的底部，左右居中显示
     * Gravity.START：显示在参照view的左侧，上下居中显示
     * @param gravity 显示的位置
     */
    fun show(anchor: View, gravity: Int) {
        // Same as the four-argument version with zero offsets.
        show(anchor, gravity, 0, 0)
    }

    /**
     * @param anchor 以哪个view位置为显示参照
     * Gravity.TOP：显示在参照view的上方，左右居中显示
     * Gravity.BOTTOM：显示在参照view的底部，左右居中显示
     * Gravity.START：显示在参照view的左侧，上下居中显示
     * @param gravity 显示的位置
     * @param offsetX X轴上的偏移量，代表距目标位置的X轴偏移量
     * @param offsetY Y轴上的偏移量，代表距目标位置的Y轴偏移量
     */
    fun show(anchor: View, gravity: Int, offsetX: Int, offsetY: Int) {
        // getLocationInWindow fills this array with the x and y of the anchor's top-left corner
        // within its window.
        val anchorLoc =
            IntArray(2)
        // 获取anchor坐标
        anchor.getLocationInWindow(anchorLoc)

        // 计算设置
        when (gravity) {
            // Example: anchor at x=100 with width 200 and popup width 80 gives x = 100+100-40 =
            // 160, which centres the popup horizontally. The y value puts the popup's bottom edge
            // on the anchor's top edge.
            Gravity.TOP -> showAtLocation(
                anchor,
                Gravity.NO_GRAVITY,
                anchorLoc[0] + anchor.width / 2 - width / 2 + offsetX,
                anchorLoc[1] - height + offsetY
            )
            Gravity.BOTTOM -> showAtLocation(
                anchor,
                Gravity.NO_GRAVITY,
                anchorLoc[0] + anchor.width / 2 - width / 2 + offsetX,
                anchorLoc[1] + anchor.height + offsetY
            )
            // LEFT and START both mean the anchor's physical left side. Any other gravity, such as
            // END or RIGHT, matches no branch and the popup is not shown.
            Gravity.LEFT, Gravity.START -> showAtLocation(
                anchor,
                Gravity.NO_GRAVITY,
                anchorLoc[0] - width + offsetX,
                anchorLoc[1] + anchor.height / 2 - height / 2 + offsetY
            )
            else -> {}
        }
    }
}
