/*
 * Shows the waiting screen for a room that has not started yet: hosts see a start button, guests
 * see a tip and, when time remains, a live countdown. The constructor inflates the layout, looks
 * up the views and runs initView, which wires the start button to the listener and draws the "no
 * time" state. startCountDown then runs a one-second CountDownTimer whose ticks feed
 * updateCountDownTime until it finishes at zero. setRoomMaskView picks the host or guest layout,
 * and detaching from the window cancels any running timer.
 */
package im.zego.roomkit.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import im.zego.roomkit.R
import im.zego.roomkitcore.Logger.Logger

class RoomBeginMaskView : FrameLayout {
    private val TAG = "RoomBeginMaskView"
    private lateinit var mCountDownTV: TextView
    private lateinit var mUnbeginTipTVForHost: TextView
    private lateinit var mUnbeginTipTVForGuest: TextView
    private lateinit var mBeginTV: TextView
    /**
     * Only one timer exists at a time, because startCountDown cancels the old one before making a
     * new one.
     */
    private var mCountDownTimer: CountDownTimer? = null
    /**
     * Remaining time in milliseconds; the timer callbacks overwrite it.
     */
    private var mCountTime: Long = 0
    private var listener: MaskViewListener? = null

    // 仅主持人展示
    private lateinit var unBeginForHostLayout: LinearLayout

    // 仅参会者展示
    private lateinit var unBeginForGuestLayout: LinearLayout

    /**
     * Implemented by the screen that owns the mask, which gets a callback when the start button is
     * tapped.
     */
    interface MaskViewListener {
        fun roomBeginClick()
    }

    constructor(context: Context) : this(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attaches the inflated layout to this view, so every findViewById below searches that
        // layout. All lateinit fields must be set before initView touches them.
        LayoutInflater.from(context).inflate(R.layout.roomkit_room_begin_mask_layout, this, true)
        mCountDownTV = findViewById(R.id.count_down_tv)
        mUnbeginTipTVForGuest = findViewById(R.id.tv_room_unbegin_tip)
        mUnbeginTipTVForHost = findViewById(R.id.roomkit_not_start_note)
        mBeginTV = findViewById(R.id.tv_begin_room)
        unBeginForHostLayout = findViewById(R.id.room_un_begin_for_host)
        unBeginForGuestLayout = findViewById(R.id.room_un_begin_for_guest)
        initView()
    }

    private fun initView() {
        mBeginTV.setOnClickListener {
            listener?.roomBeginClick()
        }
        // Starts in the zero state: the countdown is hidden and guests see the tip for when no
        // time is known.
        updateCountDownTime(0)
    }

    fun setListener(listener: MaskViewListener) {
        this.listener = listener
    }

    /**
     * Only stores the value and returns this so calls can be chained; it does not start a timer.
     */
    fun setCountTime(countTime: Long): RoomBeginMaskView {
        mCountTime = countTime
        return this
    }

    /**
     * 时间戳单位为毫秒
     */
    fun setBeginTime(beginTimestamp: Long): RoomBeginMaskView {
        // Turns an absolute start time into remaining milliseconds. The result is negative if that
        // time has passed.
        mCountTime = beginTimestamp - System.currentTimeMillis()
        return this
    }

    fun startCountDown(countTime: Long) {
        Logger.i(TAG, "startCountDown, ${context.resources.configuration.locale}, countTime:$countTime")
        mCountTime = countTime
        // Stops any timer still running, so two timers never write to the same views.
        mCountDownTimer?.cancel()
        if (countTime > 0) {
            // Ticks once a second. millisSecond is the time left, so the display steps down by one
            // second at each tick.
            mCountDownTimer = object : CountDownTimer(countTime, 1000) {
                override fun onTick(millisSecond: Long) {
                    mCountTime = millisSecond
                    updateCountDownTime(mCountTime)
                }

                // Shows the zero state, which hides the countdown and switches the guest tip to
                // its no-time text.
                override fun onFinish() {
                    mCountTime = 0
                    updateCountDownTime(mCountTime)
                }
            }
            mCountDownTimer?.start()
        } else {
            // A zero or negative time shows the zero state at once and starts no timer.
            updateCountDownTime(0)
        }
    }

