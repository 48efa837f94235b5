/*
 * Reads a required IoTDeviceParcelable from a fragment's arguments under the given key, throwing
 * IllegalArgumentException when the arguments or that entry are absent.
 */
package com.lornerel.rest.feature.contentLibrary

import android.os.Build
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.lornerel.rest.domain.model.IoTDeviceParcelable

class ParcelableArgumentProvider(private val fragment: Fragment, private val key: String) : Function0<IoTDeviceParcelable> {
    /**
     * API 33 and above use the typed getParcelable overload, while older versions fall back to the
     * deprecated untyped call.
     */
    override fun invoke() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        fragment.arguments?.getParcelable(key, IoTDeviceParcelable::class.java)
    } else {
        @Suppress("DEPRECATION")
        fragment.arguments?.getParcelable(key)
    } ?: throw IllegalArgumentException("missing arg with key: $key")
}
