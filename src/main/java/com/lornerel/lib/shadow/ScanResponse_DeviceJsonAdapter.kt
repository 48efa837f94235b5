/*
 * Reads and writes ScanResponse.Device as a JSON object with the keys "name", "mac" and "rssi".
 * All three are required: an explicit null throws during the loop, and a missing key throws once
 * the object ends. No field has a default, so no mask or reflective constructor is needed and the
 * data class constructor is called directly. A single String adapter serves both name and mac.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Json Adapter for [ScanResponse.Device] class
 */
internal class ScanResponse_DeviceJsonAdapter(moshi: Moshi) : JsonAdapter<ScanResponse.Device>() {
    /**
     * selectName returns 0, 1 or 2 for these keys in this order, and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "mac", "rssi")
    /**
     * The "name" label only tags the adapter; the same instance also decodes mac.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "rssi")

    override fun fromJson(reader: JsonReader): ScanResponse.Device {
        reader.beginObject()
        var name: String? = null
        var mac: String? = null
        var rssi: Int? = null
        while (reader.hasNext()) {
            // A key that appears twice simply overwrites the earlier value, so the last occurrence
            // wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // The elvis throw rejects an explicit null for a non-null field right away.
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                1 -> {
                    mac = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mac", "mac", reader)
                }
                2 -> {
                    rssi = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rssi", "rssi", reader)
                }
            }
        }
        reader.endObject()
        // A key never seen leaves its local null, and the matching missingProperty error reports
        // which one is absent.
        return ScanResponse.Device(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            mac = mac ?: throw Util.missingProperty("mac", "mac", reader),
            rssi = rssi ?: throw Util.missingProperty("rssi", "rssi", reader)
        )
    }

    /**
     * A null value throws instead of writing JSON null; wrapping the adapter with nullSafe()
     * handles nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: ScanResponse.Device?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("mac")
        stringAdapter.toJson(writer, value_.mac)
        writer.name("rssi")
        intAdapter.toJson(writer, value_.rssi)
        writer.endObject()
    }

    /**
     * 41 is the length of "GeneratedJsonAdapter(ScanResponse.Device)".
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ScanResponse.Device").append(')')
    }
}
