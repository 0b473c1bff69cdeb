/*
 * Shows a popup for styling whiteboard text with a four-column colour grid, a four-column
 * font-size grid, and bold and italic toggles. The constructor reads the current font size, bold
 * and italic settings from the ZegoWhiteboardManager singleton. Each toggle click writes its new
 * state straight back to that singleton. show(anchor) first pushes selectColor to the manager as
 * the brush colour, then opens the popup beside the anchor.
 */
package im.zego.roomkit.shareview.whiteboard

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import im.zego.roomkit.R
import im.zego.roomkit.utils.ImageUtils
import im.zego.roomkit.utils.ScreenUtils
import im.zego.roomkit.widget.BasePopWindow
import im.zego.zegowhiteboard.ZegoWhiteboardManager

/**
 * 白板文本字体设置弹窗
 */
class ToolTextStylePopWindow : BasePopWindow {
    /**
     * Colour applied as the brush colour on every show(anchor); the constructor sets it to the
     * first entry of R.array.graffiti_color.
     */
    var selectColor: Int = 0

    constructor(context: Context) : super(
        context,
        LayoutInflater.from(context).inflate(R.layout.roomkit_popwindow_tool_text_style, null, false)
    ) {
        selectColor = context.resources.getIntArray(R.array.graffiti_color)[0]
        contentView.findViewById<RecyclerView>(R.id.style_color_recyclerview).let {
            val colorAdapter = ToolsViewCommonColorAdapter(context)
            it.adapter = colorAdapter
            it.layoutManager = GridLayoutManager(context, 4)
            // Unlike the font listener, this touch listener is given the popup itself along with
            // the adapter and the list.
            it.addOnItemTouchListener(ColorItemTouchListener(colorAdapter, this, it))
        }

        contentView.findViewById<RecyclerView>(R.id.style_font_recyclerview).let {
            val fontAdapter = FontAdapter()
            // Preselects the size currently set in the manager, so the grid opens showing it.
            fontAdapter.setSelectedSize(ZegoWhiteboardManager.getInstance().fontSize)
            it.adapter = fontAdapter
            it.layoutManager = GridLayoutManager(context, 4)
            it.addOnItemTouchListener(
                FontItemTouchListener(
                    fontAdapter,
                    it
                )
            )
        }

        contentView.findViewById<ImageView>(R.id.item_style_font_bold).let {
            it.isSelected = ZegoWhiteboardManager.getInstance().isFontBold
            it.background = ImageUtils.getFontBgDrawable(it.context)
            // Flips the selection, stores it in the manager, then fetches the background again so
            // it is set after the new selected state; the italic toggle below works the same way.
            it.setOnClickListener { _ ->
                it.isSelected = !it.isSelected
                ZegoWhiteboardManager.getInstance()
                    .setFontBold(it.isSelected)
                it.background = ImageUtils.getFontBgDrawable(it.context)
            }
        }

        contentView.findViewById<ImageView>(R.id.item_style_font_italic).let {
            it.isSelected = ZegoWhiteboardManager.getInstance().isFontItalic
            it.background = ImageUtils.getFontBgDrawable(it.context)
            it.setOnClickListener { _ ->
                it.isSelected = !it.isSelected
                ZegoWhiteboardManager.getInstance()
                    .setFontItalic(it.isSelected)
                it.background = ImageUtils.getFontBgDrawable(it.context)
            }
        }
    }

    fun show(anchor: View) {
        ZegoWhiteboardManager.getInstance().setBrushColor(selectColor)
        // 5 dp is converted to pixels and passed negated as the x offset, with Gravity.START and
        // no y offset.
        val startShift = ScreenUtils.dip2px(anchor.context, 5f)
        show(
            anchor,
            Gravity.START,
            0 - startShift,
            0
        )
    }
}
