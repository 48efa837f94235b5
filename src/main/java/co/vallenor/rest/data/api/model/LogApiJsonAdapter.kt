/*
 * Converts LogApi values to and from JSON objects for Moshi. The constructor gets one adapter per
 * field type from the given Moshi. fromJson walks the object's keys, matches each against the
 * options table by index, hands the value to the matching adapter, and builds a LogApi once the
 * object closes. category, level and timestamp are required; the other fields may stay null.
 * toJson writes all sixteen keys in a fixed order through the same adapters.
 */
package co.vallenor.rest.data.api.model

import app.tracking.AnalyticsEvent
import app.tracking.ShadowState2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LogApiJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LogApi>() {
    /**
     * selectName returns a key's position in this table, so the when branches in fromJson must
     * follow this order. Inserting a key shifts every later index: adding one before "os" would
     * send os values to the osVersion branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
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
        "shadowData",
    )

    /**
     * One String adapter serves all eleven string fields, for both reading and writing.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "event",
    )

    private val categoryAdapter: JsonAdapter<AnalyticsEvent.EventCategory> = moshi.adapter(
        AnalyticsEvent.EventCategory::class.java,
        emptySet(),
        "category",
    )

    private val levelAdapter: JsonAdapter<AnalyticsEvent.EventLevel> = moshi.adapter(
        AnalyticsEvent.EventLevel::class.java,
        emptySet(),
        "level",
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "timestamp",
    )

    /**
     * This adapter is looked up with the boxed Long type, unlike longAdapter's primitive type, so
     * memberId can hold a JSON null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "memberId",
    )

    private val shadowTypeAdapter: JsonAdapter<ShadowState2> = moshi.adapter(
        ShadowState2::class.java,
        emptySet(),
        "shadowType",
    )

    override fun fromJson(reader: JsonReader): LogApi {
        var event: String? = null
        var message: String? = null
        var category: AnalyticsEvent.EventCategory? = null
        var level: AnalyticsEvent.EventLevel? = null
        var timestamp: Long? = null
        var os: String? = null
        var osVersion: String? = null
        var appVersion: String? = null
        var phoneHardware: String? = null
        var memberId: Long? = null
        var source: String? = null
        var phoneId: String? = null
        var firmware: String? = null
        var hardware: String? = null
        var shadowType: ShadowState2? = null
        var shadowData: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // Duplicate keys are not rejected; a later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> event = stringAdapter.fromJson(reader)
                1 -> message = stringAdapter.fromJson(reader)
                // A category that is present but null fails at once through unexpectedNull. A
                // missing key is caught only after endObject, by missingProperty, so the two cases
                // raise different errors.
                2 -> category = categoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "category",
                    "category",
                    reader,
                )
                3 -> level = levelAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "level",
                    "level",
                    reader,
                )
                4 -> timestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "timestamp",
                    "timestamp",
                    reader,
                )
                5 -> os = stringAdapter.fromJson(reader)
                6 -> osVersion = stringAdapter.fromJson(reader)
                7 -> appVersion = stringAdapter.fromJson(reader)
                8 -> phoneHardware = stringAdapter.fromJson(reader)
                9 -> memberId = nullableLongAdapter.fromJson(reader)
                10 -> source = stringAdapter.fromJson(reader)
                11 -> phoneId = stringAdapter.fromJson(reader)
                12 -> firmware = stringAdapter.fromJson(reader)
                13 -> hardware = stringAdapter.fromJson(reader)
                14 -> shadowType = shadowTypeAdapter.fromJson(reader)
                15 -> shadowData = stringAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume an unmatched name, so both the name and its
                    // value must be skipped. Unknown keys are therefore ignored rather than
                    // causing a failure.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments are positional, so their order must match LogApi's constructor. The three
        // required locals are checked here, after the whole object has been read.
        return LogApi(
            event,
            message,
            category ?: throw Util.missingProperty("category", "category", reader),
            level ?: throw Util.missingProperty("level", "level", reader),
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
        )
    }

    override fun toJson(writer: JsonWriter, value: LogApi?) {
        // A null LogApi is refused here rather than written as JSON null; callers who need that
        // use nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("event")
        // Null fields are passed to their adapters too. Whether a null appears in the output or
        // its key is dropped depends on the writer's serializeNulls setting.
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
        nullableLongAdapter.toJson(writer, value.memberId)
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

    /**
     * A capacity of 28 is the exact length of the result: 21 characters for the prefix, 6 for
     * LogApi and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(")
        append("LogApi")
        append(')')
    }
}
