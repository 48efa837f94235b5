/*
 * Produces the device Parcelable handed to an activity by reading its intent extras under a given
 * key.
 */
package com.lornerel.rest.feature.remote.superIot

import android.app.Activity
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Parcelable
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.base.extensions.orEmpty

/**
 * Reads the required device extra from the activity's intent and fails when it is absent.
 */
private class IoTDeviceExtraProvider(
    private val activity: Activity,
    private val key: String,
) : () -> Parcelable {
    override fun invoke(): Parcelable {
        val parcelable: Parcelable? =
            if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and later the typed overload is used, which yields null when the
                // value under the key is not an IoTDeviceParcelable.
                activity.intent?.extras.orEmpty().getParcelable(key, IoTDeviceParcelable::class.java)
            } else {
                // Older releases only offer the untyped overload, so any Parcelable stored under
                // the key is accepted here without a type check.
                @Suppress("DEPRECATION")
                activity.intent?.extras.orEmpty().getParcelable(key)
            }

        // A missing or mismatched extra ends as an IllegalArgumentException naming the key.
        return parcelable ?: throw IllegalArgumentException("missing intent extra with key: ${key}")
    }
}
