/*
 * Carries the one required navigation argument, an IoTDevice, for the sleep quiz screen, writing
 * it into a Bundle under the key "iotDevice" and reading it back. Both directions check by
 * reflection whether IoTDevice is Parcelable or Serializable, and throw
 * UnsupportedOperationException if it is neither.
 */
package com.lornerel.rest.feature.sleepQuiz

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lornerel.lib.domain.model.iot.IoTDevice
import java.io.Serializable

data class SleepQuizFragmentArgs(
  val iotDevice: IoTDevice
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    if (Parcelable::class.java.isAssignableFrom(IoTDevice::class.java)) {
      // Parcelable is checked first, so a type that implements both interfaces is stored as a
      // Parcelable.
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
    fun fromBundle(bundle: Bundle): SleepQuizFragmentArgs {
      // Sets the class loader so the stored device can be unmarshalled with classes from this
      // module.
      bundle.classLoader = SleepQuizFragmentArgs::class.java.classLoader
      val iotDevice : IoTDevice?
      if (bundle.containsKey("iotDevice")) {
        if (Parcelable::class.java.isAssignableFrom(IoTDevice::class.java) ||
            Serializable::class.java.isAssignableFrom(IoTDevice::class.java)) {
          // get returns the value whichever way it was stored. The nullable cast lets a stored
          // null reach the explicit check below instead of failing in the cast.
          iotDevice = bundle.get("iotDevice") as IoTDevice?
        } else {
          throw UnsupportedOperationException(IoTDevice::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (iotDevice == null) {
          throw IllegalArgumentException("Argument \"iotDevice\" is marked as non-null but was passed a null value.")
        }
      } else {
        // A missing key and a null value both fail with IllegalArgumentException, so there is no
        // default device.
        throw IllegalArgumentException("Required argument \"iotDevice\" is missing and does not have an android:defaultValue")
      }
      return SleepQuizFragmentArgs(iotDevice)
    }
  }
}
