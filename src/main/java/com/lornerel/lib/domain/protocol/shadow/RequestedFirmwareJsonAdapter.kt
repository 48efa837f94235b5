/*
 * Converts RequestedFirmware to and from JSON objects keyed v, i and u. fromJson reads the object
 * once, keeping each known value in a local and clearing that field's bit in a mask. It then calls
 * the constructor directly if every key was present. Otherwise it uses Kotlin's default-argument
 * constructor, so absent fields keep their declared defaults. That constructor is found by
 * reflection the first time it is needed and is cached in a shared field. toJson always writes all
 * three keys in a fixed order.
 */
package com.lornerel.lib.domain.protocol.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class RequestedFirmwareJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RequestedFirmware>() {
    /**
     * The position of each name here is the case number in fromJson's when, so reordering the keys
     * means reordering the cases.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("v", "i", "u")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "version")

    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "immediate")

    @Volatile
    private var constructor: Constructor<RequestedFirmware>? = null

    public override fun fromJson(reader: JsonReader): RequestedFirmware {
        var result0: String? = null
        var result1: Boolean? = null
        var result2: String? = null
        // All bits start set, and bits 0, 1 and 2 are cleared as v, i and u are read, so a bit
        // still set means that parameter falls back to its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // An unknown key is dropped together with its whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, and an explicit JSON null still
                // clears the bit.
                0 -> {
                    result0 = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    result1 = this.booleanAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    result2 = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with its three low bits cleared, meaning every key was seen. Example: {"v":"2"}
        // leaves the mask at -2, so i and u take their defaults through the reflective path.
        if (mask0 == -8) {
            return RequestedFirmware(result0, result1, result2)
        }
        var constructorRef = this.constructor
        if (constructorRef == null) {
            constructorRef =
                    RequestedFirmware::class.java.getDeclaredConstructor(String::class.java,
                            Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)

            this.constructor = constructorRef
        }

        return constructorRef.newInstance(result0, result1, result2, mask0, null)
    }

    public override fun toJson(writer: JsonWriter, value_: RequestedFirmware?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("v")
        this.stringAdapter.toJson(writer, value_.version)
        writer.name("i")
        this.booleanAdapter.toJson(writer, value_.immediate)
        writer.name("u")
        this.stringAdapter.toJson(writer, value_.downloadUrl)
        writer.endObject()
    }

    public override fun toString(): String {
        val sb: StringBuilder = StringBuilder(39)
        sb.append("GeneratedJsonAdapter(").append("RequestedFirmware").append(')')
        return sb.toString()
    }
}
