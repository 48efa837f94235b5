/*
 * Reads and writes a four-field invite object as JSON with Moshi, matching keys by exact name.
 * fromJson stores each field in a nullable local while it scans the object. It builds the invite
 * only after the closing brace, so a missing field or a null field fails the whole read. toJson
 * writes all four names in a fixed order.
 */
package com.lornerel.lib.domain.model.iot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IoTDeviceInviteJsonAdapter(moshi: Moshi) : JsonAdapter<IoTDeviceInvite>() {
    /**
     * The position of each name here is the index that selectName returns in fromJson, so
     * reordering this list means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "memberId",
        "thingName", "inviteeEmail")

    /**
     * One Int adapter serves both id and memberId, so a non-integral number such as 1.5 fails to
     * read for either field.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "thingName")

    public override fun toString(): String = "GeneratedJsonAdapter(IoTDeviceInvite)"

    public override fun fromJson(reader: JsonReader): IoTDeviceInvite {
        var id: Int? = null
        var memberId: Int? = null
        var thingName: String? = null
        var inviteeEmail: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"id":7,"memberId":3,"thingName":"t","inviteeEmail":"e","x":1}, the key x is not
            // in options, so selectName gives -1 and both its name and its value are skipped; if a
            // known key appears twice, its last value is kept.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
                1 -> memberId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("memberId", "memberId", reader)
                2 -> thingName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("thingName", "thingName", reader)
                3 -> inviteeEmail = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("inviteeEmail", "inviteeEmail", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any field absent from the input is still null here, so missingProperty throws even when
        // every other field was read.
        return IoTDeviceInvite(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            memberId = memberId ?: throw Util.missingProperty("memberId", "memberId", reader),
            thingName = thingName ?: throw Util.missingProperty("thingName", "thingName",
                    reader),
            inviteeEmail = inviteeEmail ?: throw Util.missingProperty("inviteeEmail",
                    "inviteeEmail", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: IoTDeviceInvite?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("memberId")
        intAdapter.toJson(writer, value_.memberId)
        writer.name("thingName")
        stringAdapter.toJson(writer, value_.thingName)
        writer.name("inviteeEmail")
        stringAdapter.toJson(writer, value_.inviteeEmail)
        writer.endObject()
    }
}
