/*
 * Checks whether the caller runs on the main thread by comparing its Looper with the main Looper.
 * A thread without a Looper counts as not main, and assertMainThread throws then.
 */
package app.platform

import android.os.Looper

internal object MainThreadChecker {
    fun isMainThread(): Boolean =
        Looper.getMainLooper() == Looper.myLooper()

    fun assertMainThread() {
        if (!isMainThread()) {
            throw UnsupportedOperationException("Must perform task on main thread!")
        }
    }
}
