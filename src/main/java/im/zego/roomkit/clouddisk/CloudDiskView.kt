/*
 * Shows a slide-in panel for browsing the room, personal and company cloud disks, with folder
 * navigation, uploads, caching and deletion of the listed files. Folder and disk position is held
 * by the shared file service. Each query callback redraws through updateListViews, which reloads
 * the FileListAdapter and starts a 500 ms progress poll. The adapter reports clicks, selection
 * changes and cache requests back through the listener methods, which put the panel into or out of
 * edit mode. Becoming visible resumes the list, hiding resets transient UI and stops polling, and
 * detaching drops the refresh notifier and the picture broadcast receiver.
 */
package im.zego.roomkit.clouddisk

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import im.zego.roomkit.R
import im.zego.roomkit.customjsonui.CustomViewConstructor
import im.zego.roomkit.customjsonui.IFullScreenPopupWindow
import im.zego.roomkit.customjsonui.RecycleViewDivider
import im.zego.roomkit.customjsonui.ViewInfoModel
import im.zego.roomkit.service.ZegoJoinRoomUIConfig
import im.zego.roomkit.service.ZegoRoomKit
import im.zego.roomkit.utils.ScreenUtils
import im.zego.roomkit.utils.ToastUtils
import im.zego.roomkit.utils.Utils
import im.zego.roomkit.utils.ZegoError
import im.zego.roomkit.widget.dialog.ZegoMeetingDialog
import im.zego.roomkitcore.Logger.Logger
import im.zego.roomkitcore.clouddisk.ZegoCloudDiskType
import im.zego.roomkitcore.clouddisk.ZegoFileType
import im.zego.roomkitcore.service.ZegoFileService
import im.zego.roomkitcore.service.ZegoRoomKitCoreManager
import im.zego.roomkitcore.service.ZegoRoomService
import im.zego.roomkitcore.service.ZegoUserService
import im.zego.roomkitcore.service.callback.IZegoQueryFileCachedCallback

import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the file list's listener: FileListAdapter calls back into the override methods below for
 * clicks, selection counts, cache status queries and edit-mode changes, while the popup-window
 * overrides let the host size it and slide it in or out.
 */
class CloudDiskView : RelativeLayout, IFullScreenPopupWindow, FileListAdapter.IFileListListener {

    companion object {
        const val TAG = "CloudDiskFragment"
        /**
         * Action of the broadcast handled by PictureSelectReceiver; it is registered with
         * RECEIVER_NOT_EXPORTED, so only broadcasts from within the app reach it.
         */
        const val PICTURE_SELECT_ACTION = "im.zego.roomkit.picture.select"
    }

    /**
     * A secondary constructor body runs after all property initializers and init blocks, so the
     * services assigned in init are already set when initView uses them.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Receives the name and IDs of a cloud document the user opens; while null, a document click
     * still runs the permission and count checks but opens nothing.
     */
    private var mOnOpenFileListener: OnOpenFileListener? = null

    private lateinit var mViewLayout: View

    /**
     * 标题栏
     */
    private lateinit var titleLayout: ConstraintLayout
    private lateinit var curCloudDiskNameLabel: TextView
    private lateinit var curCloudDiskIndicator: ImageView

    /**
     * 刷新按钮
     */
    private lateinit var refresh: ImageView

    /**
     * 上传按钮
     */
    private lateinit var upload: ImageView

    private lateinit var editModeTitleLayout: ConstraintLayout
    private lateinit var cancel: TextView
    private lateinit var selectCountView: TextView
    private lateinit var selectAll: TextView

    /**
     * 当前路径行
     */
    private lateinit var curFileDir: TextView
    private lateinit var curFileDirGroup: Group
    private lateinit var filesWithinCurDir: RecyclerView
    private lateinit var loadingTextView: TextView
    private lateinit var mProgressBarLayout: ConstraintLayout
    private lateinit var mPersonalFileEmptyText: TextView


    /**
     * 编辑模式底部条
     */
    private lateinit var bottomBar: ConstraintLayout
    private lateinit var cache: TextView
    private lateinit var delete: TextView
    private lateinit var uploadPopupWindow: PopupWindow

    /**
     * 文件类型支持
     */
    private lateinit var fileTypesLayout: ConstraintLayout
    private lateinit var fileTypesList: RecyclerView
    private lateinit var close: ImageView

