/*
 * Converts ScanResponse.Payload to and from a JSON object with "success" and "discoveries". Both
 * keys have defaults in the data class (true and an empty list), so both are optional on input. An
 * explicit null for either one is still rejected. A two-bit mask records which keys were read.
 * When both are present, the plain constructor is used. Otherwise a cached reflective defaults
 * constructor fills in the missing ones. toJson always writes both keys.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Json Adapter for [ScanResponse.Payload] class
 */
internal class ScanResponse_PayloadJsonAdapter(moshi: Moshi) : JsonAdapter<ScanResponse.Payload>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "discoveries")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "success")

    /**
     * The parameterized List<Device> type makes Moshi return a list adapter that decodes each
     * element through the Device adapter.
     */
    private val listAdapter: JsonAdapter<List<ScanResponse.Device>> = moshi.adapter(Types.newParameterizedType(List::class.java, ScanResponse.Device::class.java), emptySet(), "discoveries")

    @Volatile
    private var constructorRef: Constructor<ScanResponse.Payload>? = null

    override fun fromJson(reader: JsonReader): ScanResponse.Payload {
        // Starts as false rather than null. If the key is absent, this false is passed on, but bit
        // 0 stays set, so the constructor substitutes the declared default true.
        var success: Boolean? = false
        reader.beginObject()
        var discoveries: List<ScanResponse.Device>? = null
        // Bit 0 (value 1) is success and bit 1 (value 2) is discoveries. A bit is cleared when its
        // key is read.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    success = booleanAdapter.fromJson(reader)
                    if (success == null) {
                        throw Util.unexpectedNull("success", "success", reader)
                    }
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    discoveries = listAdapter.fromJson(reader)
                    if (discoveries == null) {
                        throw Util.unexpectedNull("discoveries", "discoveries", reader)
                    }
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc has both low bits cleared, meaning both keys were read. That makes the !! and
        // the cast below hold.
        if (mask0 == 0xfffffffc.toInt()) {
            return ScanResponse.Payload(success!!, discoveries as List<ScanResponse.Device>)
        }
        // For example, {"discoveries":[]} leaves the mask at -1 and 2.inv() = 0xfffffffd, so this
        // path runs and success becomes true.
        val constructor: Constructor<ScanResponse.Payload> = this.constructorRef ?: ScanResponse.Payload::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // A null discoveries passed here is replaced with emptyList() because its mask bit is
        // still set.
        return constructor.newInstance(success, discoveries, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: ScanResponse.Payload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value_.success)
        writer.name("discoveries")
        listAdapter.toJson(writer, value_.discoveries)
        writer.endObject()
    }

    /**
     * 42 is the length of "GeneratedJsonAdapter(ScanResponse.Payload)".
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ScanResponse.Payload").append(')')
    }
}
