/*
 * Carries the routine summary screen's single navigation argument, a device, to and from an
 * Android Bundle under the key "iotDevice". toBundle stores it as Parcelable when the declared
 * class allows it and otherwise as Serializable. fromBundle reads it back, failing on a missing
 * key, a null value or a class implementing neither interface.
 */
package com.lornerel.rest.feature.sleepQuiz

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lornerel.lib.domain.model.iot.IoTDevice
import java.io.Serializable

data class RoutineSummaryFragmentArgs(
    val iotDevice: IoTDevice
) : NavArgs {
    /**
     * The cast compiles against a type not known to be Parcelable or Serializable, so the warning
     * is muted; it only runs after the runtime check succeeds.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(IoTDevice::class.java)) {
            result.putParcelable("iotDevice", this.iotDevice as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(IoTDevice::class.java)) {
            result.putSerializable("iotDevice", this.iotDevice as Serializable)
        } else {
            throw UnsupportedOperationException(IoTDevice::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RoutineSummaryFragmentArgs {
            // The class loader lets the Bundle resolve this package's Parcelable classes during
            // unmarshalling.
            bundle.classLoader = RoutineSummaryFragmentArgs::class.java.classLoader
            val __iotDevice : IoTDevice?
            if (bundle.containsKey("iotDevice")) {
                if (Parcelable::class.java.isAssignableFrom(IoTDevice::class.java) ||
                        Serializable::class.java.isAssignableFrom(IoTDevice::class.java)) {
                    // A value of an unrelated class under this key throws a ClassCastException at
                    // this cast.
                    __iotDevice = bundle.get("iotDevice") as IoTDevice?
                    if (__iotDevice == null) {
                        throw IllegalArgumentException("Argument \"iotDevice\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(IoTDevice::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // There is no default, so a missing key ends construction here.
                throw IllegalArgumentException("Required argument \"iotDevice\" is missing and does not have an android:defaultValue")
            }
            return RoutineSummaryFragmentArgs(__iotDevice)
        }
    }
}
