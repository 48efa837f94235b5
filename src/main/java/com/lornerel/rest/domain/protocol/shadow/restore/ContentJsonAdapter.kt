/*
 * Decodes a JSON object into a Content and encodes a Content back into a JSON object, using Moshi.
 * Construction is given a Moshi instance, from which it takes one adapter per value type; Long
 * fields share one adapter and the two alarm lists share another. fromJson matches each key
 * against a fixed name table, reads the value with the matching adapter and records which keys
 * appeared in a bitmask. When keys are missing, that mask picks Kotlin's default-argument
 * constructor, found by reflection and cached in a volatile field. toJson always writes the twelve
 * names in table order.
 */
package com.lornerel.rest.domain.protocol.shadow.restore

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
     * The position of each name here is the index selectName returns, so it must match the when
     * branches in fromJson and the bit each branch clears: index n clears bit 1 shl n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("offset", "paused", "pausedAt",
            "startTime", "adhocId", "routineId", "step", "alarmId", "alarms", "alarmIds",
            "requested", "playing")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "offset")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "paused")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "step")

    /**
     * Elements are read as boxed Long, so a list holds Long objects rather than primitives.
     */
    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
            emptySet(), "alarms")

    private val nullableRequestedAdapter: JsonAdapter<Requested?> =
            moshi.adapter(Requested::class.java, emptySet(), "requested")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "playing")

    /**
     * Looked up on the first decode that lacks a key. Two threads may both look it up and both
     * store it, which yields the same constructor; volatile makes the stored value visible to
     * other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Content>? = null

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Content").append(')')
    }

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
        // All bits start set, and each key that is read clears its own bit. A key that is present
        // with a JSON null still clears its bit, so null is passed explicitly rather than left to
        // the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one and its bit stays
            // cleared.
            when (reader.selectName(options)) {
                0 -> {
                    offset = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    paused = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    pausedAt = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    startTime = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    adhocId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    routineId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    step = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    alarmId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    alarms = nullableListOfLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    alarmIds = nullableListOfLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    requested = nullableRequestedAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    playing = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
                -1 -> {
                    // Unknown keys are dropped together with their values, whatever their nesting,
                    // so unlisted fields never fail the decode.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Requires the object to be fully consumed; a reader positioned elsewhere makes this
        // throw.
        reader.endObject()
        // All twelve properties were present, so no defaults are needed
        if (mask0 == 0xfffff000.toInt()) {
            return Content(
                    offset = offset,
                    paused = paused,
                    pausedAt = pausedAt,
                    startTime = startTime,
                    adhocId = adhocId,
                    routineId = routineId,
                    step = step,
                    alarmId = alarmId,
                    alarms = alarms,
                    alarmIds = alarmIds,
                    requested = requested,
                    playing = playing
                  )
        } else {
            // Copying the field into a local means the null check and the call use the same
            // reference, even if another thread writes the field meanwhile.
            var localConstructorRef = constructorRef
            if (localConstructorRef == null) {
                // This is the constructor Kotlin provides for default arguments: the twelve
                // properties, then an Int bitmask, then a marker parameter.
                localConstructorRef =
                        Content::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                        Boolean::class.javaObjectType, Long::class.javaObjectType,
                        Long::class.javaObjectType, Long::class.javaObjectType,
                        Long::class.javaObjectType, Int::class.javaObjectType,
                        Long::class.javaObjectType, List::class.java, List::class.java,
                        Requested::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructorRef
            }
            // For example, if only "offset" and "playing" arrived, bits 0 and 11 are cleared and
            // mask0 is 0xFFFFF7FE. Every bit still set tells the constructor to use that
            // property's default, which for Content is null. The trailing null fills the marker
            // parameter.
            return localConstructorRef.newInstance(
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
                    mask0,
                    null
                  )
        }
    }

    override fun toJson(writer: JsonWriter, value: Content?) {
        // Only a non-null Content can be written; wrapping this adapter with nullSafe() makes a
        // null value be written as JSON null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every name is written even when its value is null. With Moshi's JsonWriter, such a pair
        // is omitted unless serializeNulls is enabled.
        writer.name("offset")
        nullableLongAdapter.toJson(writer, value.offset)
        writer.name("paused")
        nullableBooleanAdapter.toJson(writer, value.paused)
        writer.name("pausedAt")
        nullableLongAdapter.toJson(writer, value.pausedAt)
        writer.name("startTime")
        nullableLongAdapter.toJson(writer, value.startTime)
        writer.name("adhocId")
        nullableLongAdapter.toJson(writer, value.adhocId)
        writer.name("routineId")
        nullableLongAdapter.toJson(writer, value.routineId)
        writer.name("step")
        nullableIntAdapter.toJson(writer, value.step)
        writer.name("alarmId")
        nullableLongAdapter.toJson(writer, value.alarmId)
        writer.name("alarms")
        nullableListOfLongAdapter.toJson(writer, value.alarms)
        writer.name("alarmIds")
        nullableListOfLongAdapter.toJson(writer, value.alarmIds)
        writer.name("requested")
        nullableRequestedAdapter.toJson(writer, value.requested)
        writer.name("playing")
        nullableStringAdapter.toJson(writer, value.playing)
        writer.endObject()
    }
}
