/*
 * Reads and writes HatchServiceResponse JSON with Moshi, handing the payload to an adapter built
 * for the single type argument T. fromJson walks the object once, matches keys against a fixed
 * options list, and records in a bitmask which defaulted parameters were seen. When both token and
 * errorCode appear, the public constructor is called. Otherwise a cached reflective constructor
 * receives the mask so the missing ones get their defaults. toJson writes the five fields in
 * declaration order.
 */
package com.lornerel.lib.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.lang.reflect.Type

class HatchServiceResponseJsonAdapter<T>(moshi: Moshi, types: Array<out Type>)
    : JsonAdapter<HatchServiceResponse<T>>() {
    init {
        // Exactly one type argument is required because the payload adapter is built from
        // types[0].
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    /**
     * Indices 0 to 4 here are the when branches in fromJson; keys not in this list select -1.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("status", "message", "payload", "token", "errorCode")

    /**
     * Shared by status and message, which must both be non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "status")

    private val nullableTNullableAnyAdapter: JsonAdapter<T?> =
            moshi.adapter(types[0], emptySet(), "payload")

    /**
     * Shared by token and errorCode, both nullable.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "token")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("HatchServiceResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): HatchServiceResponse<T> {
        var status: String? = null
        var message: String? = null
        var payload: T? = null
        var token: String? = null
        var errorCode: String? = null
        // Starts with every bit set; a set bit n means constructor parameter n was absent. Only
        // token (bit 3) and errorCode (bit 4) have defaults, so only their branches clear bits.
        var mask1 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = stringAdapter.fromJson(reader)
                    // An explicit JSON null fails here with unexpectedNull; a key that never
                    // appears fails later with missingProperty.
                    if (status == null) {
                        throw Util.unexpectedNull(
                                "status", "status", reader)
                    }
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw Util.unexpectedNull(
                                "message", "message", reader)
                    }
                }
                // Payload has no default, so a missing or null value just leaves it null and
                // clears no bit.
                2 ->
                    payload = nullableTNullableAnyAdapter.fromJson(reader)
                3 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    // Clears bit 3 (0x8); seeing the key counts even when its value is null.
                    mask1 = mask1 and 0xfffffff7.toInt()
                }
                4 -> {
                    errorCode = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe7 is -1 with bits 3 and 4 cleared, meaning both token and errorCode keys were
        // read. Example: with only token present the mask is 0xfffffff7, so the else branch runs
        // and errorCode takes its default.
        @Suppress("UNCHECKED_CAST")
        return if (mask1 == 0xffffffe7.toInt()) {
            // All parameters with reflection-compatible argument names were present.
            HatchServiceResponse(
                    status = status ?: throw Util.missingProperty("status", "status", reader),
                    message = message ?: throw Util.missingProperty("message", "message", reader),
                    payload = payload as T,
                    token = token,
                    errorCode = errorCode
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val constructorRef = this.constructorRef ?:
            (HatchServiceResponse::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, Any::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ) as Constructor<HatchServiceResponse<T>>).also { this.constructorRef = it }
            // Arguments follow parameter order, then the mask and a null marker; each parameter
            // whose bit is still set takes its declared default instead of the passed null.
            constructorRef.newInstance(
                    status ?: throw Util.missingProperty("status", "status", reader),
                    message ?: throw Util.missingProperty("message", "message", reader),
                    payload, token, errorCode, mask1, null)
        }
    }

    /**
     * Looked up on first need and then reused; Volatile makes the cached value visible across
     * threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<HatchServiceResponse<T>>? = null;

    override fun toJson(writer: JsonWriter, value_: HatchServiceResponse<T>?) {
        // Null is rejected here; wrapping this adapter with nullSafe() handles null before this
        // point.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null token, errorCode or payload still go through their adapters, so whether they appear
        // in the output depends on the writer's null serialization setting.
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("payload")
        nullableTNullableAnyAdapter.toJson(writer, value_.payload)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.name("errorCode")
        nullableStringAdapter.toJson(writer, value_.errorCode)
        writer.endObject()
    }
}
