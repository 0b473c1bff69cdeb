package im.zego.roomkit.clouddisk

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import im.zego.roomkit.customjsonui.ViewInfoModel
import im.zego.roomkitcore.service.ZegoRoomKitCoreManager

/**
 * Holds the cloud disk view over the whole in-room screen and hands it the permission and activity
 * results of its picker. A file opened from it is shared in the room, and the drawer slides away.
 */
class CloudDiskFragment : Fragment() {
    companion object {
        /** Slides the cloud disk in, adding it over the screen the first time. */
        @JvmStatic
        fun show(manager: FragmentManager) {
            val fragment = manager.findFragmentByTag(CloudDiskView.TAG) as CloudDiskFragment?
            if (fragment == null) {
                manager.beginTransaction().add(android.R.id.content, CloudDiskFragment(), CloudDiskView.TAG).commitNow()
            } else {
                fragment.cloudDiskView?.showWithAnimation()
            }
        }
    }

    private var cloudDiskView: CloudDiskView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = CloudDiskView(requireContext())
        view.tag = ViewInfoModel()
        view.setFragment(this)
        view.setOnOpenFileListener(object : CloudDiskView.OnOpenFileListener {
            override fun onOpenFile(fileName: String?, fileId: String?, docsFileId: String?) {
                ZegoRoomKitCoreManager.shareService.openFile(docsFileId)
                view.hideWithAnimation()
            }
        })
        cloudDiskView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        cloudDiskView?.showWithAnimation()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        cloudDiskView?.handleRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        cloudDiskView?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cloudDiskView?.stopProgressRefresh()
        cloudDiskView?.closeAllDialog()
        cloudDiskView = null
    }
}
