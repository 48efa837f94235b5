/*
 * Property delegate that returns a device's Koin scope, creating the IoTDeviceScope only on first
 * read.
 */
package app.di2

import org.koin.core.scope.Scope
import kotlin.reflect.KProperty

class IoTDeviceScopeDelegate(
  private val deviceScopeFactory: () -> IoTDeviceScope
) {
  private val lazyDeviceScope = lazy(deviceScopeFactory)

  operator fun getValue(thisRef: Any?, property: KProperty<*>): Scope {
    return lazyDeviceScope.value.scope
  }
}
