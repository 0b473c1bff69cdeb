/*
 * Shows four fixed sizes. The selection is kept as a size value rather than a position, so a value
 * not in the list highlights no row. Each change rebinds every row. Binding gives the matching row
 * the main colour and the selected state, and gives the rest gray.
 */
package im.zego.roomkit.shareview.whiteboard

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import im.zego.roomkit.R
import im.zego.roomkit.utils.ScreenUtils

/**
 * The text tool's font sizes, each shown as its number; the selected one is highlighted.
 */
class FontAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val sizes = intArrayOf(18, 24, 36, 48)
    /**
     * Zero matches none of the sizes, so no row is highlighted until one is chosen.
     */
    private var selectedSize = 0

    fun getSize(position: Int): Int = sizes[position]

    fun setSelectedSize(size: Int) {
        selectedSize = size
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context)
        view.gravity = Gravity.CENTER
        // Rows are 36 dp tall, converted to pixels for the screen's density.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(parent.context, 36f))
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        val selected = sizes[position] == selectedSize
        view.text = sizes[position].toString()
        view.isSelected = selected
        view.setTextColor(ContextCompat.getColor(view.context, if (selected) R.color.roomkit_color_main_level1 else R.color.roomkit_color_gray_level1))
    }

    override fun getItemCount(): Int = sizes.size
}
