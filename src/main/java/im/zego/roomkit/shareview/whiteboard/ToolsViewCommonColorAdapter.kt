/*
 * Builds a RecyclerView list of swatch views made in code, one for each entry of a colour array
 * resource. Selection lives in selectedPosition. setSelectedPosition changes it and redraws only
 * the old row and the new row. Each bind draws a fresh oval drawable and adds the ring only to the
 * selected row.
 */
package im.zego.roomkit.shareview.whiteboard

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import im.zego.roomkit.R
import im.zego.roomkit.utils.ScreenUtils

/**
 * The colours of R.array.graffiti_color as round swatches; the selected one has a ring.
 */
class ToolsViewCommonColorAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val colors: IntArray = context.resources.getIntArray(R.array.graffiti_color)
    /**
     * Starts at 0, so the first colour is selected before any call. The private setter sends every
     * change through setSelectedPosition, so the affected rows get redrawn.
     */
    var selectedPosition = 0
        private set

    fun getColor(position: Int): Int = colors[position]

    fun setSelectedPosition(position: Int) {
        val old = selectedPosition
        selectedPosition = position
        // Both rows are notified: the old one loses its ring and the new one gains it. When
        // position equals the old value, the same row is redrawn twice.
        notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The swatch is a 32 dp square; on a 3x screen this is (32 * 3 + 0.5) truncated, which is
        // 96 px.
        val size = ScreenUtils.dip2px(parent.context, 32f)
        val view = View(parent.context)
        view.layoutParams = ViewGroup.MarginLayoutParams(size, size).apply {
            // A 6 dp margin on each side, so each cell takes 44 dp.
            val margin = ScreenUtils.dip2px(parent.context, 6f)
            setMargins(margin, margin, margin, margin)
        }
        // The view itself is the swatch, so the holder needs no fields.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val context = holder.itemView.context
        // A new drawable is made on every bind, so a recycled view never keeps the ring of the row
        // it showed before.
        val swatch = GradientDrawable()
        swatch.shape = GradientDrawable.OVAL
        swatch.setColor(colors[position])
        if (position == selectedPosition) {
            swatch.setStroke(ScreenUtils.dip2px(context, 3f), ContextCompat.getColor(context, R.color.roomkit_color_main_level1))
        }
        holder.itemView.background = swatch
        // Mirrors the ring in the view's selected state, for code that reads isSelected.
        holder.itemView.isSelected = position == selectedPosition
    }

    override fun getItemCount(): Int = colors.size
}
