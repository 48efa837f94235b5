package app.extensions

import android.app.Activity
import android.os.Build
import android.os.Parcelable

/**
 * The extra is read on first access. Throws when the intent has no extras or no value under the
 * key, so the screen must be started through its own createIntent.
 */
public inline fun <reified T : Parcelable> Activity.parcelable(key: String): Lazy<T> = lazy {
    val extras = intent?.extras ?: throw IllegalArgumentException("Intent Extras required to get key: $key")
    // The typed getParcelable overload only exists from API 33; older releases need the
    // deprecated untyped call.
    val value: T? = if (Build.VERSION.SDK_INT >= 33) {
        extras.getParcelable(key, T::class.java)
    } else {
        @Suppress("DEPRECATION")
        extras.getParcelable(key)
    }
    requireNotNull(value) { "missing intent extra with key: $key" }
}
