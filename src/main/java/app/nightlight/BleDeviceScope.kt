package app.nightlight

import co.vallenor.android.utils.ResettableLazy
import co.vallenor.android.utils.resettableLazy
import ble.BleDevice
import java.io.Closeable
import org.koin.core.component.KoinScopeComponent
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback

/**
 * Koin scope component for a single [BleDevice]. The scope is created on first use
 * and created again after it has been closed.
 */
public data class BleDeviceScope(public val bleDevice: BleDevice) : KoinScopeComponent,
    Closeable {

    /**
     * Every instance registers itself, so closeAll also reaches scopes built outside getOrCreate.
     */
    init {
        getKoin().get<BleDeviceScopeRegistry>().register(this)
    }

    /**
     * Runs on first access to scope. It declares the device so scoped definitions can resolve
     * BleDevice.
     */
    private val scopeDelegate: ResettableLazy<Scope> = resettableLazy {
        getKoin()
            .getOrCreateScope<BleDevice>(scopeId)
            .also { scope ->
                scope.declare(bleDevice)
                scope.registerCallback(scopeCallback)
            }
    }
    private val scopeCallback = object : ScopeCallback {
        override fun onScopeClose(scope: Scope) {
            // Drop the cached scope so the next access creates a fresh one
            scopeDelegate.reset()
        }
    }
    private val scopeId: String = scopeIdFor(bleDevice.macAddress)

    public override val scope: Scope by scopeDelegate

    public override fun close() {
        // Looks the scope up without creating it, so closing an unused instance never builds one.
        findScope()?.close()
    }

    public fun findScope(): Scope? = getKoin().getScopeOrNull(scopeId)

    public companion object {
        // Devices with the same MAC address share one Koin scope.
        private fun scopeIdFor(macAddress: String) = "ble-${macAddress}"
    }

}
