/*
 * Converts between JSON objects and WebServiceResponse by reading the five known keys by name and
 * handing each value to a field adapter built from the Moshi instance at construction. fromJson
 * collects fields in any order, skips unknown keys, and then requires status and message. toJson
 * always writes all five keys in a fixed order. The payload type comes from the single entry of
 * the types array, so the adapter must be created with exactly one type argument.
 */
package com.lornerel.rest.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Type

/**
 * Moshi adapter for [WebServiceResponse]; the "payload" field is read and written
 * with the adapter for the single type argument T.
 */
class WebServiceResponseJsonAdapter<T : Any?>(
    moshi: Moshi,
    types: Array<Type>
) : JsonAdapter<WebServiceResponse<T>>() {

    init {
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    /**
     * Index positions here are the numbers matched in fromJson's when, so reordering the names
     * changes which field each value lands in.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "message", "payload", "errorCode", "token")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "status")

    private val nullableTNullableAnyAdapter = moshi.adapter<T?>(
        types[0],
        emptySet(), "payload"
    )

    override fun fromJson(reader: JsonReader): WebServiceResponse<T> {
        var status: String? = null
        var message: String? = null
        var payload: T? = null
        var errorCode: String? = null
        var token: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for status or message fails here rather than at the end.
                0 -> status = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("status", "status", reader)
                1 -> message = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("message", "message", reader)
                2 -> payload = nullableTNullableAnyAdapter.fromJson(reader)
                3 -> errorCode = nullableStringAdapter.fromJson(reader)
                4 -> token = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return WebServiceResponse(
                status = status ?: throw Util.missingProperty("status", "status", reader),
                message = message ?: throw Util.missingProperty("message", "message", reader),
                payload = payload,
                errorCode = errorCode,
                token = token)
    }

    override fun toJson(
        writer: JsonWriter,
        value_: WebServiceResponse<T>?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.name("payload")
        nullableTNullableAnyAdapter.toJson(writer, value_.payload)
        writer.name("errorCode")
        nullableStringAdapter.toJson(writer, value_.errorCode)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }

    /**
     * Declared after the methods but still initialized during construction, so it is ready before
     * fromJson or toJson can run.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "errorCode")
    override fun toString() = "GeneratedJsonAdapter(WebServiceResponse)"
}
