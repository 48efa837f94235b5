/*
 * Converts DataVersionConfirmation to and from a JSON object with Moshi. Two child adapters cover
 * all four fields: one String adapter serves dataVersion and macAddress, and one Boolean adapter
 * serves success and returnAllRoutines. fromJson fills nullable locals in any key order and checks
 * for missing keys only after endObject. toJson always writes the four keys in declaration order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DataVersionConfirmationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DataVersionConfirmation>() {
    /**
     * Index 2 is the JSON name success, not the Kotlin name isSuccess. The name matched here and
     * the name written by toJson must both be success.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("dataVersion", "macAddress", "success", "returnAllRoutines")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "dataVersion")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isSuccess")

    override fun toString(): String = "GeneratedJsonAdapter(DataVersionConfirmation)"

    override fun fromJson(reader: JsonReader): DataVersionConfirmation {
        var dataVersion: String? = null
        var macAddress: String? = null
        var isSuccess: Boolean? = null
        var returnAllRoutines: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> dataVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dataVersion", "dataVersion", reader)
                1 -> macAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("macAddress", "macAddress", reader)
                // The error message gives both names: isSuccess for the property and success for
                // the JSON key.
                2 -> isSuccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess", "success", reader)
                3 -> returnAllRoutines =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("returnAllRoutines", "returnAllRoutines", reader)
                -1 -> {
                    // Keys that are not in options are read and dropped rather than failing the
                    // parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing keys fail in argument order, so an object lacking both macAddress and success
        // reports macAddress.
        return DataVersionConfirmation(
            dataVersion = dataVersion ?: throw Util.missingProperty("dataVersion", "dataVersion", reader),
            macAddress = macAddress ?: throw Util.missingProperty("macAddress", "macAddress", reader),
            isSuccess = isSuccess ?: throw Util.missingProperty("isSuccess", "success", reader),
            returnAllRoutines =
                returnAllRoutines ?: throw Util.missingProperty("returnAllRoutines", "returnAllRoutines", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DataVersionConfirmation?) {
        // Writing null directly throws; wrap this adapter with nullSafe() for nullable values.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("dataVersion")
        stringAdapter.toJson(writer, value_.dataVersion)
        writer.name("macAddress")
        stringAdapter.toJson(writer, value_.macAddress)
        writer.name("success")
        booleanAdapter.toJson(writer, value_.isSuccess)
        writer.name("returnAllRoutines")
        booleanAdapter.toJson(writer, value_.returnAllRoutines)
        writer.endObject()
    }
}
