/*
 * Reads and writes Content as a JSON object of twelve named keys, using one delegate adapter per
 * value type obtained from the Moshi instance passed in. On read, each known key is decoded into a
 * local and its bit is cleared in an int mask, while unknown keys are skipped. When every key was
 * seen, the constructor is called directly. Otherwise Content's Kotlin defaults constructor is
 * found once by reflection, cached, and handed the mask so that absent keys take their default
 * values. On write, all twelve keys are emitted in a fixed order.
 */
package com.lornerel.lib.shadow.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Content>() {
    /**
     * The position of each name is the index selectName returns, so it must match both the when
     * branches in fromJson and the bit each branch clears: 'offset' is 0 and clears bit 0,
     * 'playing' is 11 and clears bit 11.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("offset",
        "paused", "pausedAt", "startTime", "adhocId", "routineId", "step", "alarmId", "alarms",
        "alarmIds", "requested", "playing")

    /**
     * One Long adapter serves offset, pausedAt, startTime, adhocId, routineId and alarmId; the
     * name argument is used by Moshi in error messages.
     */
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "offset")

    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "paused")

    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "step")

    /**
     * Built as List<Long> through Types so the element type is kept; shared by alarms and
     * alarmIds.
     */
    private val listOfLongAdapter: JsonAdapter<List<Long>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
            emptySet(), "alarms")

    private val requestedAdapter: JsonAdapter<Requested?> = moshi.adapter(Requested::class.java,
        emptySet(), "requested")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "playing")

    /**
     * Filled on the first read that misses a key and reused afterwards; volatile so other threads
     * see the cached value, and two threads racing at worst repeat the lookup.
     */
    @Volatile
    private var constructor: Constructor<Content>? = null

    override fun fromJson(reader: JsonReader): Content {
        var offset: Long? = null
        var paused: Boolean? = null
        var pausedAt: Long? = null
        var startTime: Long? = null
        var adhocId: Long? = null
        var routineId: Long? = null
        var step: Int? = null
        var alarmId: Long? = null
        var alarms: List<Long>? = null
        var alarmIds: List<Long>? = null
        var requested: Requested? = null
        var playing: String? = null
        // Starts with all 32 bits set, and each key read clears its own bit, so a bit still set
        // among the low 12 means that parameter was absent. A key given with an explicit null
        // still clears its bit, so null is passed instead of the default. Example: reading only
        // offset and step leaves 0xffffffbe.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for a name not listed.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both name and value must be consumed so the reader stays positioned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    offset = longAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    paused = booleanAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    pausedAt = longAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    startTime = longAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    adhocId = longAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    routineId = longAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    step = intAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    alarmId = longAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    alarms = listOfLongAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    alarmIds = listOfLongAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    requested = requestedAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    playing = stringAdapter.fromJson(reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffff000 means bits 0 to 11 were all cleared, so all twelve keys were present; a
        // repeated key clears the same bit again, and its last value wins.
        return if (mask == 0xfffff000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            Content(
                offset,
                paused,
                pausedAt,
                startTime,
                adhocId,
                routineId,
                step,
                alarmId,
                alarms,
                alarmIds,
                requested,
                playing
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructor ?: Content::class.java.getDeclaredConstructor(
                Long::class.javaObjectType,
                Boolean::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.javaObjectType,
                Long::class.javaObjectType,
                List::class.java,
                List::class.java,
                Requested::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructor = it }
            // The defaults constructor takes the twelve values, then the mask telling it which
            // ones to replace with defaults, then a marker argument passed as null.
            localConstructor.newInstance(
                offset,
                paused,
                pausedAt,
                startTime,
                adhocId,
                routineId,
                step,
                alarmId,
                alarms,
                alarmIds,
                requested,
                playing,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Content?) {
        // Null input is rejected here; callers that need null support wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order, each through the adapter used to read it, so when
        // nulls are serialized the output reads back with every bit cleared and takes the
        // direct-constructor path.
        writer.beginObject()
        writer.name("offset")
        longAdapter.toJson(writer, value.offset)
        writer.name("paused")
        booleanAdapter.toJson(writer, value.paused)
        writer.name("pausedAt")
        longAdapter.toJson(writer, value.pausedAt)
        writer.name("startTime")
        longAdapter.toJson(writer, value.startTime)
        writer.name("adhocId")
        longAdapter.toJson(writer, value.adhocId)
        writer.name("routineId")
        longAdapter.toJson(writer, value.routineId)
        writer.name("step")
        intAdapter.toJson(writer, value.step)
        writer.name("alarmId")
        longAdapter.toJson(writer, value.alarmId)
        writer.name("alarms")
        listOfLongAdapter.toJson(writer, value.alarms)
        writer.name("alarmIds")
        listOfLongAdapter.toJson(writer, value.alarmIds)
        writer.name("requested")
        requestedAdapter.toJson(writer, value.requested)
        writer.name("playing")
        stringAdapter.toJson(writer, value.playing)
        writer.endObject()
    }

    /**
     * Capacity 29 is the exact length: 21 for the prefix, 7 for Content and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Content").append(')')
    }
}
