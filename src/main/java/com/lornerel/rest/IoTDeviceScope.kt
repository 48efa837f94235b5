package com.lornerel.rest

import com.lornerel.lib.domain.model.iot.IoTDevice

import org.koin.core.definition.Definitions
import org.koin.core.definition.Options
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.scope.KoinScopeComponent
import org.koin.core.scope.Scope

class IoTDeviceScope(val ioTDevice: IoTDevice) : KoinScopeComponent {

  override val scope: Scope by lazy { createDeviceScope() }

  /**
   * Looks up the scope without creating it, unlike scope.
   */
  val peekScope: Scope?
    get() = getKoin().getScopeOrNull(ioTDevice.macAddress)

  override fun closeScope() {
    // Closes through the lookup so an uncreated scope isn't built just to be closed.
    peekScope?.close()
  }

  // Gets or creates the scope keyed by the device's MAC address and registers
  // the device in it as a single, replacing any previously registered one.
  private fun createDeviceScope(): Scope {
    val id = ioTDevice.macAddress
    val qualifier = TypeQualifier(IoTDevice::class)

    return with(getKoin()) {
      val deviceScope = scopeRegistry.getScopeOrNull(id)
        ?: createScope(id, qualifier)

      with(deviceScope) {
        // Definitions are changed in place, so concurrent creators lock on the scope.
        synchronized(this) {
          _scopeDefinition.apply {
            val deviceIoTDeviceDef =
              definitions.firstOrNull { it.`is`(IoTDevice::class, null, this.qualifier) }
            if (deviceIoTDeviceDef != null) {
              // Drop any earlier device definition so a reused scope serves this device.
              remove(deviceIoTDeviceDef)
            }

            val ioTDeviceDef = Definitions.createSingle(
              IoTDevice::class,
              null,
              { ioTDevice },
              Options(false, true, true),
              emptyList(),
              this.qualifier
            )
            save(ioTDeviceDef, true)
            // Registered in both the scope definition and its instance registry.
            instanceRegistry.saveDefinition(ioTDeviceDef, true)
          }
        }
        this
      }
    }
  }
}
