/*
 * Each choice is keyed by its request code: choose stores the callback, then either asks for
 * storage read access or opens the system picker at once. Permission and activity results reach
 * this class only through the two handle methods, which ignore codes it did not start. A picked
 * item is copied into the app's cache directory, and the callback receives that copy's path;
 * otherwise the member sees a warning.
 */
package im.zego.roomkit.clouddisk

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import im.zego.roomkit.R
import im.zego.roomkit.utils.ToastUtils

import java.io.File
import java.io.IOException

/**
 * Lets the member pick a file or a picture for upload with the system's picker, asking for storage
 * access first where the system needs it, and hands back a local copy's path.
 */
class FileUploadChooser(private val fragment: Fragment) {
    companion object {
        /**
         * The request code also selects the picker's MIME type, and picture requests ask for
         * images only.
         */
        private const val REQUEST_FILE = 1003
        internal const val REQUEST_PICTURE = 1004
    }

    /** What to do with the chosen file's path, by request code. */
    private val onChosen = HashMap<Int, (String) -> Unit>()

    fun startChooseFile(callback: (String) -> Unit) {
        choose(REQUEST_FILE, callback)
    }

    fun startChoosePicture(callback: (String) -> Unit) {
        choose(REQUEST_PICTURE, callback)
    }

    /**
     * The callback stays stored after use, so the latest one for a code serves every later result
     * with that code.
     */
    private fun choose(requestCode: Int, callback: (String) -> Unit) {
        onChosen[requestCode] = callback
        val permission = Manifest.permission.READ_EXTERNAL_STORAGE
        // Access is requested only below API 33; from 33 on, the picker opens without asking.
        if (Build.VERSION.SDK_INT < 33 &&
            ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED
        ) {
            // The permission request reuses the picker's code, so its result maps back to the same
            // callback.
            fragment.requestPermissions(arrayOf(permission), requestCode)
        } else {
            openPicker(requestCode)
        }
    }

    private fun openPicker(requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(if (requestCode == REQUEST_PICTURE) "image/*" else "*/*")
        fragment.startActivityForResult(intent, requestCode)
    }

    fun handleRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (!onChosen.containsKey(requestCode)) {
            return
        }
        // An empty result means the request was interrupted, which is treated like a refusal and
        // shows the warning.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            openPicker(requestCode)
        } else {
            ToastUtils.showTopWarning(R.string.roomkit_upload_file_failed_no_access)
        }
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = onChosen[requestCode] ?: return
        val uri = data?.data
        // A cancelled picker or a reply without a URI returns without any message.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            return
        }
        val path = copyToLocal(uri)
        if (path == null) {
            ToastUtils.showTopWarning(R.string.roomkit_upload_file_failed)
        } else {
            callback(path)
        }
    }

    /** Copies the picked content under its own name into the app's cache, for the upload to read. */
    private fun copyToLocal(uri: Uri): String? {
        val context = fragment.requireContext()
        // The last path segment, or "upload", is the fallback when the provider gives no display
        // name.
        var name = uri.lastPathSegment ?: "upload"
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                name = cursor.getString(0)
            }
        }
        return try {
            // File(name).name strips any directory part, so the copy stays inside cache/upload; a
            // later pick with the same name overwrites the earlier copy.
            val file = File(File(context.cacheDir, "upload").apply { mkdirs() }, File(name).name)
            // A provider that gives no stream produces null, which shows the upload failure
            // warning.
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            file.path
        } catch (e: IOException) {
            null
        }
    }
}
