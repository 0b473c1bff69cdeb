package im.zego.roomkit.utils

import im.zego.roomkit.R

object ZegoError {
    /** The document service's code for a file that does not exist. */
    private const val FILE_NOT_EXIST = 3100002

    /** The message for a document error code, or the caller's own message for a code with none. */
    @JvmStatic
    fun getErrorStringID(errorCode: Int, defaultStringID: Int): Int {
        return when (errorCode) {
            FILE_NOT_EXIST -> R.string.roomkit_superboard_error_file_not_exist
            else -> defaultStringID
        }
    }
}
