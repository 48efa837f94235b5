/*
 * Tells whether the caller is on the main looper's thread, and throws
 * UnsupportedOperationException from ensureOnMainThread when it is not.
 */
package co.vallenor.android.utils

import android.os.Looper

object ThreadUtils {

    fun currentlyOnMainThread() = Looper.getMainLooper() == Looper.myLooper()

    fun ensureOnMainThread() {
        if (!currentlyOnMainThread()) {
            throw UnsupportedOperationException("Must perform task on main thread!")
        }
    }
}
