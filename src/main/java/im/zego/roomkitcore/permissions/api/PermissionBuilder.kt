/*
 * Set the callbacks first, then call request. It finds the missing permissions and, from API 23
 * on, adds a RequestFragment without a view that asks the system for them. When the answer comes
 * back, onResult sorts every requested permission into the three outcome lists. Callbacks that
 * were never set are skipped.
 */
package im.zego.roomkitcore.permissions.api

import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Asks for run-time permissions and reports the outcome: onGranted with the granted ones,
 * onRationale with refused ones that may be asked again, onDenied with refused ones the system no
 * longer asks for, onLowApiDenied with missing ones on systems without run-time requests.
 */
class PermissionBuilder private constructor(
    private val activity: FragmentActivity?,
    private val fragment: Fragment?
) {
    private var granted: ((Array<String>?) -> Unit)? = null
    private var rationale: ((Array<String>?) -> Unit)? = null
    private var denied: ((Array<String>?) -> Unit)? = null
    private var lowApiDenied: ((Array<String>?) -> Unit)? = null

    constructor(activity: AppCompatActivity) : this(activity, null)
    constructor(fragment: Fragment) : this(null, fragment)

    /**
     * Each public constructor sets exactly one of activity and fragment; for a fragment, the host
     * is its activity, which must be attached.
     */
    private val host: FragmentActivity get() = activity ?: fragment!!.requireActivity()

    fun onGranted(action: (Array<String>?) -> Unit) = apply { granted = action }
    fun onRationale(action: (Array<String>?) -> Unit) = apply { rationale = action }
    fun onDenied(action: (Array<String>?) -> Unit) = apply { denied = action }
    fun onLowApiDenied(action: (Array<String>?) -> Unit) = apply { lowApiDenied = action }

    private fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(host, permission) == PackageManager.PERMISSION_GRANTED

    /** Refused, and the system would no longer show its dialog for it. */
    fun isPermanentlyDenied(permission: String): Boolean =
        !isGranted(permission) && !host.shouldShowRequestPermissionRationale(permission)

    fun request(vararg permissions: String) {
        val missing = permissions.filterNot { isGranted(it) }
        // When nothing is missing, granted receives every requested permission and no system
        // dialog appears.
        if (missing.isEmpty()) {
            granted?.invoke(arrayOf(*permissions))
            return
        }
        // Below API 23 there is no run-time request, so only the missing permissions go to
        // lowApiDenied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            lowApiDenied?.invoke(missing.toTypedArray())
            return
        }
        // A fragment host uses its child manager, so the request fragment follows that fragment's
        // lifecycle.
        val manager: FragmentManager = fragment?.childFragmentManager ?: activity!!.supportFragmentManager
        val request = RequestFragment()
        // The result is sorted over all requested permissions, not only the missing ones, so
        // permissions granted earlier also reach granted.
        request.onResult = { onResult(arrayOf(*permissions)) }
        request.permissions = missing.toTypedArray()
        // commitNow adds the fragment at once, and its onCreate starts the system request.
        manager.beginTransaction().add(request, RequestFragment.TAG).commitNow()
    }

    /**
     * One call can fire several callbacks; for example, camera granted and mic refused with its
     * dialog still allowed gives granted([camera]) and then rationale([mic]).
     */
    private fun onResult(permissions: Array<String>) {
        val nowGranted = permissions.filter { isGranted(it) }
        val refused = permissions.filterNot { isGranted(it) }
        val askAgain = refused.filter { host.shouldShowRequestPermissionRationale(it) }
        val never = refused.filterNot { host.shouldShowRequestPermissionRationale(it) }
        if (nowGranted.isNotEmpty()) granted?.invoke(nowGranted.toTypedArray())
        if (askAgain.isNotEmpty()) rationale?.invoke(askAgain.toTypedArray())
        if (never.isNotEmpty()) denied?.invoke(never.toTypedArray())
    }

    /** A fragment without a view that makes the system request and hands back its result. */
    class RequestFragment : Fragment() {
        var permissions: Array<String> = arrayOf()
        var onResult: (() -> Unit)? = null

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            @Suppress("DEPRECATION")
            requestPermissions(permissions, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            // Results with any other request code are ignored.
            if (requestCode != REQUEST_CODE) return
            // The fragment removes itself before it reports, allowing state loss in case the host
            // has already saved its state.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            onResult?.invoke()
        }

        companion object {
            const val TAG = "PermissionBuilder"
            const val REQUEST_CODE = 0x2A
        }
    }
}
