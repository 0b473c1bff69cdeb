/*
 * reloadData builds the rows from FileUploadCacheCenter and the core file service, and the
 * selection is kept as string keys, so it survives reloads and row reuse. Every change to the rows
 * or the selection redraws the whole list with notifyDataSetChanged, and a selection change also
 * reports the count and whether every row is selected. The listener hears about entering and
 * leaving edit mode and about opens and cache cancels, and it is asked for a document's cache
 * status each time that document's row binds.
 */
package im.zego.roomkit.clouddisk

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import im.zego.roomkit.R
import im.zego.roomkit.utils.FileUtils
import im.zego.roomkitcore.clouddisk.SharedFileInfo
import im.zego.roomkitcore.clouddisk.ZegoCloudDiskType
import im.zego.roomkitcore.service.ZegoRoomKitCoreManager
import im.zego.roomkitcore.service.callback.IZegoQueryFileCachedCallback

/**
 * The open folder's rows: in the personal disk's root the uploads not yet in the disk come first,
 * then the folder's entries as the file service last listed them. A long press enters edit mode
 * with that row selected; in edit mode a tap selects or deselects, otherwise it opens the row.
 */
class FileListAdapter : RecyclerView.Adapter<FileListAdapter.ViewHolder>() {

    interface IFileListListener {
        fun onFileClick(displayFileInfo: DisplayFileInfo)
        fun onFileCheckCountChange(count: Int, wholeSelected: Boolean)
        fun queryFileCacheStatus(docId: String, callback: IZegoQueryFileCachedCallback)
        fun cancelCache(docId: String)
        fun onListEnterEditMode()
        fun onListExitEditMode()
        fun showFileListOrEmptyView()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val check: View = view.findViewById(R.id.file_check)
        val icon: View = view.findViewById(R.id.file_icon)
        val name: TextView = view.findViewById(R.id.file_name)
        val status: TextView = view.findViewById(R.id.file_status)
    }

    private val fileService = ZegoRoomKitCoreManager.fileService
    private var listener: IFileListListener? = null
    /**
     * Replaced as a whole on each reload and never changed in place.
     */
    private var items: List<DisplayFileInfo> = emptyList()
    private var isEditing = false
    /** The selected rows' keys, kept across reloads. */
    private val selectedKeys = LinkedHashSet<String>()

    fun setIFileListListener(listener: IFileListListener) {
        this.listener = listener
    }

    fun reloadData() {
        val rows = ArrayList<DisplayFileInfo>()
        // An empty current folder ID marks the personal disk's root, the only place upload rows
        // appear.
        if (fileService.cloudDiskType == ZegoCloudDiskType.PERSONAL_DISK && fileService.currentFolderID.isEmpty()) {
            FileUploadCacheCenter.uploadFiles.values.mapTo(rows) { DisplayFileInfo(it) }
        }
        fileService.fileListInCurrentFolder.mapTo(rows) { DisplayFileInfo(it) }
        items = rows
        // Drops the keys of rows that are gone, such as an upload that reached the disk or a
        // deleted file, so the selection refers only to shown rows.
        selectedKeys.retainAll(rows.map(::key).toSet())
        notifyDataSetChanged()
        // When the reload removed every selected row, the listener is told that edit mode ends;
        // the adapter's own isEditing flag is cleared only by exitEdit.
        if (isEditing && selectedKeys.isEmpty()) {
            listener?.onListExitEditMode()
        }
        listener?.showFileListOrEmptyView()
    }

    /** Redraws the rows while an upload or caching runs; false once none does. */
    fun refreshProgressIfNeeds(): Boolean {
        // Failed uploads and failed caching stay in the maps but do not count as running, so a
        // failure alone stops the refresh.
        val running = FileUploadCacheCenter.uploadFiles.values.any { it.isUploading } ||
                FileUploadCacheCenter.cacheFiles.values.any { !it.isFailed }
        if (running) {
            notifyDataSetChanged()
        }
        return running
    }

    /**
     * Follows the current row order, with keys matched against the rows now shown.
     */
    private val selectedItems: List<DisplayFileInfo> get() = items.filter { key(it) in selectedKeys }

