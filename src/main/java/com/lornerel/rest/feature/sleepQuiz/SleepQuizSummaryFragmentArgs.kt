/*
 * Carries the one required argument, iotDevice, of the summary screen to and from a Bundle under
 * the key "iotDevice". toBundle checks at runtime which interface IoTDevice implements and stores
 * it as Parcelable first, or else as Serializable. fromBundle reads back whichever form was
 * stored. Both methods throw if IoTDevice implements neither interface.
 */
package com.lornerel.rest.feature.sleepQuiz

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lornerel.lib.domain.model.iot.IoTDevice
import java.io.Serializable

data class SleepQuizSummaryFragmentArgs(
  val iotDevice: IoTDevice
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type implementing both interfaces is always stored as
    // Parcelable.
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
    fun fromBundle(bundle: Bundle): SleepQuizSummaryFragmentArgs {
      // Uses this class's loader so a stored Parcelable can be unmarshalled with the app's
      // classes.
      bundle.setClassLoader(SleepQuizSummaryFragmentArgs::class.java.classLoader)
      val __iotDevice : IoTDevice?
      if (bundle.containsKey("iotDevice")) {
        if (Parcelable::class.java.isAssignableFrom(IoTDevice::class.java) ||
            Serializable::class.java.isAssignableFrom(IoTDevice::class.java)) {
          // get returns either stored form; a value of another type would fail this cast with
          // ClassCastException.
          __iotDevice = bundle.get("iotDevice") as IoTDevice?
        } else {
          throw UnsupportedOperationException(IoTDevice::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A present key holding null is rejected just like a missing key, keeping iotDevice
        // non-null.
        if (__iotDevice == null) {
          throw IllegalArgumentException("Argument \"iotDevice\" is marked as non-null but was passed a null value.")
        }
      } else {
        // There is no default value, so calling without the key is an error.
        throw IllegalArgumentException("Required argument \"iotDevice\" is missing and does not have an android:defaultValue")
      }
      return SleepQuizSummaryFragmentArgs(__iotDevice)
    }
  }
}
