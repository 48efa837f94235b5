/*
 * Reads and writes LogMqtt as a JSON object through Moshi, delegating each value to a per-type
 * adapter fetched once when the adapter is built. fromJson collects fields in any order, rejects
 * an explicit null for category, level or timestamp, and tracks in a bit mask which defaulted
 * properties appeared. When all of them appeared, it calls the primary constructor. Otherwise it
 * passes the mask to the Kotlin defaults constructor, looked up once by reflection and cached, so
 * absent fields take their declared defaults. toJson writes all sixteen keys in declaration order.
 */
package com.lornerel.lib.domain.protocol.shadow

import app.tracking.AnalyticsEvent
import app.tracking.ShadowState2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Writes out [LogMqtt] as JSON.
 */
class LogMqttJsonAdapter(moshi: Moshi) : JsonAdapter<LogMqtt>() {
    /**
     * Position in this list is the index selectName returns, and the when branches, the mask bit
     * (1 shl index) and the reflective parameter order all depend on it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "event",
            "message",
            "category",
            "level",
            "timestamp",
            "os",
            "osVersion",
            "appVersion",
            "phoneHardware",
            "memberId",
            "source",
            "phoneId",
            "firmware",
            "hardware",
            "shadowType",
            "shadowData"
        )

    /**
     * Shared by all eleven String? properties.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java, emptySet(),
            "event"
        )

    private val categoryAdapter: JsonAdapter<AnalyticsEvent.EventCategory> =
        moshi.adapter(
            AnalyticsEvent.EventCategory::class.java, emptySet(),
            "category"
        )

    private val levelAdapter: JsonAdapter<AnalyticsEvent.EventLevel> =
        moshi.adapter(
            AnalyticsEvent.EventLevel::class.java, emptySet(),
            "level"
        )

    /**
     * Primitive long adapter for the required timestamp; memberId uses the boxed adapter below
     * because it may be null.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.java, emptySet(),
            "timestamp"
        )

    private val longObjectAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType, emptySet(),
            "memberId"
        )

    private val shadowTypeAdapter: JsonAdapter<ShadowState2?> =
        moshi.adapter(
            ShadowState2::class.java, emptySet(),
            "shadowType"
        )

    /**
     * Caches the reflectively found defaults constructor; a race between threads only repeats the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LogMqtt>? = null

    override fun fromJson(reader: JsonReader): LogMqtt? {
        reader.beginObject()
        var event: String? = null
        var message: String? = null
        var category: AnalyticsEvent.EventCategory? = null
        var level: AnalyticsEvent.EventLevel? = null
        var timestamp: Long? = null
        var os: String? = null
        var osVersion: String? = null
        var appVersion: String? =
            null
        var phoneHardware: String? = null
        var memberId: Long? =
            null
        var source: String? = null
        var phoneId: String? = null
        var firmware: String? = null
        var hardware: String? = null
        var shadowType: ShadowState2? = null
        var shadowData: String? = null
        // Bit i stands for option index i; starting at -1 marks every parameter as absent until it
        // is read.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    event = stringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    message = stringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                // category has no default, so its bit 2 is never cleared; its presence is checked
                // after the loop through the null local instead.
                2 -> {
                    category = categoryAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here, while a key that never appears is
                    // reported as a missing property after the loop.
                    if (category == null) {
                        throw Util.unexpectedNull(
                            "category", "category",
                            reader
                        )
                    }
                }

                3 -> {
                    level = levelAdapter.fromJson(reader)
                    if (level == null) {
                        throw Util.unexpectedNull(
                            "level", "level", reader
                        )
                    }
                    // level is non-null but defaulted: a null value throws above, while leaving
                    // the key out keeps bit 3 set so the constructor picks INFO.
                    mask = mask and 8.inv()
                }

                // Like category, timestamp has no default, so bit 4 stays set and only the null
                // local shows whether it was read.
                4 -> {
                    timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull(
                            "timestamp", "timestamp", reader
                        )
                    }
                }

                5 -> {
                    os = stringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    osVersion = stringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }

                7 -> {
                    appVersion = stringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }

                8 -> {
                    phoneHardware = stringAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }

                9 -> {
                    memberId = longObjectAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }

                10 -> {
                    source = stringAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }

                11 -> {
                    phoneId = stringAdapter.fromJson(reader)
                    mask = mask and 0x800.inv()
                }

                12 -> {
                    firmware = stringAdapter.fromJson(reader)
                    mask = mask and 0x1000.inv()
                }

                13 -> {
                    hardware = stringAdapter.fromJson(reader)
                    mask = mask and 0x2000.inv()
                }

                14 -> {
                    shadowType = shadowTypeAdapter.fromJson(reader)
                    mask = mask and 0x4000.inv()
                }

                15 -> {
                    shadowData = stringAdapter.fromJson(reader)
                    mask = mask and 0x8000.inv()
                }

                -1 -> {
                    // Unknown names are skipped together with their whole value, so extra fields
                    // in the input are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every defaulted property was read, so the primary constructor can be used directly.
        if (mask == 0xffff0014.toInt()) {
            // The mask never records category or timestamp, so either may still be null here if
            // its key never appeared.
            if (category == null) {
                throw Util.missingProperty("category", "category", reader)
            }
            // The cast on level holds because bit 3 is cleared only after a non-null level was
            // read.
            return LogMqtt(
                event,
                message,
                category,
                level as AnalyticsEvent.EventLevel,
                timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
                os,
                osVersion,
                appVersion,
                phoneHardware,
                memberId,
                source,
                phoneId,
                firmware,
                hardware,
                shadowType,
                shadowData
            )
        }
        // Example: an object with only event, category and timestamp leaves mask at 0xfffffffe;
        // bit 3 is still set, so level becomes INFO, and the other absent fields become null.
        var localConstructor: Constructor<LogMqtt>? = constructorRef
        if (localConstructor == null) {
            // The types mirror LogMqtt's sixteen properties in order, with primitive long for
            // timestamp and boxed Long for memberId, then the Int mask and the defaults marker;
            // any change to the data class must be repeated here and in options.
            localConstructor =
                LogMqtt::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    AnalyticsEvent.EventCategory::class.java,
                    AnalyticsEvent.EventLevel::class.java,
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Long::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    ShadowState2::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
            constructorRef = localConstructor
        }
        // A null level is acceptable here because its bit 3 is then set and the constructor uses
        // INFO; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            event,
            message,
            category ?: throw Util.missingProperty("category", "category", reader),
            level,
            timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            os,
            osVersion,
            appVersion,
            phoneHardware,
            memberId,
            source,
            phoneId,
            firmware,
            hardware,
            shadowType,
            shadowData,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: LogMqtt?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in options order, whatever its value is, so output field order
        // matches the input key list.
        writer.beginObject()
        writer.name("event")
        stringAdapter.toJson(writer, value.event)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("category")
        categoryAdapter.toJson(writer, value.category)
        writer.name("level")
        levelAdapter.toJson(writer, value.level)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("os")
        stringAdapter.toJson(writer, value.os)
        writer.name("osVersion")
        stringAdapter.toJson(writer, value.osVersion)
        writer.name("appVersion")
        stringAdapter.toJson(writer, value.appVersion)
        writer.name("phoneHardware")
        stringAdapter.toJson(writer, value.phoneHardware)
        writer.name("memberId")
        longObjectAdapter.toJson(writer, value.memberId)
        writer.name("source")
        stringAdapter.toJson(writer, value.source)
        writer.name("phoneId")
        stringAdapter.toJson(writer, value.phoneId)
        writer.name("firmware")
        stringAdapter.toJson(writer, value.firmware)
        writer.name("hardware")
        stringAdapter.toJson(writer, value.hardware)
        writer.name("shadowType")
        shadowTypeAdapter.toJson(writer, value.shadowType)
        writer.name("shadowData")
        stringAdapter.toJson(writer, value.shadowData)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 29 fits the result exactly: 21 characters of prefix, 7 for LogMqtt and 1 for
        // the closing parenthesis.
        val sb = StringBuilder(29)
        sb.append("GeneratedJsonAdapter(").append("LogMqtt").append(')')
        return sb.toString()
    }
}
