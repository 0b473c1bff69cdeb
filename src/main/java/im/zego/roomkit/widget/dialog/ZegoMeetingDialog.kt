/*
 * Title and content go into the fragment arguments through newInstance, so they survive the
 * fragment being recreated. The button labels and the confirm listener are plain fields. They must
 * be set before onCreateView runs, and they are lost if the system recreates the fragment.
 */
package im.zego.roomkit.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import im.zego.roomkit.R

/**
 * A question with two buttons: the left one closes the dialog, the right one runs the confirm
 * listener and closes it.
 */
class ZegoMeetingDialog : DialogFragment() {
    /**
     * Null keeps the label that the layout gives the button.
     */
    private var leftBtnString: String? = null
    private var rightBtnString: String? = null
    /**
     * Null makes the right button only close the dialog.
     */
    private var confirmListener: (() -> Unit)? = null

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_CONTENT = "content"

        @JvmStatic
        fun newInstance(title: String, content: String): ZegoMeetingDialog {
            val dialog = ZegoMeetingDialog()
            dialog.arguments = Bundle().apply {
                putString(KEY_TITLE, title)
                putString(KEY_CONTENT, content)
            }
            return dialog
        }
    }

    fun setLeftBtnString(text: String) {
        leftBtnString = text
    }

    fun setRightBtnString(text: String) {
        rightBtnString = text
    }

    fun setConfirmListener(listener: () -> Unit) {
        confirmListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.roomkit_dialog_meeting, container, false)
        // With no arguments, the text is set to null and the view shows empty.
        view.findViewById<TextView>(R.id.dialog_title).text = arguments?.getString(KEY_TITLE)
        view.findViewById<TextView>(R.id.dialog_content).text = arguments?.getString(KEY_CONTENT)
        view.findViewById<TextView>(R.id.dialog_left_button).let { button ->
            leftBtnString?.let { button.text = it }
            button.setOnClickListener { dismiss() }
        }
        view.findViewById<TextView>(R.id.dialog_right_button).let { button ->
            rightBtnString?.let { button.text = it }
            button.setOnClickListener {
                // The listener runs before dismiss, while the dialog is still attached.
                confirmListener?.invoke()
                dismiss()
            }
        }
        return view
    }
}
