/*
 * Reads and writes Wifi as a JSON object with ssid and bssid keys, using one shared String adapter
 * for both. fromJson accepts the keys in any order, skips unknown ones, and requires both keys to
 * be present and non-null. toJson always writes both.
 */
package com.lornerel.lib.shadow.cyvoBex

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WifiJsonAdapter(moshi: Moshi) : JsonAdapter<Wifi>() {
    private val options = JsonReader.Options.of("ssid", "bssid")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "ssid")

    override fun fromJson(reader: JsonReader): Wifi {
        var ssid: String? = null
        var bssid: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws unexpectedNull immediately, while an absent key is only
                // caught after endObject by missingProperty. For example, {"ssid":"a"} fails
                // because bssid is missing.
                0 -> ssid  = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ssid", "ssid", reader)
                1 -> bssid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bssid", "bssid", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return Wifi(ssid ?: throw Util.missingProperty("ssid", "ssid", reader),
            bssid ?: throw Util.missingProperty("bssid", "bssid", reader))
    }

    override fun toJson(writer: JsonWriter, value_: Wifi?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("ssid");  stringAdapter.toJson(writer, value_.ssid)
        writer.name("bssid"); stringAdapter.toJson(writer, value_.bssid)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(26).append("GeneratedJsonAdapter(").append("Wifi").append(')').toString()
}
