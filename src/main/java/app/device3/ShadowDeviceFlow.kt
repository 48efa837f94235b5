package app.device3

import app.common.ResettableScope
import app.routine4.AnalyticsEvent
import app.routine4.BaseDevice.Properties
import app.routine4.ThingDevice
import app.tracking.AnalyticsEvent.EventCategory
import app.tracking.AnalyticsEvent.EventLevel
import co.vallenor.rest.domain.model.FirmwareVersion
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex

/**
 * SHADOW is declared out, so a flow with a more specific shadow type can be used where a more
 * general one is expected, while STATE stays invariant.
 */
interface ShadowDeviceFlow<STATE: Properties, out SHADOW> : FlowStateHolder<STATE> {

    val connectionScope: ResettableScope

    /** Log an MQTT-related message. */
    fun mqttLog(category: EventCategory, message:String, logLevel: EventLevel = EventLevel.INFO) : Boolean

    /** Registration state flow. */
    val registrationFlow : StateFlow<Boolean>

    /**
     * A kotlinx Mutex is not reentrant, so a coroutine that already holds this lock must not lock
     * it again or it suspends forever.
     */
    val stateMutex: Mutex

    /** Store the requested firmware version. */
    fun setRequestedFirmware(firmwareVersion: FirmwareVersion)

    /** Write the requested firmware, optionally waiting for completion. */
    suspend fun writeRequestedFirmware(
        firmwareVersion: FirmwareVersion,
        waitForCompletion: Boolean = false
    )

    /**
     * Run the registration / unregistration flow for a device.
     */
    suspend fun runRegistration(isRegistration: Boolean)
    /** Append a structured error log and optionally stop an active trace. */
    fun appendErrorLog(
        category: EventCategory,
        flowName: AnalyticsEvent,
        step: String? = null,
        cause: String? = null,
        logLevel: EventLevel = EventLevel.ERROR,
        stopTrace:Boolean = true)

    /** Append a log entry. */
    fun appendLog(category: EventCategory, message: String, logLevel: EventLevel = EventLevel.INFO)

    /** Start a trace for a flow and append an initial log. */
    fun appendStartingFlowLog(category: EventCategory, flowName: AnalyticsEvent, logLevel: EventLevel = EventLevel.INFO, startTrace:Boolean = true)

    /** Stop a trace and append success log. */
    fun appendSuccessFlowLog(category: EventCategory, flowName: AnalyticsEvent, logLevel: EventLevel = EventLevel.INFO, stopTrace: Boolean = true)

    /**
     * Shadow event types.
     */
    enum class ShadowEventType {
        // Ordinals follow declaration order, so new constants go at the end if anything stores or
        // compares ordinals.
        ShadowUpdateDelta,
        ShadowUpdateAccepted,
        ShadowUpdateStarted,
        ShadowUpdateFinished,
        MirrorCalled, MirrorAck, Monitor
    }

    /**
     * Access to the typed device.
     */
    fun stateMachine() : ThingDevice<STATE, @UnsafeVariance SHADOW>

    /** The typed device, as a property (what stateMachine() returns). */
    val stateMachine: ThingDevice<STATE, @UnsafeVariance SHADOW>
}
