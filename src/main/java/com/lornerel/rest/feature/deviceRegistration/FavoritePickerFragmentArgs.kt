/*
 * Carries the two arguments a favorite-picker screen needs, an IoTDevice and a FavoritePickerType,
 * and converts them to and from an Android Bundle. toBundle writes each value under a fixed string
 * key, and fromBundle reads the same keys back, so both methods must keep those keys identical.
 * Each value is stored as Parcelable or Serializable depending on what its class implements.
 * Reading fails with an exception when a key is absent or holds null.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.feature.deviceRegistration.model.FavoritePickerType
import java.io.Serializable

data class FavoritePickerFragmentArgs(
    val iotDevice: IoTDevice,
    val pickerType: FavoritePickerType
) : NavArgs {
    /**
     * Builds a new Bundle on each call, writing both fields under the keys "iotDevice" and
     * "pickerType" that fromBundle expects.
     */
    fun toBundle(): Bundle {
        val bundle = Bundle()
        // Parcelable is tested first, so a class implementing both interfaces is stored as
        // Parcelable. The result depends only on the declared class, so every call takes the same
        // branch.
        if (Parcelable::class.java.isAssignableFrom(IoTDevice::class.java)) {
            bundle.putParcelable("iotDevice", this.iotDevice as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(IoTDevice::class.java)) {
            bundle.putSerializable("iotDevice", this.iotDevice as Serializable)
        } else {
            // Reached only if IoTDevice implements neither interface, in which case the Bundle
            // cannot hold it.
            throw UnsupportedOperationException(IoTDevice::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(FavoritePickerType::class.java)) {
            bundle.putParcelable("pickerType", this.pickerType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(FavoritePickerType::class.java)) {
            bundle.putSerializable("pickerType", this.pickerType as Serializable)
        } else {
            throw UnsupportedOperationException(FavoritePickerType::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
        }
        return bundle
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FavoritePickerFragmentArgs {
            // Setting the class loader lets the Bundle resolve the app's own classes when it
            // unparcels the stored values.
            bundle.classLoader = FavoritePickerFragmentArgs::class.java.classLoader
            val __iotDevice : IoTDevice?
            if (bundle.containsKey("iotDevice")) {
                if (Parcelable::class.java.isAssignableFrom(IoTDevice::class.java) ||
                        Serializable::class.java.isAssignableFrom(IoTDevice::class.java)) {
                    // If the key holds a value of some other type, this cast throws
                    // ClassCastException rather than returning null.
                    __iotDevice = bundle.get("iotDevice") as IoTDevice?
                } else {
                    throw UnsupportedOperationException(IoTDevice::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but maps to null is rejected here, separately from a
                // missing key below.
                if (__iotDevice == null) {
                    throw IllegalArgumentException("Argument \"iotDevice\" is marked as non-null but was " +
                            "passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"iotDevice\" is " +
                    "missing and does not have an android:defaultValue")
            }
            val __pickerType : FavoritePickerType?
            if (bundle.containsKey("pickerType")) {
                if (Parcelable::class.java.isAssignableFrom(FavoritePickerType::class.java) ||
                        Serializable::class.java.isAssignableFrom(FavoritePickerType::class.java)) {
                    // Reads the picker type the same way as the device above, with the same
                    // failure cases.
                    __pickerType = bundle.get("pickerType") as FavoritePickerType?
                } else {
                    throw UnsupportedOperationException(FavoritePickerType::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__pickerType == null) {
                    throw IllegalArgumentException("Argument \"pickerType\" is marked as non-null but was " +
                            "passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pickerType\" is " +
                    "missing and does not have an android:defaultValue")
            }
            // Both locals are proven non-null by the checks above, so they can be passed to the
            // non-null constructor parameters.
            return FavoritePickerFragmentArgs(__iotDevice, __pickerType)
        }
    }
}
