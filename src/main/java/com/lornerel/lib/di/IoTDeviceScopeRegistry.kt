/*
 * Keeps at most one DeviceScope per MAC address in a synchronized, weakly keyed map. A scope is
 * created on demand from a device already bound in a Koin scope or fetched synchronously.
 * forEachScope copies the values under the lock and then runs each action outside it. closeAll
 * uses it with ScopeCloser to close the active scopes.
 */
package com.lornerel.lib.di

import co.vallenor.rest.domain.repository.IoTDeviceFetcher
import co.vallenor.util.extensions.shouldRethrow
import co.vallenor.util.extensions.unwrap
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.runBlocking
import logging.AppLogger
import org.koin.core.component.KoinComponent
import java.util.Collections
import java.util.WeakHashMap

internal class IoTDeviceScopeRegistry(private val ioTDeviceFetcher: IoTDeviceFetcher)
{
    /**
     * Keys are MAC address strings held weakly, so an entry can vanish once its key string is no
     * longer strongly reachable.
     */
    private val scopes: MutableMap<String, DeviceScope> = Collections.synchronizedMap(WeakHashMap())
    
    /**
     * Read at construction while the map is still new and empty, so this is 0.
     */
    val initialSize: Int = scopes.size
    
    private object KoinAccessor : KoinComponent
    
    private fun findDevice(macAddress: String): IoTDevice?
    {
        // A device already in the Koin scope named by the address is used first; the fetcher is
        // called only when none is found.
        return KoinAccessor.getKoin().getScopeOrNull(macAddress)?.getOrNull<IoTDevice>() ?: fetchDevice(macAddress)
    }
    
    /**
     * Logs the failure and returns null, unless shouldRethrow requires it to propagate.
     */
    private fun fetchDevice(macAddress: String): IoTDevice? =
        ioTDeviceFetcher.runCatching { runBlocking { fetchIoTDevice(macAddress) } }
            .unwrap()
            .onFailure { if (it.shouldRethrow()) throw it }
            .onFailure {
                AppLogger.logError(IoTDeviceFetcher.Error(it)) { "Error fetching IoTDevice for $macAddress" }
            }
            .getOrNull()
    
    fun closeAll() = forEachScope(ScopeCloser())
    
    fun forEachScope(action: (IoTDevice, DeviceScope) -> Unit)
    {
        // Working on a copy keeps the lock free while actions run.
        synchronized(scopes) { scopes.values.toList() }.forEach { runBlocking { action(it.ioTDevice, it) } }
    }
    
    fun getOrCreateScope(ioTDevice: IoTDevice): DeviceScope = synchronized(scopes) {
        scopes.getOrPut(ioTDevice.macAddress) { DeviceScope(ioTDevice).also(::register) }
    }
    
    private fun register(scope: DeviceScope)
    {
        scopes[scope.ioTDevice.macAddress] = scope
    }
    
    fun getScope(macAddress: String) =
        findDevice(macAddress)?.let(::getOrCreateScope)
    
    fun getActiveScope(macAddress: String): DeviceScope? = synchronized(scopes) {
        // Never fetches or creates a scope; returns null for unknown addresses and for inactive
        // scopes.
        scopes[macAddress]?.takeIf { it.isActive }
    }
}
