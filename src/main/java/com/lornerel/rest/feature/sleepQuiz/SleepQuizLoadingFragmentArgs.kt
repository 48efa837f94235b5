/*
 * Holds the four navigation arguments and converts them to and from a Bundle under the fixed keys
 * "iotDevice", "nextDestinationId", "nextDestinationBundle" and "action". toBundle chooses
 * putParcelable or putSerializable by checking each declared class and prefers Parcelable when a
 * class implements both. fromBundle requires every key and rejects null values with an
 * IllegalArgumentException, and it throws UnsupportedOperationException if a type is neither
 * Parcelable nor Serializable. The keys and the choice of storage must match in both methods, or a
 * round trip fails.
 */
package com.lornerel.rest.feature.sleepQuiz

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.feature.sleepQuiz.model.Action
import java.io.Serializable

/**
 * Every field is required and has no default. nextDestinationId is a plain Int, with 0 treated by
 * the fragment as no destination.
 */
data class SleepQuizLoadingFragmentArgs(
  val iotDevice: IoTDevice,
  val nextDestinationId: Int,
  val nextDestinationBundle: Bundle,
  val action: Action
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // The check looks at the declared class rather than the runtime object, so a given type always
    // takes the same branch for every instance.
    if (Parcelable::class.java.isAssignableFrom(IoTDevice::class.java)) {
      result.putParcelable("iotDevice", this.iotDevice as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(IoTDevice::class.java)) {
      result.putSerializable("iotDevice", this.iotDevice as Serializable)
    } else {
      throw UnsupportedOperationException(IoTDevice::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.putInt("nextDestinationId", this.nextDestinationId)
    // android.os.Bundle implements Parcelable, so the nested bundle is always stored with
    // putParcelable.
    if (Parcelable::class.java.isAssignableFrom(Bundle::class.java)) {
      result.putParcelable("nextDestinationBundle", this.nextDestinationBundle as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
      result.putSerializable("nextDestinationBundle", this.nextDestinationBundle as
          Serializable)
    } else {
      throw UnsupportedOperationException(Bundle::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(Action::class.java)) {
      result.putParcelable("action", this.action as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Action::class.java)) {
      result.putSerializable("action", this.action as Serializable)
    } else {
      throw UnsupportedOperationException(Action::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SleepQuizLoadingFragmentArgs {
      // The class loader is set so that app-defined Parcelable classes such as IoTDevice and
      // Action can be rebuilt when the bundle is unparceled.
      bundle.setClassLoader(SleepQuizLoadingFragmentArgs::class.java.classLoader)
      val __iotDevice : IoTDevice?
      if (bundle.containsKey("iotDevice")) {
        if (Parcelable::class.java.isAssignableFrom(IoTDevice::class.java) ||
            Serializable::class.java.isAssignableFrom(IoTDevice::class.java)) {
          // A value of the wrong type under this key makes the cast throw ClassCastException.
          __iotDevice = bundle.get("iotDevice") as IoTDevice?
        } else {
          throw UnsupportedOperationException(IoTDevice::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected just like a missing key.
        if (__iotDevice == null) {
          throw IllegalArgumentException("Argument \"iotDevice\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"iotDevice\" is missing and does not have an android:defaultValue")
      }
      val __nextDestinationId : Int
      if (bundle.containsKey("nextDestinationId")) {
        // getInt cannot report a null, so any stored Int, including 0, is accepted as is.
        __nextDestinationId = bundle.getInt("nextDestinationId")
      } else {
        throw IllegalArgumentException("Required argument \"nextDestinationId\" is missing and does not have an android:defaultValue")
      }
      val __nextDestinationBundle : Bundle?
      if (bundle.containsKey("nextDestinationBundle")) {
        if (Parcelable::class.java.isAssignableFrom(Bundle::class.java) ||
            Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
          __nextDestinationBundle = bundle.get("nextDestinationBundle") as Bundle?
        } else {
          throw UnsupportedOperationException(Bundle::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__nextDestinationBundle == null) {
          throw IllegalArgumentException("Argument \"nextDestinationBundle\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"nextDestinationBundle\" is missing and does not have an android:defaultValue")
      }
      val __action : Action?
      if (bundle.containsKey("action")) {
        if (Parcelable::class.java.isAssignableFrom(Action::class.java) ||
            Serializable::class.java.isAssignableFrom(Action::class.java)) {
          __action = bundle.get("action") as Action?
        } else {
          throw UnsupportedOperationException(Action::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__action == null) {
          throw IllegalArgumentException("Argument \"action\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"action\" is missing and does not have an android:defaultValue")
      }
      // The constructor is reached only after all four values have been checked as present and
      // non-null.
      return SleepQuizLoadingFragmentArgs(__iotDevice, __nextDestinationId, __nextDestinationBundle,
          __action)
    }
  }
}
