package im.zego.roomkitdemo

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object ZegoKeyBoardUtil {
    /** Whether the soft keyboard is on screen over this activity. */
    fun isSoftInputShow(activity: Activity): Boolean {
        val decorView = activity.window.peekDecorView() ?: return false
        val insets = ViewCompat.getRootWindowInsets(decorView) ?: return false
        return insets.isVisible(WindowInsetsCompat.Type.ime())
    }

    /** Hides the soft keyboard of the window that holds editText. */
    fun closeKeyboard(editText: EditText, context: Context) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
    }
}
