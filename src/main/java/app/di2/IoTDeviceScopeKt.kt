/*
 * Helpers that build an IoTDeviceScope from three sources: a device, a MAC address looked up in
 * the repository, or a parcelable fragment argument.
 */
package app.di2

import android.content.ComponentCallbacks
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.api.IoTDeviceRepository
import app.routine4.IoTDevice
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.android.getKoin
import org.koin.core.scope.Scope

fun IoTDevice.toIoTDeviceScope() = IoTDeviceScope(this)

fun ComponentCallbacks.getScopeFor(macAddress: String): Scope {
  return getIoTDeviceScope(macAddress).scope
}

fun ComponentCallbacks.getIoTDeviceScope(macAddress: String): IoTDeviceScope {
  // runBlocking blocks the calling thread until the repository returns, and a null result becomes
  // an IllegalArgumentException.
  val iotDevice = runBlocking {
    getKoin().get<IoTDeviceRepository>()
      .fetchIoTDevice(
        macAddress = macAddress
      )
  } ?: throw IllegalArgumentException("Unknown device: $macAddress")

  return requireNotNull(iotDevice.toIoTDeviceScope()) {
    "Device manager must have an IoTDevice instance $macAddress"
  }
}

/**
 * Throws IllegalArgumentException when the bundle is null or holds no parcelable under that key.
 */
fun Bundle?.fromBundle(bundlePropertyName: String): IoTDeviceScope {
  return this?.getParcelable<IoTDeviceParcelable>(bundlePropertyName)?.toIoTDeviceScope()
    ?: throw java.lang.IllegalArgumentException("IOT Device argument required in \"$bundlePropertyName\"")
}

fun Fragment.ioTDeviceArgument(
  bundlePropertyName: String
): Lazy<IoTDeviceScope> {
  // Arguments are read on first access, so reading the property before arguments are set throws.
  return lazy {
    requireNotNull(arguments) { "Arguments required" }
      .fromBundle(bundlePropertyName)
  }
}