    val selectedUploadFiles: List<FileUploadCacheCenter.UploadFileInfo>
        get() = selectedItems.mapNotNull { it.uploadFileInfo }

    val selectedCloudFiles: List<SharedFileInfo>
        get() = selectedItems.mapNotNull { it.cloudFileInfo }

    /** Only documents can be cached: a selection with no folder or upload in it. */
    val isSelectedCacheable: Boolean
        get() = selectedItems.isNotEmpty() && selectedItems.all { it.isCloudItem }

    fun selectAll() {
        // The set keeps a key that is already selected only once.
        items.mapTo(selectedKeys, ::key)
        notifySelection()
    }

    fun deselectAll() {
        selectedKeys.clear()
        notifySelection()
    }

    fun exitEdit() {
        isEditing = false
        selectedKeys.clear()
        notifyDataSetChanged()
    }

    /**
     * The prefixes keep an upload ID and a cloud file ID apart even when their text is equal;
     * upload 5 becomes "upload/5".
     */
    private fun key(item: DisplayFileInfo) =
        if (item.isUploadItem) "upload/" + item.uploadID else "cloud/" + item.cloudFileID

    private fun notifySelection() {
        notifyDataSetChanged()
        // The whole selection is judged by comparing the number of keys with the number of rows.
        listener?.onFileCheckCountChange(selectedKeys.size, selectedKeys.size == items.size)
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.roomkit_item_cloud_file, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        holder.name.text = item.name
        holder.icon.setBackgroundResource(
            if (item.isCloudFolder) R.color.roomkit_file_folder else R.color.roomkit_file_document
        )
        holder.check.visibility = if (isEditing) View.VISIBLE else View.GONE
        holder.check.isSelected = key(item) in selectedKeys
        // A reused holder would otherwise keep the previous row's cancel action and cancel the
        // wrong document.
        holder.status.setOnClickListener(null)
        // The tag records which document the row shows now, for the cache-status answer to check
        // when it comes back.
        holder.status.tag = item.docsFileID
        val upload = item.uploadFileInfo
        val caching = FileUploadCacheCenter.cacheFiles[item.docsFileID]
        // Branch order matters: upload state first, blank text for folders, failed caching before
        // caching in progress, otherwise the size.
        when {
            upload != null -> holder.status.text = if (upload.isUploading) {
                // The percent is truncated, so 42.9 shows as 42.
                context.getString(R.string.roomkit_file_cell_tips_uploading, upload.percent.toInt())
            } else {
                context.getString(R.string.roomkit_file_cell_tips_upload_fail_click_retry)
            }
            item.isCloudFolder -> holder.status.text = ""
            caching != null && caching.isFailed -> holder.status.text = context.getString(R.string.roomkit_file_cache_fail)
            caching != null -> {
                holder.status.text = context.getString(R.string.roomkit_file_cell_tips_caching, caching.percent.toInt())
                holder.status.setOnClickListener { listener?.cancelCache(item.docsFileID) }
            }
            else -> {
                // This branch is reached only by a row with no upload, and each DisplayFileInfo
                // holds exactly one of its two infos, so cloudFileInfo is set here.
                val size = FileUtils.formatFileSize(item.cloudFileInfo!!.fileInfo.size)
                holder.status.text = size
                listener?.queryFileCacheStatus(item.docsFileID, IZegoQueryFileCachedCallback { errorCode, cached ->
                    if (errorCode == 0 && cached && holder.status.tag == item.docsFileID) {
                        holder.status.text = context.getString(R.string.roomkit_file_cell_tips_cached, size)
                    }
                })
            }
        }
        holder.itemView.setOnClickListener {
            if (!isEditing) {
                listener?.onFileClick(item)
            } else {
                // remove returns false when the key was absent, so this toggles the row's
                // selection.
                if (!selectedKeys.remove(key(item))) {
                    selectedKeys.add(key(item))
                }
                notifySelection()
            }
        }
        holder.itemView.setOnLongClickListener {
            // A long press during edit mode does nothing, but returning true still consumes it, so
            // no click follows.
            if (!isEditing) {
                isEditing = true
                selectedKeys.add(key(item))
                listener?.onListEnterEditMode()
                notifySelection()
            }
            true
        }
    }
}
