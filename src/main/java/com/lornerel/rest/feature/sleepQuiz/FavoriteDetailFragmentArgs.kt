/*
 * Carries the favorite detail screen's two navigation arguments, a device and a favorite type, to
 * and from an Android Bundle. toBundle writes each value under its fixed key. It stores a value as
 * Parcelable when the declared class implements Parcelable, otherwise as Serializable, and throws
 * when the class implements neither. fromBundle reads the same keys back and rejects a missing
 * key, a null value or an unsupported class. The two methods must keep the key strings "iotDevice"
 * and "type" identical.
 */
package com.lornerel.rest.feature.sleepQuiz

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.feature.sleepQuiz.model.FavoriteType
import java.io.Serializable

data class FavoriteDetailFragmentArgs(
    val iotDevice: IoTDevice,
    val type: FavoriteType
) : NavArgs {
    /**
     * The casts compile against types not known to implement either interface, so the warning is
     * muted; each cast only runs in the branch whose runtime check has just passed.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check looks at the declared class, not the runtime instance, and Parcelable wins
        // when a class implements both interfaces.
        if (Parcelable::class.java.isAssignableFrom(IoTDevice::class.java)) {
            result.putParcelable("iotDevice", this.iotDevice as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(IoTDevice::class.java)) {
            result.putSerializable("iotDevice", this.iotDevice as Serializable)
        } else {
            throw UnsupportedOperationException(IoTDevice::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // If FavoriteType is an enum it falls into the Serializable branch, because Java enums
        // implement Serializable.
        if (Parcelable::class.java.isAssignableFrom(FavoriteType::class.java)) {
            result.putParcelable("type", this.type as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(FavoriteType::class.java)) {
            result.putSerializable("type", this.type as Serializable)
        } else {
            throw UnsupportedOperationException(FavoriteType::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FavoriteDetailFragmentArgs {
            // Without the class loader set, the Bundle may fail to find this package's Parcelable
            // classes when it unmarshals them.
            bundle.classLoader = FavoriteDetailFragmentArgs::class.java.classLoader
            // Held as nullable so the untyped Bundle value can be checked for null before it
            // becomes a non-null property.
            val __iotDevice : IoTDevice?
            if (bundle.containsKey("iotDevice")) {
                // Either interface is accepted here because get returns whatever form toBundle
                // stored.
                if (Parcelable::class.java.isAssignableFrom(IoTDevice::class.java) ||
                        Serializable::class.java.isAssignableFrom(IoTDevice::class.java)) {
                    // A value of some other class stored under this key fails here with a
                    // ClassCastException.
                    __iotDevice = bundle.get("iotDevice") as IoTDevice?
                    if (__iotDevice == null) {
                        throw IllegalArgumentException("Argument \"iotDevice\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(IoTDevice::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // No default exists, so an absent key is an error rather than a null.
                throw IllegalArgumentException("Required argument \"iotDevice\" is missing and does not have an android:defaultValue")
            }
            val __type : FavoriteType?
            if (bundle.containsKey("type")) {
                if (Parcelable::class.java.isAssignableFrom(FavoriteType::class.java) ||
                        Serializable::class.java.isAssignableFrom(FavoriteType::class.java)) {
                    __type = bundle.get("type") as FavoriteType?
                    if (__type == null) {
                        throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(FavoriteType::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
            }
            // Both locals were proven non-null on every path that reaches here, so smart casts let
            // them fill the non-null constructor parameters.
            return FavoriteDetailFragmentArgs(__iotDevice, __type)
        }
    }
}
