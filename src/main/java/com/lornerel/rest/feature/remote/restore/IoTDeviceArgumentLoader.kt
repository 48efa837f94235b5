/*
 * Reads a parcelable fragment argument by key as a lazy initializer, using the typed getParcelable
 * on API 33 and up and the older untyped call below that.
 */
package com.lornerel.rest.feature.remote.restore

import android.os.Build
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.lornerel.rest.domain.model.IoTDeviceParcelable

class IoTDeviceArgumentLoader<T>(
    private val fragment: Fragment,
    private val key: String
) : Function0<T> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override operator fun invoke(): T {
        // A missing bundle or key ends in IllegalArgumentException, and so does a value that is
        // not IoTDeviceParcelable on API 33 and up.
        return (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            fragment.arguments?.getParcelable(key, IoTDeviceParcelable::class.java)
        else
            fragment.arguments?.getParcelable<Parcelable>(key)) as? T
            ?: throw IllegalArgumentException("missing arg with key: $key")
    }
}
