/*
 * Converts Headphones to and from JSON with Moshi, mapping each of the eight properties to a key
 * of the same name. fromJson reads one Boolean and seven strings through nullable adapters and
 * tracks which keys were present in a bitmask. toJson writes all eight keys in declaration order.
 * stateResult and stateRequest pass through as raw strings, so unknown values are kept rather than
 * rejected. The options order, when indices, mask bits and constructor parameter types must stay
 * aligned with the constructor order of Headphones.
 */
package com.lornerel.lib.domain.protocol.shadow.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class HeadphonesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Headphones>() {
    /**
     * selectName returns the index in this list, so "autoConnect" is 0 and "stateRequest" is 7,
     * matching the when branches and mask bits 1 through 128.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("autoConnect",
            "requestedPin", "connectedHPName", "requestedHPName", "connectedMacAddress",
            "requestedMacAddress", "stateResult", "stateRequest")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "autoConnect")

    /**
     * One String adapter serves all seven string properties because they share the same type and
     * annotations.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "requestedPin")

    @Volatile
    private var constructorRef: Constructor<Headphones>? = null

    /**
     * 32 is the exact length of "GeneratedJsonAdapter(Headphones)": 21 + 10 + 1.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("Headphones").append(')')
    }

    override fun fromJson(reader: JsonReader): Headphones {
        // Bits left set mark properties missing from the JSON, so their defaults are used.
        var mask = -1
        var autoConnect: Boolean? = null
        var requestedPin: String? = null
        var connectedHPName: String? = null
        var requestedHPName: String? = null
        var connectedMacAddress: String? = null
        var requestedMacAddress: String? = null
        var stateResult: String? = null
        var stateRequest: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped with their values, so extra fields in the
            // JSON never fail parsing.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null still clears the bit, so an explicit null is passed rather than
                    // the declared default.
                    autoConnect = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    requestedPin = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    connectedHPName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    requestedHPName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    connectedMacAddress = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    requestedMacAddress = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    stateResult = nullableStringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    stateRequest = nullableStringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
            }
        }
        reader.endObject()
        // -256 is -1 with the low eight bits cleared, which means every key was present, so the
        // constructor is called without reflection.
        if (mask == -256) {
            return Headphones(
                autoConnect = autoConnect,
                requestedPin = requestedPin,
                connectedHPName = connectedHPName,
                requestedHPName = requestedHPName,
                connectedMacAddress = connectedMacAddress,
                requestedMacAddress = requestedMacAddress,
                stateResult = stateResult,
                stateRequest = stateRequest
            )
        } else {
            // Kotlin's synthetic defaults constructor takes the eight values, the mask and a
            // marker, and each set bit selects that parameter's declared default. For example,
            // {"autoConnect":true,"stateRequest":"scan"} gives a mask of -1 & ~1 & ~128 = -130, so
            // the six string properties between those two keys take their defaults.
            val localConstructor: Constructor<Headphones> = this.constructorRef ?: Headphones::class.java.getDeclaredConstructor(Boolean::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The final null fills the DefaultConstructorMarker slot.
            return localConstructor.newInstance(autoConnect, requestedPin, connectedHPName, requestedHPName, connectedMacAddress, requestedMacAddress, stateResult, stateRequest, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Headphones?) {
        // A null Headphones is rejected here; callers that may write one must wrap the adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight names are written even when their values are null; whether null entries appear
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("autoConnect")
        nullableBooleanAdapter.toJson(writer, value_.autoConnect)
        writer.name("requestedPin")
        nullableStringAdapter.toJson(writer, value_.requestedPin)
        writer.name("connectedHPName")
        nullableStringAdapter.toJson(writer, value_.connectedHPName)
        writer.name("requestedHPName")
        nullableStringAdapter.toJson(writer, value_.requestedHPName)
        writer.name("connectedMacAddress")
        nullableStringAdapter.toJson(writer, value_.connectedMacAddress)
        writer.name("requestedMacAddress")
        nullableStringAdapter.toJson(writer, value_.requestedMacAddress)
        writer.name("stateResult")
        nullableStringAdapter.toJson(writer, value_.stateResult)
        writer.name("stateRequest")
        nullableStringAdapter.toJson(writer, value_.stateRequest)
        writer.endObject()
    }
}
