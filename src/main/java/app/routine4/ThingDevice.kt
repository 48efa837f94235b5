/*
 * Extends the base device with a cloud thing name and an optional linked IoTDevice record. It also
 * collects the constants used to talk to such a device: characteristic UUIDs, short command codes,
 * and builders that turn a thing name into message topics. toString reports the concrete subclass
 * name together with the serial.
 */
package app.routine4

abstract class ThingDevice<STATE, SHADOW>(
    macAddress: String,
    ownerId: Long? = null,
    val thingName: String,
    var ioTDevice: IoTDevice? = null,
) : BaseDevice<STATE>(macAddress, ownerId) where STATE : BaseDevice.Properties {
    override fun toString(): String {
        return "${this::class.simpleName}(mac='$serial')"
    }

    /**
     * Each constant holds a characteristic UUID string; UART and JSON traffic each use separate
     * read and write entries.
     */
    enum class Characteristic(val uuid: String) {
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
     * Command strings are case-sensitive: WSS and WSs, like WSIR and WSIr, differ only by letter
     * case.
     */
    enum class DeviceCommand(val command: String) {
        GET_WIFI_NETWORKS("WGS"),
        SET_INTENT_REGISTRATION("WSIR"),
        SET_INTENT_WIFI_CONFIGURATION("WSIW"),
        SET_INTENT_RECOVERY_WIFI_CONFIGURATION("WSIr"),
        SET_SSID("WSS"),
        SET_SSID_PASSWORD("WSs"),
        REBOOT("RB");
    }

    /**
     * Builds a topic by applying the stored function to a thing name; subclasses may override
     * buildTopic.
     */
    open class TopicFactory(private val topicFunction: (String) -> String) {
        open fun buildTopic(thingName: String): String = topicFunction(thingName)

        object SeriesTopic : RequestResponseTopics({ "cyvoBex/$it/get/series" })
        object ActionTopic : RequestResponseTopics({ "cyvoBex/$it/action" })
        /**
         * The backslash keeps the dollar sign literal, so for thing abc this builds
         * $aws/things/abc/shadow/update.
         */
        object ShadowUpdateTopic : TopicFactory({ "\$aws/things/$it/shadow/update" })
        object ShadowAcceptedTopic : TopicFactory({ "\$aws/things/$it/shadow/update/accepted" })
        object ShadowDeltaTopic : TopicFactory({ "\$aws/things/$it/shadow/update/delta" })

        /**
         * This class is not itself a TopicFactory; callers use its requestTopic or responseTopic
         * instead of a base topic.
         */
        open class RequestResponseTopics(base: (String) -> String) {
            // For thing "abc", SeriesTopic.requestTopic builds cyvoBex/abc/get/series/request.
            val requestTopic = TopicFactory { base(it).toString() + "/request" }
            val responseTopic = TopicFactory { base(it).toString() + "/response" }
        }
    }
}
