package com.lornerel.rest

import com.lornerel.lib.domain.model.iot.IoTDevice

import org.koin.core.component.KoinScopeComponent
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.Scope

class IoTDeviceScope(val ioTDevice: IoTDevice) : KoinScopeComponent {

  override val scope: Scope by lazy { createDeviceScope() }

  /**
   * Looks up the scope without creating it, unlike scope.
   */
  val peekScope: Scope?
    get() = getKoin().getScopeOrNull(ioTDevice.macAddress)

  /**
   * True while the device's scope is open in Koin; a closed scope is dropped from Koin's registry.
   */
  val isActive: Boolean
    get() = peekScope?.closed == false

  fun closeScope() {
    // Closes through the lookup so an uncreated scope isn't built just to be closed.
    peekScope?.close()
  }

  // Gets or creates the scope keyed by the device's MAC address and registers
  // the device in it as a single, replacing any previously registered one.
  private fun createDeviceScope(): Scope {
    val id = ioTDevice.macAddress
    val qualifier = TypeQualifier(IoTDevice::class)

    return with(getKoin()) {
      val deviceScope = getScopeOrNull(id)
        ?: createScope(id, qualifier)

      // Declared with override, so a reused scope drops any earlier device and serves this one.
      deviceScope.declare(ioTDevice, allowOverride = true)
      deviceScope
    }
  }
}
