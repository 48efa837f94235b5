/*
 * Models a device reached through an IoT thing name, adding to BaseDevice the thing name and an
 * optional bound IoTDevice, and groups the fixed protocol constants such devices use. Topic
 * builders turn a thing name into a topic string, either directly or as request and response pairs
 * built on one shared base. The GATT enums carry service and characteristic UUID strings, and
 * TXCommand carries short command strings. toString reports only the subclass name and MAC
 * address.
 */
package co.vallenor.rest.domain.device

import com.lornerel.lib.domain.model.iot.IoTDevice

/**
 * IoT-backed device identified by its thing name, optionally bound to an [IoTDevice].
 */
abstract class HBIoTDevice<STATE : BaseDevice.DeviceState, SHADOW>(
    macAddress: String,
    ownerId: Long? = null,
    val thingName: String,
    var ioTDevice: IoTDevice? = null
) : BaseDevice<STATE>(macAddress, ownerId) {
    /**
     * Wraps a function from thing name to topic; buildTopic just applies it, and both class and
     * method are open so subclasses can change how topics are built.
     */
    open class TopicBuilder(
        private val topicFunction: (thingName: String) -> String
    ) {
        open fun buildTopic(thingName: String): String {
            return topicFunction(thingName)
        }

        open class RequestResponseTopics(
            base: (thingName: String) -> String
        ) {
            /**
             * Both topics share the base and differ only by suffix, e.g. thing "abc" gives
             * cyvoBex/abc/action/request and cyvoBex/abc/action/response.
             */
            val request: TopicBuilder = TopicBuilder { base(it) + "/request" }
            val response: TopicBuilder = TopicBuilder { base(it) + "/response" }
        }

        object ActionTopic: RequestResponseTopics({ "cyvoBex/${it}/action" })

        /**
         * For thing abc, the request topic is cyvoBex/abc/get/series/request and the response is
         * cyvoBex/abc/get/series/response.
         */
        object SeriesTopic: RequestResponseTopics({ "cyvoBex/${it}/get/series" })

        object DeviceEventTopic: TopicBuilder({ "cyvoBex/${it}/dt/event" })

        /**
         * The backslash stops Kotlin from reading $aws as a template, so thing abc gives the
         * literal $aws/things/abc/shadow/update.
         */
        object ShadowUpdateTopic: TopicBuilder({ "\$aws/things/${it}/shadow/update" })

        object ShadowUpdateAcceptedTopic: TopicBuilder({ "\$aws/things/${it}/shadow/update/accepted" })

        object ShadowUpdateDeltaTopic: TopicBuilder({ "\$aws/things/${it}/shadow/update/delta" })
    }

    enum class GattService(val uuid: String) {
        BATTERY("0000180f-0000-1000-8000-00805f9b34fb"),
        DEVICE_INFO("0000180a-0000-1000-8000-00805f9b34fb"),
        REST_PLUS_COMMUNICATION("02340000-5efd-47eb-9c1a-de53f7a2b232")
    }

    enum class GattCharacteristic(val uuid: String) {
        BATTERY("00002a19-0000-1000-8000-00805f9b34fb"),
        MODEL("00002a24-0000-1000-8000-00805f9b34fb"),
        SERIAL("00002a25-0000-1000-8000-00805f9b34fb"),
        HARDWARE("00002a27-0000-1000-8000-00805f9b34fb"),
        FIRMWARE("00002a26-0000-1000-8000-00805f9b34fb"),
        MANUFACTURER("00002a29-0000-1000-8000-00805f9b34fb"),
        UART_READ("02340002-5efd-47eb-9c1a-de53f7a2b232"),
        UART_WRITE("02340001-5efd-47eb-9c1a-de53f7a2b232"),
        JSON_READ("02340004-5efd-47eb-9c1a-de53f7a2b232"),
        JSON_WRITE("02340003-5efd-47eb-9c1a-de53f7a2b232");
    }

    /**
     * Each entry holds the raw command string, and letter case matters: WSIR and WSIr differ only
     * by the case of their last letter.
     */
    enum class TXCommand(
        val command: String
    ) {
        GET_WIFI_NETWORKS("WGS"),
        SET_INTENT_REGISTRATION("WSIR"),
        SET_INTENT_WIFI_CONFIGURATION("WSIW"),
        SET_INTENT_RECOVERY_WIFI_CONFIGURATION("WSIr"),
        SET_SSID("WSS"),
        SET_SSID_PASSWORD("WSs"),
        REBOOT("RB");
    }

    /**
     * Uses the runtime class name, so a subclass named Foo prints Foo(mac='...'); the thing name
     * and owner are left out.
     */
    override fun toString(): String {
        return "${this::class.simpleName}(mac='$macAddress')"
    }
}
