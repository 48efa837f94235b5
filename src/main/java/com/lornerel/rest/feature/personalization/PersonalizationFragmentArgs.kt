/*
 * Carries the navigation arguments for the personalization screen: a required IoTDevice and two
 * flags that default to false. toBundle writes them under "iotDevice", "isOnboarding" and
 * "isSleepQuiz", and fromBundle reads the same keys, so both must change together. The device is
 * stored as Parcelable if its class implements it, else as Serializable, and both directions throw
 * if it implements neither.
 */
package com.lornerel.rest.feature.personalization

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lornerel.lib.domain.model.iot.IoTDevice
import java.io.Serializable
import kotlin.jvm.JvmStatic

data class PersonalizationFragmentArgs(
  val iotDevice: IoTDevice,
  val isOnboarding: Boolean = false,
  val isSleepQuiz: Boolean = false
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable wins when IoTDevice implements both; the check is on the declared class, not the
    // instance.
    if (Parcelable::class.java.isAssignableFrom(IoTDevice::class.java)) {
      result.putParcelable("iotDevice", this.iotDevice as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(IoTDevice::class.java)) {
      result.putSerializable("iotDevice", this.iotDevice as Serializable)
    } else {
      throw UnsupportedOperationException(IoTDevice::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.putBoolean("isOnboarding", this.isOnboarding)
    result.putBoolean("isSleepQuiz", this.isSleepQuiz)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): PersonalizationFragmentArgs {
      // The class loader is set before reading so a Parcelable device can be rebuilt with this
      // app's classes.
      bundle.setClassLoader(PersonalizationFragmentArgs::class.java.classLoader)
      val __iotDevice : IoTDevice?
      if (bundle.containsKey("iotDevice")) {
        if (Parcelable::class.java.isAssignableFrom(IoTDevice::class.java) ||
            Serializable::class.java.isAssignableFrom(IoTDevice::class.java)) {
          __iotDevice = bundle.get("iotDevice") as IoTDevice?
        } else {
          throw UnsupportedOperationException(IoTDevice::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key present with a null value is rejected like a missing key.
        if (__iotDevice == null) {
          throw IllegalArgumentException("Argument \"iotDevice\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"iotDevice\" is missing and does not have an android:defaultValue")
      }
      val __isOnboarding : Boolean
      // A missing flag falls back to false, so a bundle holding only the device yields both flags
      // false.
      if (bundle.containsKey("isOnboarding")) {
        __isOnboarding = bundle.getBoolean("isOnboarding")
      } else {
        __isOnboarding = false
      }
      val __isSleepQuiz : Boolean
      if (bundle.containsKey("isSleepQuiz")) {
        __isSleepQuiz = bundle.getBoolean("isSleepQuiz")
      } else {
        __isSleepQuiz = false
      }
      return PersonalizationFragmentArgs(__iotDevice, __isOnboarding, __isSleepQuiz)
    }
  }
}
