/*
 * Reads and writes ShadowUpdate<T>. The nested state goes through a ShadowState<T> adapter,
 * version and timestamp go through a nullable Long adapter, and payload goes through a nullable
 * String adapter. fromJson collects the four values in any order. It builds the object with the
 * plain constructor when both version and timestamp were read, and through a cached reflective
 * default-argument constructor otherwise. payload is not a constructor parameter, so it is
 * assigned afterwards, and only if its key was present.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

internal class ShadowUpdateJsonAdapter<T>(
        moshi: Moshi,
        types: Array<out Type>
) : JsonAdapter<ShadowUpdate<T>>() {
    init {
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    public override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("ShadowUpdate").append(')')
    }

    private val options: JsonReader.Options =
            JsonReader.Options.of("state", "version", "timestamp", "payload")

    /**
     * Built from the ShadowState<T> type with this adapter's T, so the nested desired and reported
     * values are parsed as the same type.
     */
    private val stateAdapter: JsonAdapter<ShadowState<T>> =
            moshi.adapter<ShadowState<T>>(Types.newParameterizedType(ShadowState::class.java, types[0]),
                    emptySet(), "state")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "version")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "payload")

    public override fun fromJson(reader: JsonReader): ShadowUpdate<T> {
        var state: ShadowState<T>? = null
        var version: Long? = null
        var timestamp: Long? = null
        var payload: String? = null
        // mask0 follows the constructor parameters: reading version clears bit 1 and reading
        // timestamp clears bit 2. Bit 0 belongs to state, which has no default, so it is never
        // cleared. mask1 separately records whether payload was seen.
        var mask0 = -1
        var mask1 = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            // Unknown name, skip it.
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for state throws a JsonDataException here; a missing
                    // state key is caught after the loop by missingProperty.
                    state = stateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state", "state",
                            reader)
                }
                1 -> {
                    version = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0002.inv()
                }
                2 -> {
                    timestamp = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0004.inv()
                }
                3 -> {
                    payload = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 or 0x0000_0001
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // Example: reading both version and timestamp gives 0xFFFFFFF9. With only version read the
        // mask is 0xFFFFFFFD, so the reflective constructor runs and timestamp keeps its default.
        val result = if (mask0 == 0xFFFF_FFF9.toInt()) {
            @Suppress("UNCHECKED_CAST")
            ShadowUpdate(
                    state = state ?: throw Util.missingProperty("state", "state", reader),
                    version = version,
                    timestamp = timestamp
            ) as ShadowUpdate<T>
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
            (ShadowUpdate::class.java.getDeclaredConstructor(ShadowState::class.java,
                    Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<ShadowUpdate<T>>).also {
                this.constructorRef = it
            }
            localConstructor.newInstance(
                    state ?: throw Util.missingProperty("state", "state", reader),
                    version,
                    timestamp,
                    mask0,
                    /* DefaultConstructorMarker */ null
            )
        }
        // The payload is not a constructor parameter, so it is only set when it was read.
        if ((mask1 and 0x0000_0001) != 0) {
            result.payload = payload
        }

        return result
    }

    public override  fun toJson(writer: JsonWriter, value_: ShadowUpdate<T>?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are written, payload included, so a value read back keeps its payload; the
        // writer's serializeNulls setting decides whether null fields appear.
        writer.beginObject()
        writer.name("state")
        stateAdapter.toJson(writer, value_.state)
        writer.name("version")
        nullableLongAdapter.toJson(writer, value_.version)
        writer.name("timestamp")
        nullableLongAdapter.toJson(writer, value_.timestamp)
        writer.name("payload")
        nullableStringAdapter.toJson(writer, value_.payload)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<ShadowUpdate<T>>? = null
}
