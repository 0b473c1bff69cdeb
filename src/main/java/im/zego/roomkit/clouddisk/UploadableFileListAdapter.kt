/*
 * Shows six fixed string resources, one per row, each in the platform's single-TextView list row.
 * The array is the adapter's only state, so the rows never change after construction.
 */
package im.zego.roomkit.clouddisk

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import im.zego.roomkit.R

/** The file types that can be uploaded, one row each with their extensions. */
class UploadableFileListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val types = intArrayOf(
        R.string.roomkit_word_file, R.string.roomkit_excel_file, R.string.roomkit_ppt_file,
        R.string.roomkit_pdf_file, R.string.roomkit_image_file, R.string.roomkit_txt_file
    )

    override fun getItemCount() = types.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        ) {}

    /**
     * The cast holds because simple_list_item_1's root view is a TextView. setText with an Int
     * looks the text up as a string resource ID.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).setText(types[position])
    }
}
