/*
 * Converts Logs to and from a JSON object with the keys deviceInfo and events, using element
 * adapters obtained from Moshi. Reading records in a bit mask which keys were present. If both
 * were present, the plain constructor is called; otherwise a cached reflective constructor
 * receives the mask so Logs can supply the missing values.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LogsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Logs>() {
    /**
     * The index of each name is the value selectName returns below, so reordering these names
     * changes which branch handles each key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceInfo", "events")

    private val nullableDeviceInfoAdapter: JsonAdapter<Logs.DeviceInfo?> =
        moshi.adapter<Logs.DeviceInfo?>(Logs.DeviceInfo::class.java, emptySet(), "deviceInfo")

    private val listOfLogAdapter: JsonAdapter<List<Log>> =
        moshi.adapter<List<Log>>(Types.newParameterizedType(List::class.java, Log::class.java), emptySet(), "events")

    /**
     * Looked up on the first fallback read and reused after that; if two threads race, each stores
     * the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Logs>? = null

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Logs").append(')')
    }

    override fun fromJson(reader: JsonReader): Logs {
        var deviceInfo: Logs.DeviceInfo? = null
        var events: List<Log>? = null
        // All bits start set: bit 0 stands for deviceInfo and bit 1 for events, and a bit is
        // cleared once its key is read, even when deviceInfo is JSON null. For JSON holding only
        // events, 0xffffffff and 0xfffffffd gives 0xfffffffd, which is not the full match.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    deviceInfo = nullableDeviceInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    events = listOfLogAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "events",
                        "events",
                        reader,
                    )
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        return if (mask0 == 0xfffffffc.toInt()) {
            Logs(
                deviceInfo = deviceInfo,
                events = events!!,
            )
        } else {
            // Kotlin's default-argument constructor takes the mask as its extra Int and fills a
            // default for each parameter whose bit is still set; the trailing null fills the
            // marker slot.
            val localConstructor: Constructor<Logs> = this.constructorRef ?: Logs::class.java.getDeclaredConstructor(
                Logs.DeviceInfo::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
            localConstructor.newInstance(
                deviceInfo,
                events,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Logs?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceInfo")
        nullableDeviceInfoAdapter.toJson(writer, value_.deviceInfo)
        writer.name("events")
        listOfLogAdapter.toJson(writer, value_.events)
        writer.endObject()
    }
}
