/*
 * Converts ConnectRequest.Payload to and from a JSON object with the keys mac, autoConnect and
 * name, all three required. fromJson reads matching keys into nullable locals and skips any other
 * key along with its value. It builds the Payload only after the object is closed. toJson writes
 * the three keys in a fixed order.
 */
package com.lornerel.lib.shadow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ConnectRequest_PayloadJsonAdapter(moshi: Moshi) :
    JsonAdapter<ConnectRequest.Payload>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mac", "autoConnect", "name")

  /**
   * One String adapter serves both mac and name; the "mac" argument only labels the property in
   * error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "mac")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "autoConnect")

  public override fun fromJson(reader: JsonReader): ConnectRequest.Payload {
    var mac: String? = null
    var autoConnect: Boolean? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null throws JsonDataException; a key that appears twice overwrites its
        // earlier value.
        0 -> mac = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mac", "mac", reader)
        1 -> autoConnect = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("autoConnect",
            "autoConnect", reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
      }
    }
    reader.endObject()
    // No field has a default, so any key missing from the object throws here; for example,
    // {"mac":"a","name":"b"} fails on autoConnect.
    return ConnectRequest.Payload(
        mac = mac ?: throw Util.missingProperty("mac", "mac", reader),
        autoConnect = autoConnect ?: throw Util.missingProperty("autoConnect", "autoConnect",
            reader),
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  /**
   * A null value throws NullPointerException unless the adapter is wrapped with nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value: ConnectRequest.Payload?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mac")
    stringAdapter.toJson(writer, value.mac)
    writer.name("autoConnect")
    booleanAdapter.toJson(writer, value.autoConnect)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }

  public override fun toString(): String = buildString(44) { append("GeneratedJsonAdapter(").append("ConnectRequest.Payload").append(')') }
}
