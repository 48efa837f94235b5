/*
 * Converts HeadphonesScanResult to and from a JSON object with the keys macAddress, name and rssi.
 * Reading fills nullable locals and skips unknown keys, then requires that macAddress and rssi are
 * both present and non-null, while name may be absent or null.
 */
package com.lornerel.lib.shadow.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HeadphonesScanResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HeadphonesScanResult>() {
    /**
     * Indices 0, 1 and 2 here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("macAddress", "name", "rssi")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "macAddress")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Looked up for the primitive int type, unlike the boxed types used by the other adapters in
     * this package.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "rssi")

    override fun fromJson(reader: JsonReader): HeadphonesScanResult {
        var macAddress: String? = null
        var name: String? = null
        var rssi: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for macAddress fails right here with unexpectedNull, before the rest
                // of the object is read.
                0 -> macAddress = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("macAddress", "macAddress", reader)
                1 -> name = nullableStringAdapter.fromJson(reader)
                2 -> rssi = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("rssi", "rssi", reader)
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and fails with missingProperty, so an
        // object without rssi is rejected even if everything else is valid; an absent name simply
        // stays null.
        return HeadphonesScanResult(
                macAddress = macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
                name = name,
                rssi = rssi ?: throw Util.missingProperty("rssi", "rssi", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: HeadphonesScanResult?) {
        // Null is rejected; wrap the adapter with nullSafe() to allow it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("macAddress")
        stringAdapter.toJson(writer, value.macAddress)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("rssi")
        intAdapter.toJson(writer, value.rssi)
        writer.endObject()
    }

    /**
     * 42 is the exact length: 21 prefix characters, 20 for the type name and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("HeadphonesScanResult").append(')')
    }
}
