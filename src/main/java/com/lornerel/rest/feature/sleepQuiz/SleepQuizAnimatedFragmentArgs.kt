/*
 * Packs the arguments for the animated sleep quiz screen into a Bundle and unpacks them again, so
 * they can travel between navigation destinations. toBundle writes each field under a fixed string
 * key, and fromBundle reads those same keys back, so the key strings in both methods must stay
 * identical. fromBundle throws on any missing required key. It treats showButtons and
 * fadeInDuration as optional, with defaults false and 1000, and accepts null only for subtitle and
 * disclaimer.
 */
package com.lornerel.rest.feature.sleepQuiz

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lornerel.lib.domain.model.iot.IoTDevice
import java.io.Serializable

/**
 * Holds one screen's arguments. The defaults here match the fallbacks fromBundle uses when a key
 * is absent, so change both together.
 */
data class SleepQuizAnimatedFragmentArgs(
    val iotDevice: IoTDevice,
    val title: String,
    val subtitle: String?,
    val disclaimer: String?,
    val showButtons : Boolean = false,
    val nextDestinationId: Int,
    val nextDestinationBundle: Bundle,
    val fadeInDuration: Int = 1000
) : NavArgs {

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val bundle = Bundle()
        // The device is stored as Parcelable when its class implements it, and otherwise as
        // Serializable. The check is on the class rather than the instance, so every call takes
        // the same branch, and a class with neither interface makes every call throw.
        if (Parcelable::class.java.isAssignableFrom(IoTDevice::class.java)) {
            bundle.putParcelable("iotDevice", this.iotDevice as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(IoTDevice::class.java)) {
            bundle.putSerializable("iotDevice", this.iotDevice as Serializable)
        } else {
            throw UnsupportedOperationException(IoTDevice::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        bundle.putString("title", this.title)
        // A null subtitle or disclaimer is still written, so the key exists and fromBundle keeps
        // the null instead of reporting a missing argument.
        bundle.putString("subtitle", this.subtitle)
        bundle.putString("disclaimer", this.disclaimer)
        bundle.putBoolean("showButtons", this.showButtons)
        bundle.putInt("nextDestinationId", this.nextDestinationId)
        // Bundle implements Parcelable, so this branch is the one taken and the nested bundle is
        // stored as a Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
            bundle.putParcelable("nextDestinationBundle", this.nextDestinationBundle as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
            bundle.putSerializable("nextDestinationBundle", this.nextDestinationBundle as Serializable)
        } else {
            throw UnsupportedOperationException(Bundle::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        bundle.putInt("fadeInDuration", this.fadeInDuration)
        return bundle
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): SleepQuizAnimatedFragmentArgs {
            // Setting the class loader first lets the Bundle unmarshal app-defined Parcelable
            // classes, such as the device type, when bundle.get is called below.
            bundle.classLoader = SleepQuizAnimatedFragmentArgs::class.java.classLoader
            val __iotDevice: IoTDevice?
            if (bundle.containsKey("iotDevice")) {
                if (Parcelable::class.java.isAssignableFrom(IoTDevice::class.java) || Serializable::class.java.isAssignableFrom(IoTDevice::class.java)) {
                    // A key that is present but holds null is rejected just like a missing key,
                    // because the field is non-null.
                    __iotDevice = bundle.get("iotDevice") as IoTDevice?
                    if (__iotDevice == null) {
                        throw IllegalArgumentException("Argument \"iotDevice\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(IoTDevice::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"iotDevice\" is missing and does not have an android:defaultValue")
            }
            val __title: String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __subtitle: String?
            if (bundle.containsKey("subtitle")) {
                // Unlike title, a null value is kept here, and only an absent key fails.
                __subtitle = bundle.getString("subtitle")
            } else {
                throw IllegalArgumentException("Required argument \"subtitle\" is missing and does not have an android:defaultValue")
            }
            val __disclaimer: String?
            if (bundle.containsKey("disclaimer")) {
                __disclaimer = bundle.getString("disclaimer")
            } else {
                throw IllegalArgumentException("Required argument \"disclaimer\" is missing and does not have an android:defaultValue")
            }

            // A missing key falls back to false, matching the constructor default.
            val __showButtons = if (bundle.containsKey("showButtons")) {
                bundle.getBoolean("showButtons")
            } else {
                false
            }
            val __nextDestinationId: Int
            if (bundle.containsKey("nextDestinationId")) {
                __nextDestinationId = bundle.getInt("nextDestinationId")
            } else {
                throw IllegalArgumentException("Required argument \"nextDestinationId\" is missing and does not have an android:defaultValue")
            }
            val __nextDestinationBundle: Bundle?
            if (bundle.containsKey("nextDestinationBundle")) {
                if (Parcelable::class.java.isAssignableFrom(Bundle::class.java) || Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                    // The nested bundle comes back through the same untyped get and cast as the
                    // device, and a null value is rejected.
                    __nextDestinationBundle = bundle.get("nextDestinationBundle") as Bundle?
                    if (__nextDestinationBundle == null) {
                        throw IllegalArgumentException("Argument \"nextDestinationBundle\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(Bundle::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"nextDestinationBundle\" is missing and does not have an android:defaultValue")
            }
            // A bundle without this key yields 1000, while one holding 500 yields 500.
            val __fadeInDuration: Int = if (bundle.containsKey("fadeInDuration")) {
                bundle.getInt("fadeInDuration")
            } else {
                1000
            }
            // The arguments are passed by position, so their order must follow the constructor's
            // parameter order.
            return SleepQuizAnimatedFragmentArgs(__iotDevice, __title, __subtitle, __disclaimer,__showButtons, __nextDestinationId, __nextDestinationBundle, __fadeInDuration)
        }
    }
}
