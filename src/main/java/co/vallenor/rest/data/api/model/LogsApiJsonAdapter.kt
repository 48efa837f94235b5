/*
 * Reads and writes LogsApi objects, whose two fields have Kotlin defaults. fromJson records in a
 * bitmask which keys were present. If both were, it calls the normal constructor. Otherwise it
 * finds Kotlin's defaults constructor by reflection, caches it, and passes the mask so that absent
 * fields take their defaults. toJson writes both keys in order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LogsApiJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LogsApi>() {
    private val options: JsonReader.Options = JsonReader.Options.of("deviceInfo", "events")

    private val deviceInfoAdapter: JsonAdapter<LogsApi.DeviceInfo?> = moshi.adapter(
        LogsApi.DeviceInfo::class.java,
        emptySet(),
        "deviceInfo",
    )

    private val eventsAdapter: JsonAdapter<List<LogApi>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, LogApi::class.java),
        emptySet(),
        "events",
    )

    @Volatile
    private var constructorRef: Constructor<LogsApi>? = null

    override fun fromJson(reader: JsonReader): LogsApi {
        var deviceInfo: LogsApi.DeviceInfo? = null
        var events: List<LogApi>? = null
        // Every bit starts set, meaning "use the default". Bit 0 is cleared when deviceInfo is
        // read, and bit 1 when events is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    deviceInfo = deviceInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv() and 0xffffffff.toInt()
                }
                1 -> {
                    events = eventsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("events", "events", reader)
                    mask0 = mask0 and 0x2.inv() and 0xffffffff.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With both keys present, the mask is 0xfffffffc. events!! cannot fail here, because bit 1
        // is cleared only after a non-null assignment. With only events present, the mask stays
        // 0xfffffffd and deviceInfo falls back to null.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return LogsApi(
                deviceInfo = deviceInfo,
                events = events!!,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<LogsApi> = this.constructorRef ?: (LogsApi::class.java.getDeclaredConstructor(
                LogsApi.DeviceInfo::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it })
            // The mask and the trailing null fill the two extra parameters that the defaults
            // constructor's signature requires.
            return localConstructor.newInstance(
                deviceInfo,
                events,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: LogsApi?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceInfo")
        deviceInfoAdapter.toJson(writer, value.deviceInfo)

        writer.name("events")
        eventsAdapter.toJson(writer, value.events)

        writer.endObject()
    }

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(")
        append("LogsApi")
        append(')')
    }
}