    private lateinit var enterpriseCloudDiskDrawable: Drawable
    private lateinit var myCloudDiskDrawable: Drawable
    /**
     * Set to false by every disk switch and back to true only when the company disk is refused;
     * enterEdit shows the delete button whenever it is true.
     */
    private var isMyCloudDiskDisplayed: Boolean = true
    private lateinit var switchCloudDiskLayout: ConstraintLayout
    /**
     * A Timer for each run of the progress polling, cancelled when the polling stops. Its tasks
     * run off the main thread.
     */
    private var progressTimer: Timer? = null
    /**
     * A non-null task marks polling as running, so startProgressRefresh creates no second timer
     * while one is active.
     */
    private var progressTimerTask: TimerTask? = null
    /**
     * Drives upload-button visibility, delete permission, the empty-list text and which disk
     * folder names are looked up in.
     */
    private var curSelDiskType: ZegoCloudDiskType = ZegoCloudDiskType.ROOM_DISK //当前展示的云盘
    /**
     * Time the refresh spin started; refreshList reads it to keep the spin on screen for at least
     * 1250 ms.
     */
    private var refreshStartTime: Long = 0
    /**
     * False until the first resume, which performs a full switch to the default disk instead of a
     * plain re-query.
     */
    private var hasInit = false
    private var roomId: String = ""
    private val roomService: ZegoRoomService
    private val userService: ZegoUserService
    private val fileService: ZegoFileService
    private lateinit var uploadFileChooser: FileUploadChooser
    private lateinit var fileListAdapter: FileListAdapter
    /**
     * Set only by setFragment; the delete button reads its fragmentManager, so setFragment must be
     * called before any delete tap.
     */
    private lateinit var mFragment: Fragment
    private var deleteFileDialog: ZegoMeetingDialog? = null
    private var finishScreenDialog: ZegoMeetingDialog? = null
    /**
     * Pairs the registration in initView with the unregistration in onDetachedFromWindow so the
     * receiver is never unregistered twice.
     */
    private var mIsRegisterPictureSelectReceiver = false
    private val pictureSelectReceiver = PictureSelectReceiver()

    //统计item点击事件，不响应多次快速点击
    private var lastClickTime: Long = 0

    /**
     * Read once in initView; null means neither the upload button nor the company disk is hidden.
     */
    private var mZLJoinMeetingUIConfig: ZegoJoinRoomUIConfig? = null

    init {
        roomService = ZegoRoomKitCoreManager.roomService
        userService = ZegoRoomKitCoreManager.userService
        fileService = ZegoRoomKitCoreManager.fileService
    }

    /**
     * 首次展示时默认显示的云盘
     *
     */
    private val defaultDisplayDiskType: ZegoCloudDiskType = ZegoCloudDiskType.ROOM_DISK

