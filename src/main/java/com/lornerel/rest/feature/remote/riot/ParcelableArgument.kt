/*
 * Reads a required Parcelable fragment argument by key, choosing the typed or untyped Bundle
 * lookup by SDK level and throwing when it is absent.
 */
package com.lornerel.rest.feature.remote.riot

import android.os.Build
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.lornerel.rest.domain.model.IoTDeviceParcelable

/** Reads the required Parcelable argument stored under [key]; throws if it is missing. */
internal class ParcelableArgument(private val fragment: Fragment, private val key: String) :
    () -> Parcelable {
    override fun invoke(): Parcelable =
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and up, the typed lookup asks for IoTDeviceParcelable specifically.
            fragment.arguments?.getParcelable(key, IoTDeviceParcelable::class.java)
        } else {
            // Older releases lack the typed overload, so the deprecated generic lookup is used.
            @Suppress("DEPRECATION") fragment.arguments?.getParcelable<Parcelable>(key)
        }) ?: throw IllegalArgumentException("missing arg with key: $key")
}
