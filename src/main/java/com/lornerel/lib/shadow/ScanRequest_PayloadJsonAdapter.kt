/*
 * Converts a scan request payload between JSON and ScanRequest.Payload for limit, timeout and
 * nameMatch, each of which has a declared default. fromJson clears one bit of mask0 for every
 * field it reads. When all three were read, it calls the constructor directly. Otherwise it calls
 * a cached, reflectively found defaults constructor that substitutes defaults for the fields whose
 * bits are still set. toJson hands each field to its adapter in declaration order.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ScanRequest_PayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ScanRequest.Payload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("limit", "timeout",
            "nameMatch")

    /**
     * One int adapter serves both limit and timeout.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "limit")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "nameMatch")

    @Volatile
    private var cachedConstructor: Constructor<ScanRequest.Payload>? = null

    override fun fromJson(reader: JsonReader): ScanRequest.Payload {
        // Starting at 0 rather than null lets an absent key still be passed to the primitive int
        // parameters of the defaults constructor; the set bit then makes the constructor use its
        // own default.
        var limit: Int? = 0
        var timeout: Int? = 0
        var nameMatch: String? = null
        // Bits 0, 1 and 2 stand for limit, timeout and nameMatch. Example: reading only "timeout"
        // gives -1 and 0xfffffffd = 0xfffffffd, leaving bits 0 and 2 set, so limit and nameMatch
        // take their defaults 0 and null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    limit = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("limit", "limit", reader)
                    // Parameter is present, clear its default bit
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    timeout = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("timeout", "timeout", reader)
                    // Parameter is present, clear its default bit
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // Unlike the int fields, an explicit JSON null is accepted for nameMatch and
                    // still clears its bit, which yields the same null as the default.
                    nameMatch = stringAdapter.fromJson(reader)
                    // Parameter is present, clear its default bit
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with its three low bits cleared, meaning every field was read.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are present, take the fast path.
            return ScanRequest.Payload(
                    limit = limit as Int,
                    timeout = timeout as Int,
                    nameMatch = nameMatch
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<ScanRequest.Payload> =
                    this.cachedConstructor ?: ScanRequest.Payload::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.cachedConstructor = it }
            // The arguments follow the parameter types passed to getDeclaredConstructor: three
            // fields, the mask, then null for the marker.
            return localConstructor.newInstance(
                    limit,
                    timeout,
                    nameMatch,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ScanRequest.Payload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("limit")
        intAdapter.toJson(writer, value_.limit)
        writer.name("timeout")
        intAdapter.toJson(writer, value_.timeout)
        writer.name("nameMatch")
        stringAdapter.toJson(writer, value_.nameMatch)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "ScanRequest.Payload" + ")"
}
