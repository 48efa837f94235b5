/*
 * Converts a device record between JSON and its Kotlin form using Moshi, covering nine keys of
 * mixed types. fromJson scans the object once, storing each known key in a nullable local and
 * skipping unknown keys. After the closing brace it checks that all eight required fields arrived.
 * hardwareVersion is the one optional field: it may be absent or null in the input and is then
 * passed on as null. toJson emits all nine names in a fixed order, whatever order the input used.
 */
package com.lornerel.lib.domain.model.iot

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class IoTDeviceJsonAdapter(moshi: Moshi) : JsonAdapter<IoTDevice>() {
    /**
     * The index of each name is its when branch number in fromJson, from 0 for id to 8 for
     * hardwareVersion.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "email",
        "memberId", "owner", "product", "thingName", "macAddress", "hardwareVersion")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "name")

    /**
     * memberId is read as Long here, whereas the invite adapter reads its memberId as Int, so here
     * values beyond the Int range are accepted.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "memberId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "owner")

    /**
     * Unlike stringAdapter, this adapter may return null without anything throwing, which is what
     * keeps hardwareVersion optional.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "hardwareVersion")

    public override fun toString(): String = "GeneratedJsonAdapter(IoTDevice)"

    public override fun fromJson(reader: JsonReader): IoTDevice {
        var id: Int? = null
        var name: String? = null
        var email: String? = null
        var memberId: Long? = null
        var owner: Boolean? = null
        var product: String? = null
        var thingName: String? = null
        var macAddress: String? = null
        var hardwareVersion: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A JSON null for any of the first eight keys throws at once through unexpectedNull,
            // before the rest of the object is read.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("name", "name", reader)
                2 -> email = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("email", "email", reader)
                3 -> memberId = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("memberId", "memberId", reader)
                4 -> owner = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("owner", "owner", reader)
                5 -> product = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("product", "product", reader)
                6 -> thingName = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("thingName", "thingName", reader)
                7 -> macAddress = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("macAddress", "macAddress", reader)
                // An explicit null and an absent key both leave hardwareVersion null, so the two
                // cases can't be told apart afterwards.
                8 -> {
                    hardwareVersion = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // skipName has to come before skipValue, because it consumes the unmatched key
                    // and leaves the reader at that key's value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required fields are checked in declaration order, so if name and email are both missing,
        // the error reports name.
        return IoTDevice(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            email = email ?: throw Util.missingProperty("email", "email", reader),
            memberId = memberId ?: throw Util.missingProperty("memberId", "memberId", reader),
            owner = owner ?: throw Util.missingProperty("owner", "owner", reader),
            product = product ?: throw Util.missingProperty("product", "product", reader),
            thingName = thingName ?: throw Util.missingProperty("thingName", "thingName",
                    reader),
            macAddress = macAddress ?: throw Util.missingProperty("macAddress", "macAddress",
                    reader),
            hardwareVersion = hardwareVersion
        )
    }

    /**
     * A null device is rejected here rather than written as JSON null, so callers that need null
     * output must use a null-safe wrapper.
     */
    public override fun toJson(writer: JsonWriter, value_: IoTDevice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("memberId")
        longAdapter.toJson(writer, value_.memberId)
        writer.name("owner")
        booleanAdapter.toJson(writer, value_.owner)
        writer.name("product")
        stringAdapter.toJson(writer, value_.product)
        writer.name("thingName")
        stringAdapter.toJson(writer, value_.thingName)
        writer.name("macAddress")
        stringAdapter.toJson(writer, value_.macAddress)
        // The hardwareVersion name is written even when the value is null; whether the null shows
        // up in the output depends on how the writer handles nulls.
        writer.name("hardwareVersion")
        nullableStringAdapter.toJson(writer, value_.hardwareVersion)
        writer.endObject()
    }
}
