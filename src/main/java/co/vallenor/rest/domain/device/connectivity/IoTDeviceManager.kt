/*
 * Declares how one IoT device's connection is managed. It exposes the device, a Mutex, a StateFlow
 * telling whether the device is connected, and a resettable coroutine scope for connection work.
 * Callers run registration under a parent performance metric, set or write a requested firmware
 * version, and reset the connection. Logs go out either through mqttLog, which reports a Boolean
 * result, or through appendLog and its flow variants, which record start, success and error
 * entries for a named flow and can start or stop a trace.
 */
package co.vallenor.rest.domain.device.connectivity

import co.vallenor.rest.domain.device.BaseDevice
import co.vallenor.rest.domain.device.DeviceLogFlowName
import co.vallenor.rest.domain.device.HBIoTDevice
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.rest.domain.model.FirmwareVersion
import app.tracking.PerformanceMetric
import app.common.ResettableScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import co.vallenor.rest.domain.device.connectivity.NightlightStateHolder

interface IoTDeviceManager<STATE : BaseDevice.DeviceState, SHADOW> : NightlightStateHolder<STATE> {
    val device: HBIoTDevice<STATE, SHADOW>
    val lock: Mutex
    fun observeConnected(): StateFlow<Boolean>
    suspend fun performRegistration(
        isRegistration: Boolean,
        parentPerformanceMetric: PerformanceMetric
    )

    fun setRequestedFirmware(firmwareVersion: FirmwareVersion)
    /**
     * waitForCompletion defaults to false.
     */
    suspend fun writeRequestedFirmware(
        firmwareVersion: FirmwareVersion,
        waitForCompletion: Boolean = false
    )
    /**
     * Returns a Boolean, which appendLog does not, so callers can check the outcome.
     */
    fun mqttLog(category: Log.Category, message: String, logLevel: Log.Level = Log.Level.INFO): Boolean
    enum class Event { ShadowUpdateDelta, ShadowUpdateAccepted, ShadowUpdateStarted, ShadowUpdateFinished, MirrorCalled, MirrorAck, Monitor }
    val connectionScope: ResettableScope

    fun appendLog(category: Log.Category, message: String, logLevel: Log.Level = Log.Level.INFO)

    /**
     * Defaults to ERROR level and to stopping the trace; the step and cause strings may be
     * omitted.
     */
    fun appendErrorLog(
        category: Log.Category,
        flowName: DeviceLogFlowName,
        step: String? = null,
        cause: String? = null,
        logLevel: Log.Level = Log.Level.ERROR,
        stopTrace: Boolean = true
    )

    fun appendSuccessFlowLog(
        category: Log.Category,
        flowName: DeviceLogFlowName,
        logLevel: Log.Level = Log.Level.INFO,
        stopTrace: Boolean = true
    )

    /**
     * Mirrors the success and error variants, but its flag starts a trace instead of stopping one.
     */
    fun appendStartingFlowLog(
        category: Log.Category,
        flowName: DeviceLogFlowName,
        logLevel: Log.Level = Log.Level.INFO,
        startTrace: Boolean = true
    )
    suspend fun resetConnection(immediate: Boolean)
}