    /**
     * Inflates the layout into this view, binds views and click handlers, builds the list, the
     * upload popup and the disk switcher, names the three disk roots, then subscribes to
     * upload/cache refresh notices and the picture broadcast.
     */
    private fun initView() {
        val view =
            LayoutInflater.from(context).inflate(R.layout.roomkit_fragment_cloud_disk, this)
        val roomInfo = roomService.roomInfo
        // Throws if the room service has no room info, so this view can only be built while a room
        // is joined.
        roomId = roomInfo!!.roomID
        mZLJoinMeetingUIConfig = ZegoRoomKit.getInRoomService().joinRoomUIConfig
        mViewLayout = view.findViewById(R.id.view_layout)

        //标题栏
        titleLayout = view.findViewById(R.id.title_layout)
        curCloudDiskNameLabel = view.findViewById(R.id.cur_cloud_disk)
        curCloudDiskIndicator = view.findViewById(R.id.cur_cloud_disk_indicator)
        refresh = view.findViewById(R.id.reload)
        upload = view.findViewById(R.id.upload)

        editModeTitleLayout = view.findViewById(R.id.edit_mode_title)
        cancel = view.findViewById(R.id.cancel)
        selectCountView = view.findViewById(R.id.select_count_view)
        selectAll = view.findViewById(R.id.select_all)

        //当前路径行
        curFileDir = view.findViewById(R.id.cur_file_dir_name)
        curFileDirGroup = view.findViewById(R.id.cur_file_dir_group)

        filesWithinCurDir = view.findViewById(R.id.cur_dir_file_list)
        loadingTextView = view.findViewById(R.id.tvTips)
        mProgressBarLayout = view.findViewById(R.id.fl_loading_layout)

        mPersonalFileEmptyText = view.findViewById(R.id.personal_file_empty)

        // Tapping the shaded area outside the drawer slides the panel away.
        view.findViewById<View>(R.id.drawer_view_shadow).setOnClickListener { hideWithAnimation() }

        //编辑模式底部条
        bottomBar = view.findViewById(R.id.bottom_bar)
        cache = view.findViewById(R.id.cache)
        delete = view.findViewById(R.id.delete)


        // The confirm handler reads the adapter's selections into locals before exitEdit clears
        // them. Uploads still running are cancelled and reported, finished or failed upload rows
        // are removed from the cache center, and cloud files go to deleteFileList, whose callback
        // redraws and shows a success or error toast.
        delete.setOnClickListener {
            val title: String = getString(R.string.roomkit_file_delete)
            var content: String = getString(R.string.roomkit_file_delete_my_file_alert_msg)
            if (curSelDiskType == ZegoCloudDiskType.COMPANY_DISK) {
                content = getString(R.string.roomkit_file_delete_company_file_alert_msg)
            }
            val confirmText = getString(R.string.roomkit_confirm)
            val cancelText = getString(R.string.roomkit_cancel)
            deleteFileDialog = ZegoMeetingDialog.newInstance(title, content)
            deleteFileDialog?.setLeftBtnString(cancelText)
            deleteFileDialog?.setRightBtnString(confirmText)
            deleteFileDialog?.setConfirmListener {
                val uploadItems = fileListAdapter.selectedUploadFiles
                val files = fileListAdapter.selectedCloudFiles
                for (uploadFileInfo in uploadItems) {
                    if (uploadFileInfo.isUploading) {
                        ZegoRoomKitCoreManager.fileService
                            .cancelUploadFile(uploadFileInfo.uploadID) {}
                        FileUploadCacheCenter.reportUploadCancel(uploadFileInfo.uploadID)
                    } else {
                        FileUploadCacheCenter.removeUploadItem(uploadFileInfo.uploadID)
                    }
                }
                if (!uploadItems.isEmpty()) {
                    // Redraws at once only when upload rows changed; cloud deletions redraw from
                    // their own callback.
                    updateListViews()
                }
                fileService.deleteFileList(files) { errorCode: Int ->
                    updateListViews()
                    if (errorCode == 0) {
                        ToastUtils.showTopTips(R.string.roomkit_delete_file_succeeded)
                    } else {
                        showDocumentErrorToast(errorCode, R.string.roomkit_delete_file_failed)
                    }
                }
                exitEdit()
            }
            // The dialog is shown only when the fragment still has a manager; otherwise the tap
            // does nothing.
            val manager = mFragment.fragmentManager
            if (manager != null) {
                deleteFileDialog?.show(manager, null)
            }
        }

        // Each selected file is registered with the cache center before caching starts so its
        // progress callbacks can be matched to a row, then polling starts so the adapter shows the
        // progress.
        cache.setOnClickListener {
            val files = fileListAdapter.selectedCloudFiles
            for (displayFileInfo in files) {
                FileUploadCacheCenter.registerCacheEvent(
                    displayFileInfo.docsFileId,
                    displayFileInfo.fileInfo.name
                )
                fileService.cacheFile(
                    displayFileInfo,
                    FileUploadCacheCenter.cacheCallback
                )
            }
            startProgressRefresh()
            exitEdit()
        }

        //文件类型支持
        fileTypesLayout = view.findViewById(R.id.file_types_supported_upload)
        fileTypesList = view.findViewById(R.id.file_types_supported_upload_list)
        fileTypesList.layoutManager = LinearLayoutManager(context)
        fileTypesList.adapter = UploadableFileListAdapter()
        close = view.findViewById(R.id.close)

        cancel.setOnClickListener { exitEdit() }
        // The button's selected state doubles as the select-all flag, and its label flips between
        // select and deselect.
        selectAll.setOnClickListener {
            selectAll.isSelected = !selectAll.isSelected
            if (selectAll.isSelected) {
                (filesWithinCurDir.adapter as FileListAdapter).selectAll()
                selectAll.text = getString(R.string.roomkit_file_deselect_all)
            } else {
                (filesWithinCurDir.adapter as FileListAdapter).deselectAll()
                selectAll.text = getString(R.string.roomkit_file_select_all)
            }
        }

        // Closing the supported-types panel restores the title bar and the file list it hid.
        close.setOnClickListener {
            titleLayout.visibility = VISIBLE
            filesWithinCurDir.visibility = VISIBLE
            fileTypesLayout.visibility = GONE
        }

        //返回上一级目录
        curFileDir.setOnClickListener {
            fileService.switchFolder(fileService.parentFolderID)
            updateListViews()
            requestCurrentFolderFiles(true)
        }

        initTitle()
        initFiles()
        initUploadPopupWindow()
        fileService.setRootFolderName(
            ZegoCloudDiskType.ROOM_DISK,
            getString(R.string.roomkit_file_room_disk)
        )
        fileService.setRootFolderName(
            ZegoCloudDiskType.PERSONAL_DISK,
            getString(R.string.roomkit_file_my_cloud_disk)
        )
        fileService.setRootFolderName(
            ZegoCloudDiskType.COMPANY_DISK,
            getString(R.string.roomkit_file_enterprise_cloud_disk)
        )
        initSwitchCloudDiskPopupWindow(view)
        // The cache center either asks for a fresh server query or only a redraw of the adapter;
        // the notifier is cleared again on detach.
        FileUploadCacheCenter.setIFileListRefreshNotify(object : FileUploadCacheCenter.IFileListRefreshNotify {
            override fun notifyRefreshNeedsRerequest(shouldRerequest: Boolean) {
                Logger.i(
                    TAG,
                    "onFileUploadListShouldRefresh() reRequest:$shouldRerequest"
                )
                // A re-request shows the loading overlay, while a plain redraw does not touch the
                // server.
                if (shouldRerequest) {
                    requestCurrentFolderFiles(true)
                } else {
                    fileListAdapter.reloadData()
                }
            }

            override fun notifyShowWarningToast(stringResID: Int) {
                ToastUtils.showTopWarning(stringResID)
            }
        })
        if (!mIsRegisterPictureSelectReceiver) {
            val intentFilter = IntentFilter()
            intentFilter.addAction(PICTURE_SELECT_ACTION)
            // Registered not exported, matching the in-app picture broadcast action.
            ContextCompat.registerReceiver(
                context,
                pictureSelectReceiver,
                intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            mIsRegisterPictureSelectReceiver = true
        }
    }

    /**
     * View 展示，恢复
     */
    private fun viewDidAppear() {
        // Resuming may query files; polling restarts and stops itself once the adapter has nothing
        // left to refresh.
        resume()
        startProgressRefresh()
    }

    /**
     * 弹出页面隐藏
     */
    private fun viewDidDisappear() {
        // Resets the supported-types panel, both popups, the disk indicator and edit mode, so the
        // next appearance starts from the plain list.
        fileTypesLayout.visibility = GONE
        filesWithinCurDir.visibility = VISIBLE
        uploadPopupWindow.dismiss()
        switchCloudDiskLayout.visibility = GONE
        curCloudDiskIndicator.isSelected = false
        exitEdit()

        stopProgressRefresh()
    }

    /**
     * Runs for visibility changes of this view or any ancestor; every state other than VISIBLE,
     * INVISIBLE or GONE alike, counts as disappearing.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            viewDidAppear()
        } else {
            viewDidDisappear()
        }
    }

    /**
     * Shows the overlay with the given text; it stays until dismissLoading is called from a query
     * callback.
     */
    private fun showLoading(loadingStrRes: Int) {
        mProgressBarLayout.visibility = VISIBLE
        loadingTextView.text = context.getText(loadingStrRes)
    }

    private fun dismissLoading() {
        mProgressBarLayout.visibility = GONE
    }

    /**
     * The list uses a 1 dp divider and reports back to this view through setIFileListListener.
     */
    private fun initFiles() {
        fileListAdapter = FileListAdapter()
        filesWithinCurDir.layoutManager = LinearLayoutManager(context)
        filesWithinCurDir.addItemDecoration(
            RecycleViewDivider(
                context,
                LinearLayout.HORIZONTAL, ScreenUtils.dip2px(
                    context, 1f
                ), context.resources.getColor(R.color.roomkit_color_gray_level7)
            )
        )
        fileListAdapter.setIFileListListener(this)
        filesWithinCurDir.adapter = fileListAdapter
    }

    private fun initTitle() {
        curCloudDiskNameLabel.setOnClickListener { showSwitchDiskLayout() }
        refresh.setOnClickListener { reloadCurList() }
        upload.setOnClickListener { showUploadPopupWindow() }
    }

    /**
     * An entry for each disk is shown only when the service returns a non-empty name for that disk
     * with an empty folder ID; the company entry is also hidden when the join config hides company
     * files. Tapping an entry closes the switcher and switches disk.
     */
    private fun initSwitchCloudDiskPopupWindow(rootView: View) {
        myCloudDiskDrawable = resources.getDrawable(R.drawable.roomkit_file_my_cloud_disk)
        myCloudDiskDrawable.setBounds(
            0,
            0,
            myCloudDiskDrawable.intrinsicWidth,
            myCloudDiskDrawable.intrinsicHeight
        )
        enterpriseCloudDiskDrawable = resources.getDrawable(R.drawable.roomkit_file_enterprise_cloud_disk)
        enterpriseCloudDiskDrawable.setBounds(
            0, 0,
            enterpriseCloudDiskDrawable.intrinsicWidth,
            enterpriseCloudDiskDrawable.intrinsicHeight
        )
        switchCloudDiskLayout = rootView.findViewById(R.id.switch_cloud_disk_layout)
        val relatedList = switchCloudDiskLayout.findViewById<View>(R.id.relatedList)
        relatedList.visibility = if (fileService.getFolderName(
                ZegoCloudDiskType.ROOM_DISK, ""
            ).isNotEmpty()
        ) VISIBLE else GONE
        val myDiskView = switchCloudDiskLayout.findViewById<View>(R.id.my_disk)
        myDiskView.visibility =
            if (fileService.getFolderName(ZegoCloudDiskType.PERSONAL_DISK, "").isNotEmpty()) VISIBLE else GONE
        val enterpriseDiskView = switchCloudDiskLayout.findViewById<View>(R.id.enterprise_disk)
        enterpriseDiskView.visibility =
            if (fileService.getFolderName(ZegoCloudDiskType.COMPANY_DISK, "").isNotEmpty()) VISIBLE else GONE
        if (!isShowCompanyFiles) {
            enterpriseDiskView.visibility = GONE
        }

        myDiskView.setOnClickListener {
            switchCloudDiskLayout.visibility = GONE
            onCloudSwitch(ZegoCloudDiskType.PERSONAL_DISK)
        }
        enterpriseDiskView.setOnClickListener {
            switchCloudDiskLayout.visibility = GONE
            onCloudSwitch(ZegoCloudDiskType.COMPANY_DISK)
        }
        // Tapping the switcher's backdrop closes it without changing disk.
        switchCloudDiskLayout.setOnClickListener {
            switchCloudDiskLayout.visibility = GONE
            curCloudDiskIndicator.isSelected = false
        }
        relatedList.setOnClickListener {
            switchCloudDiskLayout.visibility = GONE
            onCloudSwitch(ZegoCloudDiskType.ROOM_DISK)
        }
    }

    /**
     * Records the chosen disk, tells the service to switch, sets the title label, then refreshes
     * the upload button, redraws and re-queries with the loading overlay. The room and personal
     * labels come from the service's folder name for that disk, and the company label is a fixed
     * string or, when company files are hidden, a toast.
     */
    private fun onCloudSwitch(diskType: ZegoCloudDiskType) {
        isMyCloudDiskDisplayed = false
        curCloudDiskIndicator.isSelected = false
        curSelDiskType = diskType
        // The switch result is not awaited; the query at the end of this method fetches the new
        // disk's list.
        fileService.switchToCloudDisk(diskType, null)
        if (diskType == ZegoCloudDiskType.COMPANY_DISK) {
            if (hasUserBindCompany()) {
                curCloudDiskNameLabel.text = getString(R.string.roomkit_file_enterprise_cloud_disk)
            } else {
                ToastUtils.showTopTips(R.string.roomkit_not_in_a_company)
                isMyCloudDiskDisplayed = true
                curCloudDiskNameLabel.text = getString(R.string.roomkit_file_my_cloud_disk)
            }
        } else {
            curCloudDiskNameLabel.text = fileService.getFolderName(diskType, "")
        }
        updateUploadView()
        updateListViews()
        requestCurrentFolderFiles(true)
    }

    /**
     * Example: on the room disk with a config whose isUploadFileHidden is true, the button is
     * GONE; with no config it is VISIBLE.
     */
    private fun updateUploadView() {
        val displayUpload = needsDisplayUploadButton()
        if (displayUpload && (mZLJoinMeetingUIConfig == null || !mZLJoinMeetingUIConfig!!.isUploadFileHidden)) {
            upload.visibility = VISIBLE
        } else {
            upload.visibility = GONE
        }
    }


    /**
     * Creates the upload chooser bound to the fragment; must run before any upload, before the
     * permission and activity results are forwarded, and before a picture broadcast arrives.
     */
    fun setFragment(fragment: Fragment) {
        mFragment = fragment
        uploadFileChooser = FileUploadChooser(mFragment)
    }

    /**
     * The host fragment has to pass its permission results here so the chooser can continue a pick
     * that waited for a permission.
     */
    fun handleRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        uploadFileChooser.handleRequestPermissionsResult(
            requestCode,
            permissions, grantResults
        )
    }

