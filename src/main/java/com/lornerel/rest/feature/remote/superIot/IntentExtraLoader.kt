package com.lornerel.rest.feature.remote.superIot

import android.app.Activity
import android.os.Build
import android.os.Parcelable
import com.lornerel.rest.base.extensions.orEmpty

/**
 * Reads the [Routes] extra stored under [key] from the activity's intent.
 *
 * @throws IllegalArgumentException if the extra is missing.
 */
internal class IntentExtraLoader(
    private val activity: Activity,
    private val key: String
) : () -> Parcelable {

    @Suppress("DEPRECATION")
    override fun invoke(): Parcelable {
        // A null from either branch throws IllegalArgumentException naming the key.
        return (
                if (Build.VERSION.SDK_INT >= 33) {
                    // From API 33 the class-checked getter is used; older releases only have the
                    // deprecated untyped one, which the suppression covers.
                    activity.intent?.extras.orEmpty()
                        .getParcelable(key, Routes::class.java)
                } else {
                    activity.intent?.extras.orEmpty()
                        .getParcelable<Parcelable>(key)
                }
                ).let { requireNotNull(it) { "missing intent extra with key: $key" } }
    }
}
