/*
 * Abstract base for a device tied to a cloud thing name, holding an optional IoTDevice record and
 * the last shadow update. Subclasses define, through apply, how a shadow message becomes device
 * state. The nested Topic types turn a thing name into a topic string. The enums are constant
 * tables for command bytes and GATT UUID lookups.
 */
package com.lornerel.lib.domain.device

import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import com.lornerel.lib.util.getBytes
import java.util.Locale
import java.util.UUID

/**
 * Device that communicates with the IoT cloud
 */
abstract class HBIoTDevice<STATE : HBDevice.State, SHADOW, DeviceStateReducerUseCase>(
        macAddress: String,
        ownerId: Long? = null,
        val thingName: String,
        var ioTDevice: IoTDevice? = null
) : HBDevice<STATE>(macAddress, ownerId) {

    /**
     * Nothing in this class assigns it, so it stays null until a subclass or caller sets it.
     */
    open var shadow: ShadowUpdate<SHADOW>? = null
    override fun toString(): String {
        return "${this::class.simpleName}(mac='$macAddress')"
    }

    /**
     * Reduce the shadow message given into the device state
     *
     * @param newShadowMessage message from the AWS shadow service
     */
    abstract fun apply(newShadowMessage: ShadowUpdate<SHADOW>, skipStateChange: Boolean = false, deviceStateReducerUseCase: DeviceStateReducerUseCase)

    interface HBTopic {
        /**
         * Returns the formatted topic for a thing.
         * @param thingName name of the thing
         */
        fun formatFor(thingName: String): String
    }

    /**
     * Some codes differ only by letter case, such as WSIR and WSIr, and WSS and WSs, so command
     * text must never be case-normalised. asByteArray returns whatever the getBytes helper
     * produces from it.
     */
    enum class TXCommand(val command: String) {
        GET_WIFI_NETWORKS("WGS"),
        SET_INTENT_REGISTRATION("WSIR"),
        SET_INTENT_WIFI_CONFIGURATION("WSIW"),
        SET_INTENT_RECOVERY_WIFI_CONFIGURATION("WSIr"),
        SET_SSID("WSS"),
        SET_SSID_PASSWORD("WSs");

        fun asByteArray(): ByteArray = command.getBytes()
    }

    /**
     * List of known GATT services
     */
    enum class GattService(val uuid: UUID) {
        BATTERY(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb")),
        DEVICE_INFO(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb")),
        REST_PLUS_COMMUNICATION(UUID.fromString("02340000-5efd-47eb-9c1a-de53f7a2b232"));
    }

    /**
     * List of known GATT characteristics
     */
    enum class GattCharacteristic(val uuid: UUID) {
        BATTERY(UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")),

        MODEL(UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb")),
        SERIAL(UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb")),
        HARDWARE(UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb")),
        FIRMWARE(UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")),
        MANUFACTURER(UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb")),

        UART_READ(UUID.fromString("02340002-5efd-47eb-9c1a-de53f7a2b232")),
        UART_WRITE(UUID.fromString("02340001-5efd-47eb-9c1a-de53f7a2b232")),
        JSON_READ(UUID.fromString("02340004-5efd-47eb-9c1a-de53f7a2b232")),
        JSON_WRITE(UUID.fromString("02340003-5efd-47eb-9c1a-de53f7a2b232"));
    }

    /**
     * By default this lists only the delta, accepted and rejected shadow topics, not ShadowUpdate
     * or Headphones. Being lazy, the list is built once per instance on first read.
     */
    open val topics: List<Topic> by lazy {
        listOf(
                Topic.ShadowUpdateDelta,
                Topic.ShadowUpdateAccepted,
                Topic.ShadowUpdateRejected
        )
    }

    /**
     * Topics for AWS IoT
     */
    sealed class Topic(private val topic: String) : HBTopic {
        /**
         * The thing name fills the single %s. For example, ShadowUpdateDelta.formatFor("lamp")
         * gives "$aws/things/lamp/shadow/update/delta". Locale.ENGLISH keeps the output
         * independent of the device locale. A ConfigDriven pattern without %s ignores the name.
         */
        override fun formatFor(thingName: String) = String.format(Locale.ENGLISH, topic, thingName)

        /**
         * The backslash keeps $aws literal instead of starting a Kotlin string template.
         */
        object ShadowUpdate : Topic("\$aws/things/%s/shadow/update")
        object ShadowUpdateDelta : Topic("\$aws/things/%s/shadow/update/delta")
        object ShadowUpdateAccepted : Topic("\$aws/things/%s/shadow/update/accepted")
        object ShadowUpdateRejected : Topic("\$aws/things/%s/shadow/update/rejected")
        object Headphones : Topic("cyvoBex/%s/headphones")

        /**
         * A topic that is defined by the IoT config
         */
        class ConfigDriven(topic: String) : Topic(topic)
    }
}