    /**
     * The host fragment passes its activity results here so the chooser can deliver the picked
     * file's path.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        uploadFileChooser.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * The popup offers a file pick, a picture pick and a supported-types panel; a picked path
     * ending in .gif in any letter case is refused with a tip instead of being uploaded.
     */
    private fun initUploadPopupWindow() {
        val uploadView =
            LayoutInflater.from(context).inflate(R.layout.roomkit_view_upload_file_pic, null, false)
        uploadView.findViewById<View>(R.id.upload_file).setOnClickListener {
            uploadPopupWindow.dismiss()
            uploadFileChooser.startChooseFile { uploadFilePath: String ->
                startUpload(
                    uploadFilePath
                )
            }
        }
        uploadView.findViewById<View>(R.id.upload_picture).setOnClickListener {
            uploadPopupWindow.dismiss()
            uploadFileChooser.startChoosePicture { uploadFilePath: String ->
                if (uploadFilePath.endsWith(".gif", true)) {
                    ToastUtils.showTopTips(R.string.roomkit_cannot_support_upload_gif_a)
                } else {
                    startUpload(
                        uploadFilePath
                    )
                }
            }
        }
        uploadView.findViewById<View>(R.id.upload_file_types).setOnClickListener {
            uploadPopupWindow.dismiss()
            fileTypesLayout.visibility = VISIBLE
            titleLayout.visibility = GONE
            filesWithinCurDir.visibility = GONE
        }
        // Measuring with UNSPECIFIED specs gives the content a measuredWidth before first display,
        // which showUploadPopupWindow needs to right-align it.
        uploadView.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        uploadPopupWindow =
            PopupWindow(uploadView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Focusable plus a background and outside touch lets a tap outside the popup dismiss it.
        uploadPopupWindow.isFocusable = true
        uploadPopupWindow.setBackgroundDrawable(ColorDrawable())
        uploadPopupWindow.isOutsideTouchable = true
    }

    private fun getString(id: Int): String {
        return context.getString(id)
    }

    /**
     * Always switches to the personal disk first, which re-queries that list, then starts the
     * upload and registers its path and info with the cache center so the upload row appears in
     * the redraw.
     */
    private fun startUpload(uploadFilePath: String) {
        onCloudSwitch(ZegoCloudDiskType.PERSONAL_DISK)
        val uploadFileInfo = fileService.uploadFile(
            uploadFilePath,
            FileUploadCacheCenter.uploadCallback
        )
        FileUploadCacheCenter.registerUploadEvent(uploadFilePath, uploadFileInfo)
        updateListViews()
    }

    /**
     * Opens the disk switcher and marks only the entry for the current disk as selected.
     */
    private fun showSwitchDiskLayout() {
        curCloudDiskIndicator.isSelected = true
        switchCloudDiskLayout.visibility = VISIBLE
        val myDiskView: TextView = switchCloudDiskLayout.findViewById(R.id.my_disk)
        val enterpriseDiskView: TextView = switchCloudDiskLayout.findViewById(R.id.enterprise_disk)
        val receivedDiskView: TextView = switchCloudDiskLayout.findViewById(R.id.relatedList)
        when (curSelDiskType) {
            ZegoCloudDiskType.COMPANY_DISK -> {
                myDiskView.isSelected = false
                receivedDiskView.isSelected = false
                enterpriseDiskView.isSelected = true
            }
            ZegoCloudDiskType.ROOM_DISK -> {
                myDiskView.isSelected = false
                enterpriseDiskView.isSelected = false
                receivedDiskView.isSelected = true
            }
            ZegoCloudDiskType.PERSONAL_DISK -> {
                myDiskView.isSelected = true
                enterpriseDiskView.isSelected = false
                receivedDiskView.isSelected = false
            }
        }
    }

    private fun showUploadPopupWindow() {
        // Aligns the popup's right edge with the button: an upload button 40 px wide and a popup
        // 200 px wide give an offset of -160, shifting the popup left; it sits 10 dp below the
        // button.
        val xOffset = upload.width - uploadPopupWindow.contentView.measuredWidth
        val yOffset = ScreenUtils.dip2px(context, 10f)
        uploadPopupWindow.showAsDropDown(upload, xOffset, yOffset)
    }

    /**
     * View Resume
     */
    private fun resume() {
        // The first call switches to the default room disk with the loading overlay; later calls
        // re-query the current folder without it.
        updateUploadView()
        if (hasInit) {
            requestCurrentFolderFiles(false)
        } else {
            onCloudSwitch(defaultDisplayDiskType)
            hasInit = true
        }
    }

    /**
     * 当前是否拥有删除权限
     */
    private fun hasDeletePermission(): Boolean {
        // Only the personal disk allows deletion.
        return curSelDiskType == ZegoCloudDiskType.PERSONAL_DISK
    }

    private fun needsDisplayUploadButton(): Boolean {
        // Upload is offered on the personal and room disks, never on the company disk.
        return curSelDiskType == ZegoCloudDiskType.PERSONAL_DISK || curSelDiskType == ZegoCloudDiskType.ROOM_DISK
    }

    /**
     * Spins the refresh icon and blocks further taps until refreshList restores it; either query
     * result redraws the list and shows a success or failure toast.
     */
    private fun reloadCurList() {
        val operatingAnim = AnimationUtils.loadAnimation(context, R.anim.roomkit_rotate)
        operatingAnim.interpolator = LinearInterpolator()
        refresh.isClickable = false
        refresh.setImageResource(R.drawable.roomkit_file_refresh_rotate)
        refresh.startAnimation(operatingAnim)
        refreshStartTime = System.currentTimeMillis()
        fileService.queryFileListInCurrentFolder { errorCode: Int, _ ->
            if (errorCode != 0) {
                Logger.i(
                    TAG,
                    "reloadCurList() -> listFolder(), errorCode = $errorCode"
                )
                refreshList()
                ToastUtils.showTopTips(R.string.roomkit_file_tips_refresh_failed)
            } else {
                Logger.i(TAG, "reloadCurList() -> listFolder()")
                refreshList()
                ToastUtils.showTopTips(R.string.roomkit_file_tips_refresh_succeeded)
            }
        }
    }

    private fun refreshList() {
        // Example: a reply after 400 ms posts the restore 850 ms later, so the spin lasts 1250 ms;
        // a reply after 1500 ms restores at once.
        val milliSeconds = System.currentTimeMillis() - refreshStartTime
        if (milliSeconds > 1250) {
            refresh.clearAnimation()
            refresh.isClickable = true
            refresh.setImageResource(R.drawable.roomkit_file_refresh)
        } else {
            refresh.postDelayed({
                refresh.clearAnimation()
                refresh.isClickable = true
                refresh.setImageResource(R.drawable.roomkit_file_refresh)
            }, 1250 - milliSeconds)
        }
        updateListViews()
    }

    /**
     * 更新展示列表
     *
     */
    private fun requestCurrentFolderFiles(showLoading: Boolean) {
        // Both outcomes redraw and hide the overlay; a failure also logs and shows a toast.
        if (showLoading) {
            showLoading(R.string.roomkit_file_open_folder)
        }
        fileService.queryFileListInCurrentFolder { errorCode: Int, _ ->
            if (errorCode != 0) {
                Logger.e(
                    TAG,
                    "requestCurrentFolderFiles() -> listFolder(), errorCode = $errorCode"
                )
                updateListViews()
                dismissLoading()
                ToastUtils.showTopTips(R.string.roomkit_update_list_failed)
            } else {
                Logger.i(TAG, "requestCurrentFolderFiles() -> listFolder()")
                updateListViews()
                dismissLoading()
            }
        }
    }

    private fun updateListViews() {
        // An empty folder ID means the disk root, where the path row is hidden; otherwise the row
        // shows the current folder's name within the selected disk and a tap on it goes up.
        val currentFolderId = fileService.currentFolderID
        if (currentFolderId.isNotEmpty()) {
            val name = fileService.getFolderName(curSelDiskType, currentFolderId)
            curFileDir.text = name
            curFileDirGroup.visibility = VISIBLE
        } else {
            curFileDir.text = ""
            curFileDirGroup.visibility = GONE
        }
        // Reloading the adapter may add rows that are uploading or caching, so polling is started
        // here as well.
        fileListAdapter.reloadData()
        startProgressRefresh()
    }

    /**
     * Called by the adapter after it reloads; a list with no adapter counts as non-empty. The
     * empty text matches the disk being shown.
     */
    override fun showFileListOrEmptyView() {
        val isEmpty = filesWithinCurDir.adapter != null && filesWithinCurDir.adapter!!.itemCount == 0
        filesWithinCurDir.visibility = if (isEmpty) GONE else VISIBLE
        when (curSelDiskType) {
            ZegoCloudDiskType.COMPANY_DISK -> {
                mPersonalFileEmptyText.text = getString(R.string.roomkit_file_company_empty)
            }
            ZegoCloudDiskType.PERSONAL_DISK -> {
                mPersonalFileEmptyText.text = getString(R.string.roomkit_file_my_file_empty)
            }
            ZegoCloudDiskType.ROOM_DISK -> {
                mPersonalFileEmptyText.text = getString(R.string.roomkit_file_room_disk_empty)
            }
        }
        mPersonalFileEmptyText.visibility = if (isEmpty) VISIBLE else GONE
    }

    /**
     * The timer thread ticks every 500 ms starting at once, and each tick posts to the main
     * thread, where the adapter updates progress and returns false once nothing remains, which
     * stops polling. A cancelled Timer cannot schedule again, so each start builds a new one.
     */
    private fun startProgressRefresh() {
        if (progressTimerTask == null) {
            val task = object : TimerTask() {
                override fun run() {
                    val handler = Handler(Looper.getMainLooper())
                    // The adapter and views are touched only inside this main-thread post, never
                    // on the timer thread.
                    handler.post {
                        if (!fileListAdapter.refreshProgressIfNeeds()) {
                            stopProgressRefresh()
                        }
                    }
                }
            }
            progressTimerTask = task
            progressTimer = Timer()
            progressTimer?.schedule(task, 0, 500)
        }
    }

    /**
     * Also callable by the host; it clears both references so the next start creates a fresh
     * timer.
     */
    fun stopProgressRefresh() {
        progressTimerTask?.cancel()
        progressTimerTask = null
        progressTimer?.cancel()
        progressTimer = null
    }

    override fun onFileClick(displayFileInfo: DisplayFileInfo) {
        // Ignores a click that comes too soon after the last accepted one.
        if (checkClickTime()) {
            return
        }
        if (displayFileInfo.isCloudFolder) {
            //进入下一层级目录
            showLoading(R.string.roomkit_file_open_folder)
            // Switches the service to the folder first, so the query lists that folder; on failure
            // the view stays on the old list with a warning.
            fileService.switchFolder(displayFileInfo.cloudFileID)
            fileService.queryFileListInCurrentFolder { errorCode: Int, _ ->
                if (errorCode != 0) {
                    dismissLoading()
                    ToastUtils.showTopWarning(getString(R.string.roomkit_open_folder_failed))
                } else {
                    dismissLoading()
                    updateListViews()
                }
            }
        } else if (displayFileInfo.isCloudItem) {
            //判断用户是否有权限
            if (!userService.currentUserModel.isCanShare) {
                ToastUtils.showTopTips(R.string.roomkit_meetingRoom_no_permission_tips)
                return
            }
            if (!TextUtils.isEmpty(displayFileInfo.docsFileID)) {
                //超过最大同时打开的文档数量时不再打开
                val maxCount = roomService.uiossConfig.maxSharedFilesCount
                val map = ZegoRoomKitCoreManager.shareService.shareModelMap
                var size = 0
                for (shareModel in map.values) {
                    if (shareModel.type.isDocs) {
                        ++size
                    }
                }
                Logger.i(
                    TAG, "onMyDocumentClick, curSharedDocsCount: " +
                            size + "，maxSharedFilesCount ：" + maxCount
                )
                if (size >= maxCount) {
                    ToastUtils.showTopTips(
                        context.getString(R.string.roomkit_file_opened_count_limit_warning, maxCount)
                    )
                    return
                }
                // Audio and video files with a document ID get a tip instead of being handed to
                // the open listener.
                if (!TextUtils.isEmpty(displayFileInfo.docsFileID) && (displayFileInfo.itemType == ZegoFileType.AUDIO || displayFileInfo.itemType == ZegoFileType.VIDEO)
                ) {
                    ToastUtils.showTopTips(R.string.roomkit_share_video_file_tip)
                } else {
                    if (mOnOpenFileListener != null) {
                        mOnOpenFileListener!!.onOpenFile(
                            displayFileInfo.name,
                            displayFileInfo.cloudFileID,
                            displayFileInfo.docsFileID
                        )
                    }
                }
            }
        } else if (displayFileInfo.isUploadItem && displayFileInfo.isUploadFail) {
            // A repeatable failed upload has its old entry removed, then the same local path is
            // uploaded again, which also switches to the personal disk.
            if (displayFileInfo.isUploadRepeatableWhenFail) {
                FileUploadCacheCenter.removeUploadItem(displayFileInfo.uploadID)
                startUpload(displayFileInfo.uploadFileInfo!!.uploadFilePath)
                fileListAdapter.reloadData()
                startProgressRefresh()
            } else {
                ToastUtils.showTopWarning(R.string.roomkit_file_open_failed_reupload)
            }
        }
    }

    override fun onFileCheckCountChange(count: Int, wholeSelected: Boolean) {
        // Deselecting the last item leaves edit mode instead of showing a count of zero.
        if (count <= 0) {
            exitEdit()
            return
        }
        selectCountView.text = context.getString(R.string.roomkit_file_select_count, count.toString())
        delete.visibility = if (hasDeletePermission()) VISIBLE else GONE
        selectAll.isSelected = wholeSelected
        if (selectAll.isSelected) {
            selectAll.text = getString(R.string.roomkit_file_deselect_all)
        } else {
            selectAll.text = getString(R.string.roomkit_file_select_all)
        }
        if (delete.visibility == VISIBLE) {
            delete.isEnabled = count != 0
        }
        // Cache is enabled only when the adapter says the whole selection can be cached.
        cache.isEnabled = fileListAdapter.isSelectedCacheable
    }

    /**
     * Lets the adapter check a document's cache state through the file service.
     */
    override fun queryFileCacheStatus(docId: String, callback: IZegoQueryFileCachedCallback) {
        fileService.queryCacheExist(docId, callback)
    }

    override fun cancelCache(docId: String) {
        // The cache center is told of the cancellation inside the callback, whatever error code
        // comes back.
        fileService.cancelCacheFile(docId) { error: Int ->
            Logger.i(
                TAG,
                "cancelCacheFile, error:$error"
            )
            FileUploadCacheCenter.reportCacheCancel(docId)
        }
    }

    override fun onListEnterEditMode() {
        enterEdit()
    }

    override fun onListExitEditMode() {
        exitEdit()
    }

    /**
     * Swaps the normal title for the edit title and bottom bar and disables the path row so the
     * folder cannot change mid-selection; the counter starts at 1 and later changes arrive through
     * onFileCheckCountChange.
     */
    private fun enterEdit() {
        titleLayout.visibility = INVISIBLE
        editModeTitleLayout.visibility = VISIBLE
        bottomBar.visibility = VISIBLE
        curFileDir.isEnabled = false
        selectCountView.text = context.getString(R.string.roomkit_file_select_count, "1")
        cache.isEnabled = fileListAdapter.isSelectedCacheable
        delete.visibility = if (isMyCloudDiskDisplayed || hasDeletePermission()) VISIBLE else GONE
    }

    /**
     * Restores the normal title, clears the adapter's edit state and dismisses any open delete
     * dialog; also used after a delete or cache action.
     */
    private fun exitEdit() {
        titleLayout.visibility = VISIBLE
        editModeTitleLayout.visibility = GONE
        bottomBar.visibility = GONE
        curFileDir.isEnabled = true
        (filesWithinCurDir.adapter as FileListAdapter).exitEdit()
        if (deleteFileDialog != null) {
            deleteFileDialog!!.dismiss()
        }
    }

    /**
     * Returns true when the click should be ignored; lastClickTime moves only on accepted clicks,
     * so a burst of taps never extends the blocked window.
     */
    private fun checkClickTime(): Boolean {
        val currentTime = System.currentTimeMillis()
        if (!Utils.isValidClick(System.currentTimeMillis(), lastClickTime)) {
            return true
        }
        lastClickTime = currentTime
        return false
    }

    /**
     * Error code 2 shows the caller's fallback string directly; other codes are passed with that
     * fallback to ZegoError.getErrorStringID and the resulting string is shown.
     */
    private fun showDocumentErrorToast(errorCode: Int, resourceID: Int) {
        Logger.i(TAG, "showDocumentErrorToast errCode =$errorCode")
        if (errorCode == 2) {
            ToastUtils.showTopWarning(resourceID)
            return
        }
        ToastUtils.showTopWarning(ZegoError.getErrorStringID(errorCode, resourceID))
    }

    private val isShowCompanyFiles: Boolean
        get() = mZLJoinMeetingUIConfig?.isCompanyFilesHidden != true

    private fun hasUserBindCompany(): Boolean {
        return isShowCompanyFiles
    }

    /**
     * Dismisses whichever of the two dialogs exists.
     */
    fun closeAllDialog() {
        if (deleteFileDialog != null) {
            deleteFileDialog!!.dismiss()
        }
        if (finishScreenDialog != null) {
            finishScreenDialog!!.dismiss()
        }
    }

    interface OnOpenFileListener {
        fun onOpenFile(fileName: String?, fileId: String?, docsFileId: String?)
    }

    fun setOnOpenFileListener(l: OnOpenFileListener) {
        mOnOpenFileListener = l
    }

    /**
     * Registration happens only in initView, so once detached this view gets no more refresh
     * notices or picture broadcasts.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        FileUploadCacheCenter.setIFileListRefreshNotify(null)
        if (mIsRegisterPictureSelectReceiver) {
            context.unregisterReceiver(pictureSelectReceiver)
            mIsRegisterPictureSelectReceiver = false
        }
    }

    /**
     * An inner class so it can reach uploadFileChooser, which setFragment must have created before
     * a broadcast arrives.
     */
    inner class PictureSelectReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            Logger.i(TAG, "PictureSelectReceiver:intent = $intent")
            val data = Intent()
            // The picked image's "uri" extra is handed to the chooser through the activity-result
            // path, with the chooser's picture request code and RESULT_OK.
            data.data = intent.getParcelableExtra("uri")
            uploadFileChooser.handleActivityResult(FileUploadChooser.REQUEST_PICTURE, Activity.RESULT_OK, data)
        }
    }

    /**
     * Applies the host's parameters to the inner layout, not to this view itself.
     */
    override fun setViewLayoutParameters(layoutParameters: ViewGroup.LayoutParams) {
        mViewLayout.layoutParams = layoutParameters
    }

    override fun showWithAnimation() {
        // Animates only when the view's tag holds a ViewInfoModel; any other tag leaves the view
        // as it is.
        val viewInfoModel = tag
        if (viewInfoModel is ViewInfoModel) {
            CustomViewConstructor.showWithAnimation(
                this, mViewLayout, viewInfoModel.push_orientation
            )
        }
    }

    override fun hideWithAnimation() {
        // Hides through the same tag check, with the ViewInfoModel's push_orientation setting the
        // slide direction.
        val viewInfoModel = tag
        if (viewInfoModel is ViewInfoModel) {
            CustomViewConstructor.hideWithAnimation(
                this, mViewLayout, viewInfoModel.push_orientation
            )
        }
    }
}
