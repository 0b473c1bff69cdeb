package im.zego.roomkit.customjsonui

import android.view.View

/**
 * Slides a full-screen view's panel in from, and out to, the edge its push orientation names
 * (right when none is named); the view is shown before and hidden after.
 */
object CustomViewConstructor {
    private const val DURATION_MS = 250L

    @JvmStatic
    fun showWithAnimation(container: View, panel: View, pushOrientation: String?) {
        container.visibility = View.VISIBLE
        panel.animate().cancel()
        val (x, y) = edgeOffset(container, panel, pushOrientation)
        panel.translationX = x
        panel.translationY = y
        panel.animate().translationX(0f).translationY(0f).setDuration(DURATION_MS).start()
    }

    @JvmStatic
    fun hideWithAnimation(container: View, panel: View, pushOrientation: String?) {
        panel.animate().cancel()
        val (x, y) = edgeOffset(container, panel, pushOrientation)
        panel.animate().translationX(x).translationY(y).setDuration(DURATION_MS).withEndAction {
            container.visibility = View.GONE
            panel.translationX = 0f
            panel.translationY = 0f
        }.start()
    }

    /** Where the panel sits when it is just off the named edge. */
    private fun edgeOffset(container: View, panel: View, pushOrientation: String?): Pair<Float, Float> {
        val metrics = container.resources.displayMetrics
        val width = (if (panel.width > 0) panel.width else metrics.widthPixels).toFloat()
        val height = (if (panel.height > 0) panel.height else metrics.heightPixels).toFloat()
        return when (pushOrientation) {
            "left" -> Pair(-width, 0f)
            "top" -> Pair(0f, -height)
            "bottom" -> Pair(0f, height)
            else -> Pair(width, 0f)
        }
    }
}
