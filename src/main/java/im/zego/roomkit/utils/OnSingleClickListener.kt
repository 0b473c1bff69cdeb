/*
 * Wraps a click listener so it fires at most once per intervalMs: a click clears an atomic flag
 * and posts the flag's reset on the clicked view.
 */
package im.zego.roomkit.utils

import android.view.View

import java.util.concurrent.atomic.AtomicBoolean

class OnSingleClickListener(
    private val clickListener: View.OnClickListener,
    private val intervalMs: Long = 500L  // 不同场景可配置，默认 500ms
) : View.OnClickListener {

    private var canClick = AtomicBoolean(true)

    override fun onClick(v: View?) {
        // getAndSet 确保原子性，不会有脏数据
        if (!canClick.getAndSet(false)) return
        // With a null view, the flag is not reset.
        v?.let {
            it.postDelayed(
                { canClick.set(true) },
                intervalMs // 一般 300~500ms 就够防抖
            )
            clickListener.onClick(it)
        }
    }
}
