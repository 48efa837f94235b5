/*
 * Reads a required IoTDeviceParcelable from the activity's intent extras under one key, as a
 * no-argument function that lazy can take directly, using the typed getParcelable from API 33 and
 * the deprecated one before.
 */
package com.lornerel.rest.feature.routineDetail

import android.app.Activity
import android.os.Build
import com.lornerel.rest.base.domain.model.IoTDeviceParcelable
import com.lornerel.rest.base.extensions.orEmpty

class IoTDeviceExtraLoader(private val activity: Activity, private val key: String) : () -> IoTDeviceParcelable {
    override fun invoke(): IoTDeviceParcelable {
        val bundle = activity.intent?.extras

        val extra = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                bundle.orEmpty().getParcelable(key, IoTDeviceParcelable::class.java)

            else -> @Suppress("DEPRECATION") bundle.orEmpty().getParcelable<IoTDeviceParcelable>(key)
        }

        // A missing extra throws IllegalArgumentException rather than returning null.
        require(extra != null) { "missing intent extra with key: $key" }
        return extra
    }
}
