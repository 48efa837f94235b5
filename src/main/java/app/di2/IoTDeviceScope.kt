package app.di2

import app.routine4.IoTDevice
import co.vallenor.android.utils.resettableLazy
import org.koin.core.component.KoinScopeComponent
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback

class IoTDeviceScope private constructor(
  private val macAddress: String,
  private val ioTDevice: IoTDevice?
) : KoinScopeComponent {
  // Use the given IoTDevice directly if there is one, otherwise resolve it from a newly created scope
  private val ioTDeviceLazy = lazy { ioTDevice ?: createScope().get<IoTDevice>() }
  private val scopeLazy = resettableLazy { createScope() }

  override val scope: Scope by scopeLazy

  constructor(macAddress: String) : this(macAddress = macAddress, null)
  constructor(ioTDevice: IoTDevice) : this(macAddress = ioTDevice.macAddress, ioTDevice = ioTDevice)

  fun getIoTDevice(): IoTDevice = ioTDeviceLazy.value

  fun hasScope() = findScope() != null
  /**
   * Looked up by MAC address. A closed scope counts as absent, so hasScope() is false after
   * close().
   */
  fun findScope(): Scope? = getKoin().getScopeOrNull(macAddress)?.takeIf { !it.closed }

  fun close() {
    findScope()?.close()
  }

  private fun createScope(): Scope {
    // An open scope with the same MAC id is reused, so instances for one device share scoped
    // objects.
    val scope = getKoin().getOrCreateScope<IoTDevice>(macAddress)
    // If we are creating a scope with a known IoTDevice,
    // then register the IoTDevice as a scoped instance.
    if (ioTDevice != null) {
      // Only a scope built from a known device gets the callback that resets the cached scope on
      // close.
      scope.declare<IoTDevice>(ioTDevice)
      scope.registerCallback(scopeCallback)
    }

    return scope
  }

  // Drops the cached scope once it gets closed
  private val scopeCallback: ScopeCallback = object : ScopeCallback {
    override fun onScopeClose(scope: Scope) {
      // The next read of scope calls createScope() again, giving a fresh scope for the same MAC.
      scopeLazy.reset()
    }
  }
}
