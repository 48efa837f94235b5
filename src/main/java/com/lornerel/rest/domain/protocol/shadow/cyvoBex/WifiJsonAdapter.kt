/*
 * Moshi adapter that reads and writes Wifi as a JSON object with the string fields ssid and bssid.
 * fromJson matches each name against the prebuilt options table and decodes known fields with the
 * shared string adapter. It skips unknown names and builds Wifi only after both fields were seen.
 * toJson writes the two fields in a fixed order.
 */
package com.lornerel.rest.domain.protocol.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * com.lornerel.rest.domain.protocol.shadow.cyvoBex.WifiJsonAdapter
 */
public class WifiJsonAdapter(moshi: Moshi) : JsonAdapter<Wifi>() {
    /**
     * The index order here (ssid 0, bssid 1) must match the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ssid", "bssid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "ssid")

    public override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Wifi").append(')')
    }

    public override fun fromJson(reader: JsonReader): Wifi {
        var ssid: String? = null
        var bssid: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A field that is present but null is rejected at once; a field that is absent is
                // only caught after the loop.
                0 -> ssid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ssid",
                        "ssid", reader)
                1 -> bssid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bssid",
                        "bssid", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field still null here means its name never appeared in the object, so a
        // missing-property error is thrown.
        return Wifi(
                ssid = ssid ?: throw Util.missingProperty("ssid", "ssid", reader),
                bssid = bssid ?: throw Util.missingProperty("bssid", "bssid", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Wifi?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ssid")
        stringAdapter.toJson(writer, value_.ssid)
        writer.name("bssid")
        stringAdapter.toJson(writer, value_.bssid)
        writer.endObject()
    }
}
