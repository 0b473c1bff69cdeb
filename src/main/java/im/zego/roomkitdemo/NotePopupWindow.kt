/*
 * Builds the popup's content in code as one TextView that holds the note string. The text is
 * centred vertically, has 10dp of padding on each side, and the popup is as wide as the text.
 */
package im.zego.roomkitdemo

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

/** A 54dp high note on the access environments, shown next to the environment label; a tap outside closes it. */
class NotePopupWindow(context: Context) : PopupWindow(context) {
    init {
        contentView = TextView(context).apply {
            setText(R.string.roomkit_quick_join_env_note)
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(ContextCompat.getColor(context, R.color.roomkit_demo_note_text))
            setBackgroundColor(ContextCompat.getColor(context, R.color.roomkit_demo_note_background))
            val padding = DemoUtils.dp2px(context, 10f)
            // The padding is horizontal only because the 54dp height is fixed and the gravity
            // already centres the text vertically.
            setPadding(padding, 0, padding, 0)
        }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = DemoUtils.dp2px(context, 54f)
        // A ColorDrawable made with no arguments has no colour, so the popup adds no frame and the
        // text view's own background shows.
        setBackgroundDrawable(ColorDrawable())
        isOutsideTouchable = true
        isFocusable = true
    }
}
