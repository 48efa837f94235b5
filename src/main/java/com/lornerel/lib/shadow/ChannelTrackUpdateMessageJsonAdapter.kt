/*
 * Converts ChannelTrackUpdateMessage to and from JSON objects with Moshi. fromJson reads names in
 * any order through the options table and hands each value to a per-type adapter. It also tracks
 * in a bit mask which optional parameters appeared. When both optional fields were seen it calls
 * the constructor directly; otherwise it calls the Kotlin defaults constructor, which is found
 * once by reflection and cached in constructorRef. toJson writes the five fields in a fixed order.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ChannelTrackUpdateMessageJsonAdapter(moshi: Moshi) :
    JsonAdapter<ChannelTrackUpdateMessage>() {
    /**
     * The position of each name here is the number matched by the when branches in fromJson, so
     * reordering these names breaks the mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("env", "routineId", "contentId",
            "step", "itemId")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, setOf(),
            "env")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, setOf(),
            "routineId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, setOf(),
            "step")

    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, setOf(), "itemId")

    /**
     * Filled on the first use of the defaults path; volatile so that a constructor stored by one
     * thread is seen by the others.
     */
    @Volatile
    private var constructorRef: Constructor<ChannelTrackUpdateMessage>? = null

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ChannelTrackUpdateMessage").append(')')
    }

    override fun fromJson(reader: JsonReader): ChannelTrackUpdateMessage {
        var env: String? = null
        var routineId: Long? = null
        var contentId: Long? = null
        var step: Int? = null
        var itemId: Long? = null
        // Starts with all bits set; bit 0 stands for env and bit 4 for itemId, and each is cleared
        // when its name is read, even if the value is null.
        var mark: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    env = stringAdapter.fromJson(reader)
                    mark = mark and 1.inv()
                }
                // A JSON null here throws; an absent name is caught later as a missing property. A
                // repeated name keeps the last value.
                1 -> {
                    routineId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("routineId",
                            "routineId", reader)
                }
                2 -> {
                    contentId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
                            "contentId", reader)
                }
                3 -> {
                    step = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("step", "step", reader)
                }
                4 -> {
                    itemId = nullableLongAdapter.fromJson(reader)
                    mark = mark and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffffee has every bit set except 0 and 4, which means both optional fields appeared.
        // Example: if only env is read, mark is 0xfffffffe, so bit 4 stays set and the defaults
        // constructor supplies itemId's default.
        if (mark == 0xffffffee.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ChannelTrackUpdateMessage(
                env = env,
                routineId = routineId ?: throw Util.missingProperty("routineId", "routineId", reader),
                contentId = contentId ?: throw Util.missingProperty("contentId", "contentId", reader),
                step = step ?: throw Util.missingProperty("step", "step", reader),
                itemId = itemId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ChannelTrackUpdateMessage> =
                    this.constructorRef ?:
                    ChannelTrackUpdateMessage::class.java.getDeclaredConstructor(String::class.java,
                    Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Long::class.javaObjectType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // Set bits in mark tell the synthetic constructor which parameters take their declared
            // defaults; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                /* env = */env,
                /* routineId = */routineId ?: throw Util.missingProperty("routineId", "routineId", reader),
                /* contentId = */contentId ?: throw Util.missingProperty("contentId", "contentId", reader),
                /* step = */step ?: throw Util.missingProperty("step", "step", reader),
                /* itemId = */itemId,
                /* mark = */mark,
                /* DefaultConstructorMarker = */null
            )
        }
    }

    /**
     * A null value is rejected rather than written. Nullable env and itemId are passed to their
     * adapters, and the writer's serializeNulls setting decides whether a null pair is emitted.
     */
    override fun toJson(writer: JsonWriter, value_: ChannelTrackUpdateMessage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("env")
        stringAdapter.toJson(writer, value_.env)
        writer.name("routineId")
        longAdapter.toJson(writer, value_.routineId)
        writer.name("contentId")
        longAdapter.toJson(writer, value_.contentId)
        writer.name("step")
        intAdapter.toJson(writer, value_.step)
        writer.name("itemId")
        nullableLongAdapter.toJson(writer, value_.itemId)
        writer.endObject()
    }
}
