/*
 * A drop-down pop window that offers three course choices and reports the chosen ZegoRoomType to a
 * SelectCourseListener. The three item views are wired to this window's onClick when it is built.
 * show anchors the window under a view and then stores the listener, so show must run before any
 * item is clicked, because the listener is a lateinit that only show sets.
 */
package im.zego.roomkitdemo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import im.zego.roomkitcore.service.ZegoRoomType

class CourseSelectPopWindow(context: Context) : DemoBasePopWindow(
    context,
    LayoutInflater.from(context).inflate(R.layout.pop_window_course_select, null, false)
), View.OnClickListener {
    private lateinit var listener: SelectCourseListener
    private val mContext: Context = context

    init {
        val item_one = contentView.findViewById<TextView>(R.id.course_select_first_item)
        val item_two = contentView.findViewById<TextView>(R.id.course_select_second_item)
        val item_three = contentView.findViewById<TextView>(R.id.course_select_third_item)
        item_one.setOnClickListener(this)
        item_two.setOnClickListener(this)
        item_three.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // First item maps to ZegoRoomTypeOne2One, second to NORMAL and third to
        // ZegoRoomTypeLargeRoom; a click from any other view id does nothing.
        when (v!!.id) {
            R.id.course_select_first_item -> {
                listener.setSelectCourseListner(ZegoRoomType.ZegoRoomTypeOne2One)
            }
            R.id.course_select_second_item -> {
                listener.setSelectCourseListner(ZegoRoomType.NORMAL)
            }
            R.id.course_select_third_item -> {
                listener.setSelectCourseListner(ZegoRoomType.ZegoRoomTypeLargeRoom)
            }
        }
    }

    fun show(anchor: View, listener: SelectCourseListener) {
        // The negative x offset moves the window 78dp left of the anchor's left edge, and the y
        // offset drops it 2dp below the anchor.
        showAsDropDown(
            anchor,
            -DemoUtils.dp2px(mContext, 78f),
            DemoUtils.dp2px(mContext, 2f)
        )
        this.listener = listener
    }

    /**
     * Callers implement this to receive the room type for the tapped item.
     */
    interface SelectCourseListener {
        fun setSelectCourseListner(type: ZegoRoomType)
    }
}