    private fun updateCountDownTime(countDownTime: Long) {
        // Anything under 1 ms, including negatives, counts as finished.
        if (countDownTime < 1) {
            mCountDownTV.visibility = GONE
            mUnbeginTipTVForGuest.text = context.getString(R.string.roomkit_room_tips_not_start_attendee_no_time)
        } else {
            mCountDownTV.visibility = VISIBLE
            mUnbeginTipTVForGuest.text = context.getString(R.string.roomkit_large_room_tips_not_start_attendee)
            // Whole seconds, rounded down. For example, 3,725,000 ms gives 3725 s, which is 1
            // hour, 2 minutes and 5 seconds and prints as "01", "02", "05". Hours are not capped,
            // so a value over 99 prints with three or more digits.
            val countDownSecond = countDownTime / 1000
            val hour = countDownSecond / 3600
            val minute = countDownSecond % 3600 / 60
            val second = countDownSecond % 60
            val hourStr: String = if (hour >= 10) "$hour" else "0$hour"
            val minuteStr: String = if (minute >= 10) "$minute" else "0$minute"
            val secondStr: String = if (second >= 10) "$second" else "0$second"
            val timeStr = String.format(context.getString(R.string.roomkit_room_start_in_time), hourStr, minuteStr, secondStr)
            val ssb = SpannableString(timeStr)
            // The span offsets depend on where the three numbers sit in the formatted localized
            // string. An 11-character result uses ranges 0–2, 3–6 and 7–10; any other length uses
            // 0–2, 5–7 and 10–12. Each range gets bold text, the accent color and a 20dp size.
            if (ssb.length == 11) {
                ssb.setSpan(StyleSpan(Typeface.BOLD), 0, 2, 0)
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#1a7bff")), 0, 2, 0)
                ssb.setSpan(AbsoluteSizeSpan(20, true), 0, 2, 0)
                ssb.setSpan(StyleSpan(Typeface.BOLD), 3, 6, 0)
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#1a7bff")), 3, 6, 0)
                ssb.setSpan(AbsoluteSizeSpan(20, true), 3, 6, 0)
                ssb.setSpan(StyleSpan(Typeface.BOLD), 7, 10, 0)
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#1a7bff")), 7, 10, 0)
                ssb.setSpan(AbsoluteSizeSpan(20, true), 7, 10, 0)
            } else {
                ssb.setSpan(StyleSpan(Typeface.BOLD), 0, 2, 0)
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#1a7bff")), 0, 2, 0)
                ssb.setSpan(AbsoluteSizeSpan(20, true), 0, 2, 0)
                ssb.setSpan(StyleSpan(Typeface.BOLD), 5, 7, 0)
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#1a7bff")), 5, 7, 0)
                ssb.setSpan(AbsoluteSizeSpan(20, true), 5, 7, 0)
                ssb.setSpan(StyleSpan(Typeface.BOLD), 10, 12, 0)
                ssb.setSpan(ForegroundColorSpan(Color.parseColor("#1a7bff")), 10, 12, 0)
                ssb.setSpan(AbsoluteSizeSpan(20, true), 10, 12, 0)
            }
            mCountDownTV.text = ssb
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.i(TAG, "onDetachedFromWindow: mCountDownTimer?.cancel()")
        // Stops the ticks so they no longer update the views of a view that has left the window.
        mCountDownTimer?.cancel()
    }

    /**
     * Hosts see only the host layout, and isFullScreen picks its background and tip color. Guests
     * see only the guest layout. The guest branch also sets the hidden host layout's background to
     * full opacity.
     */
    fun setRoomMaskView(isHost: Boolean, isFullScreen: Boolean) {
        if (isHost) {
            unBeginForHostLayout.visibility = VISIBLE
            unBeginForGuestLayout.visibility = GONE
            if (isFullScreen) {
                unBeginForHostLayout.setBackgroundResource(R.color.roomkit_color_gray_level1)
                mUnbeginTipTVForHost.setTextColor(getResources().getColor(R.color.roomkit_color_gray_level26))
            } else {
                unBeginForHostLayout.setBackgroundResource(R.color.roomkit_color_extend_level1)
                mUnbeginTipTVForHost.setTextColor(getResources().getColor(R.color.roomkit_color_gray_level18))
            }
        } else {
            unBeginForHostLayout.visibility = GONE
            unBeginForHostLayout.background?.alpha = 255
            unBeginForGuestLayout.visibility = VISIBLE
        }
    }


}
