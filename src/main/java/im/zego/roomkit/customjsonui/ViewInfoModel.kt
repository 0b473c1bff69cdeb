package im.zego.roomkit.customjsonui

/** How a custom view is placed: push_orientation names the edge it slides in from (left, right, top or bottom). */
class ViewInfoModel {
    var push_orientation: String? = null
}
