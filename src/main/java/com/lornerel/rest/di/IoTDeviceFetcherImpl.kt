/*
 * Wraps a nightlight repository as an IoT device source, offering one-shot fetches and a live flow
 * of the device list. Each single-device lookup fetches the whole named list through
 * fetchIoTDevicesWithName and picks the item whose device MAC address equals the given one, so an
 * unknown address yields null rather than an error. One-shot failures are normalized, then either
 * rethrown unchanged or wrapped in IoTDeviceFetcher.Error. The class keeps no state beyond the
 * repository.
 */
package com.lornerel.rest.di

import co.vallenor.rest.domain.repository.IoTDeviceFetcher
import co.vallenor.rest.domain.repository.NightlightRepository
import app.tracking.PerformanceMetric
import co.vallenor.util.extensions.normalizeResult
import co.vallenor.util.extensions.shouldBeRethrown
import com.lornerel.lib.domain.model.iot.DeviceListItem
import com.lornerel.lib.domain.model.iot.IoTDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

internal class IoTDeviceFetcherImpl(
    private val nightlightRepository: NightlightRepository,
) : IoTDeviceFetcher {
    @Throws(IoTDeviceFetcher.Error::class)
    override suspend fun fetchIoTDevices(
        refresh: Boolean,
        parentPerformanceMetric: PerformanceMetric?,
    ): List<IoTDevice> {
        val result =
            kotlin.runCatching {
                // Reuses the named-list fetch and drops the names, so the result keeps the
                // repository's order.
                fetchIoTDevicesWithName(refresh, parentPerformanceMetric).map { it.device }
            }.normalizeResult()

        // Errors flagged for rethrowing pass through as they are; all others are wrapped
        val error = result.exceptionOrNull()
        if (error != null && error.shouldBeRethrown()) {
            throw error
        }
        if (error != null) {
            throw IoTDeviceFetcher.Error(error)
        }
        // Reached only when no error was captured, so getOrThrow just returns the list here.
        return result.getOrThrow()
    }

    /**
     * catch only sees exceptions from the repository flow itself, not ones thrown by downstream
     * collectors, and turns them into IoTDeviceFetcher.Error.
     */
    override fun observeIoTDevices(
        refresh: Boolean,
        parentPerformanceMetric: PerformanceMetric?,
    ): Flow<List<DeviceListItem>> =
        nightlightRepository.observeDeviceList(
            refresh = refresh,
            parentPerformanceMetric = parentPerformanceMetric,
        ).catch { error ->
            throw IoTDeviceFetcher.Error(error)
        }

    override suspend fun fetchIoTDevicesWithName(
        refresh: Boolean,
        parentPerformanceMetric: PerformanceMetric?,
    ): List<DeviceListItem> {
        val result =
            kotlin.runCatching {
                nightlightRepository.fetchDeviceList(
                    refresh = refresh,
                    parentPerformanceMetric = parentPerformanceMetric,
                )
            }.normalizeResult()

        // Errors flagged for rethrowing pass through as they are; all others are wrapped
        val error = result.exceptionOrNull()
        if (error != null && error.shouldBeRethrown()) {
            throw error
        }
        if (error != null) {
            throw IoTDeviceFetcher.Error(error)
        }
        return result.getOrThrow()
    }

    override suspend fun fetchIoTDevice(
        macAddress: String,
        refresh: Boolean,
        parentPerformanceMetric: PerformanceMetric?,
    ): IoTDevice? {
        val iotDeviceWithName =
            fetchIoTDeviceWithName(
                macAddress = macAddress,
                refresh = refresh,
                parentPerformanceMetric = parentPerformanceMetric,
            )

        return iotDeviceWithName?.device
    }

    /**
     * On each list emission this yields the matching item's name, or null while no item has that
     * address. Matching is exact string equality, so a different letter case does not match. For
     * example, with items whose addresses are "aa" and "bb", asking for "bb" yields the second
     * item's name.
     */
    override fun fetchIotDeviceNameWithUpdates(macAddress: String): Flow<String?> =
        observeIoTDevices(
            refresh = false,
            parentPerformanceMetric = null,
        ).map { deviceList ->
            deviceList
                .find { item ->
                    item.device.macAddress == macAddress
                }
                ?.name
        }

    /**
     * Same lookup as fetchIoTDevice but returns the item's name instead of its device.
     */
    @Throws(IoTDeviceFetcher.Error::class)
    suspend fun fetchIoTDeviceName(
        macAddress: String,
        refresh: Boolean,
        parentPerformanceMetric: PerformanceMetric?,
    ): String? {
        val iotDeviceWithName =
            fetchIoTDeviceWithName(
                macAddress = macAddress,
                refresh = refresh,
                parentPerformanceMetric = parentPerformanceMetric,
            )

        return iotDeviceWithName?.name
    }

    @Throws(IoTDeviceFetcher.Error::class)
    private suspend fun fetchIoTDeviceWithName(
        refresh: Boolean,
        parentPerformanceMetric: PerformanceMetric?,
        macAddress: String,
    ): DeviceListItem? {
        val allDevices =
            fetchIoTDevicesWithName(
                refresh = refresh,
                parentPerformanceMetric = parentPerformanceMetric,
            )

        // find returns the first match, so if two items share an address the earlier one wins. An
        // empty list gives null.
        return allDevices.find { item ->
            item.device.macAddress == macAddress
        }
    }
}
