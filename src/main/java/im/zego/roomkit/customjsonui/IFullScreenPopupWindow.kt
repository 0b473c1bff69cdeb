package im.zego.roomkit.customjsonui

import android.view.ViewGroup

/** A panel that covers the room screen and slides in and out. */
interface IFullScreenPopupWindow {
    fun setViewLayoutParameters(layoutParameters: ViewGroup.LayoutParams)

    fun showWithAnimation()

    fun hideWithAnimation()
}
