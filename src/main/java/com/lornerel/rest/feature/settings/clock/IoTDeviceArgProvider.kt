/*
 * Reads an IoTDeviceParcelable from a fragment's arguments under the given key. It throws
 * IllegalArgumentException when the arguments or the entry are missing.
 */
package com.lornerel.rest.feature.settings.clock

import android.os.Build

import androidx.fragment.app.Fragment

import com.lornerel.rest.domain.model.IoTDeviceParcelable

import kotlin.jvm.functions.Function0

class IoTDeviceArgProvider(private val fragment: Fragment, private val key: String) : Function0<IoTDeviceParcelable> {
    override fun invoke(): IoTDeviceParcelable {
        // API 33 and above use the class-typed getParcelable, and older releases use the untyped
        // overload.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            fragment.arguments?.getParcelable(key, IoTDeviceParcelable::class.java)
        } else {
            fragment.arguments?.getParcelable(key)
        } ?: throw IllegalArgumentException("missing arg with key: $key")
    }
}
