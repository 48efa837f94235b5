/*
 * Reads and writes MutableObvaLor JSON objects with seven keys, using a bit mask to track which
 * defaulted fields were present so that absent ones take their Kotlin defaults. When all defaulted
 * fields were read, fromJson calls the constructor directly. Otherwise it calls the synthetic
 * defaults constructor through reflection and caches it in constructorRef. toJson writes all seven
 * keys in a fixed order.
 */
package com.lornerel.lib.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.time.LocalDateTime

import java.lang.reflect.Constructor

@Suppress("unused")
class MutableObvaLorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MutableObvaLor>() {
    /**
     * The indexes 0 to 6 that selectName returns follow this order and match the constructor
     * parameter positions used for the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "name", "active",
        "enabled", "displayOrder", "startTime", "endTime"
    )

    @Volatile
    private var constructorRef: Constructor<MutableObvaLor>? =
        null
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(), "id"
    )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(), "name"
        )
    /**
     * Shared by active and enabled; it uses the boxed type because both fields are nullable.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(), "active"
        )
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(), "displayOrder"
        )
    /**
     * Shared by startTime and endTime. Moshi has no built-in LocalDateTime adapter, so one must be
     * registered on the Moshi instance passed in.
     */
    private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> =
        moshi.adapter(
            LocalDateTime::class.java,
            emptySet(), "startTime"
        )

    override fun fromJson(reader: JsonReader): MutableObvaLor {
        var result0: Long? = null
        var result1: String? = null
        var result2: Boolean? = null
        var result3: Boolean? = null
        var result4: Int? = null
        var result5: LocalDateTime? = null
        var result6: LocalDateTime? = null
        // All bits start set, which means "use the default". Reading parameter i clears bit i, so
        // bits 2 to 6 track active, enabled, displayOrder, startTime and endTime.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    result0 = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    result1 = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    result2 = nullableBooleanAdapter.fromJson(reader)
                    // Clears bit 2 (value 4). A JSON null still counts as present, so the field
                    // gets null rather than its default, which here is also null.
                    mask0 = mask0 and -0x5
                }

                3 -> {
                    result3 = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and -0x9
                }

                4 -> {
                    result4 = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and -0x11
                }

                5 -> {
                    result5 = nullableLocalDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and -0x21
                }

                6 -> {
                    result6 = nullableLocalDateTimeAdapter.fromJson(reader)
                    mask0 = mask0 and -0x41
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -125 is -1 with bits 2 to 6 cleared (4+8+16+32+64 = 124), meaning all five defaulted
        // fields were read. For example, reading only active leaves mask0 at -5, so the reflective
        // path runs.
        if (mask0 == -125) {
            // All parameters with defaults are set, invoke the constructor directly
            return MutableObvaLor(
                id = result0 ?: throw Util.missingProperty("id", "id", reader),
                name = result1,
                active = result2,
                enabled = result3,
                displayOrder = result4,
                startTime = result5,
                endTime = result6
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<MutableObvaLor> =
                this.constructorRef
                    ?: MutableObvaLor::class.java.getDeclaredConstructor(
                        Long::class.javaPrimitiveType!!,
                        String::class.java,
                        Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        Int::class.javaObjectType,
                        LocalDateTime::class.java,
                        LocalDateTime::class.java,
                        Int::class.javaPrimitiveType!!,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also {
                        this.constructorRef = it
                    }
            // id has no default, so its absence throws on this path too.
            val arg0 = result0 ?: throw Util.missingProperty("id", "id", reader)
            // The mask tells the synthetic constructor which parameters to replace with their
            // defaults. name has no default, so it receives result1 as is, which is null when the
            // key was absent.
            return localConstructor.newInstance(
                arg0,
                result1,
                result2,
                result3,
                result4,
                result5,
                result6,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: MutableObvaLor?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written even when its value is null; whether null entries appear in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("active")
        nullableBooleanAdapter.toJson(writer, value.active)
        writer.name("enabled")
        nullableBooleanAdapter.toJson(writer, value.enabled)
        writer.name("displayOrder")
        nullableIntAdapter.toJson(writer, value.displayOrder)
        writer.name("startTime")
        nullableLocalDateTimeAdapter.toJson(writer, value.startTime)
        writer.name("endTime")
        nullableLocalDateTimeAdapter.toJson(writer, value.endTime)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("MutableObvaLor").append(')')
    }
}
