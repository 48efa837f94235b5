/*
 * Converts ConfirmationDataApi<T> to and from a JSON object with Moshi. Each field goes through a
 * child adapter that is looked up once, at construction. The adapter for T comes from the single
 * Type passed in, so the item decodes with whatever adapter Moshi has for that type. fromJson
 * fills three nullable locals in whatever key order the JSON uses and builds the object only after
 * the JSON object ends. toJson writes the three keys in a fixed order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class ConfirmationDataApiJsonAdapter<T>(
    moshi: Moshi,
    types: Array<Type>
) : JsonAdapter<ConfirmationDataApi<T>>() {
    init {
        // Exactly one Type must be passed, one for each type parameter. Otherwise construction
        // fails with IllegalArgumentException before any child adapter is requested.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received " + types.size
        }
    }

    /**
     * fromJson's when branches match on these indexes: 0 is confirmDataVersion, 1 is item and 2 is
     * dataVersion. Change both places together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("confirmDataVersion", "item", "dataVersion")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "shouldConfirmDataVersion")

    private val tAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(), "confirmedData")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "dataVersion")

    override fun toString(): String = "GeneratedJsonAdapter(ConfirmationDataApi)"

    override fun fromJson(reader: JsonReader): ConfirmationDataApi<T> {
        var shouldConfirmDataVersion: Boolean? = null
        var confirmedData: T? = null
        var dataVersion: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    shouldConfirmDataVersion =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "shouldConfirmDataVersion",
                                "confirmDataVersion",
                                reader
                            )
                }
                1 -> {
                    confirmedData =
                        tAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("confirmedData", "item", reader)
                }
                2 -> {
                    dataVersion =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("dataVersion", "dataVersion", reader)
                }
                -1 -> {
                    // selectName gave -1, so this key is not in options. Its name and then its
                    // value are skipped, so an unlisted key does not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key seen more than once keeps its last value. A key never seen makes missingProperty
        // throw here, after endObject, and the checks run in argument order.
        return ConfirmationDataApi(
            shouldConfirmDataVersion = shouldConfirmDataVersion
                ?: throw Util.missingProperty("shouldConfirmDataVersion", "confirmDataVersion", reader),
            confirmedData = confirmedData ?: throw Util.missingProperty("confirmedData", "item", reader),
            dataVersion = dataVersion ?: throw Util.missingProperty("dataVersion", "dataVersion", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ConfirmationDataApi<T>?) {
        // A null top-level value is rejected; to write one, wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("confirmDataVersion")
        booleanAdapter.toJson(writer, value_.shouldConfirmDataVersion)
        writer.name("item")
        tAdapter.toJson(writer, value_.confirmedData)
        writer.name("dataVersion")
        stringAdapter.toJson(writer, value_.dataVersion)
        writer.endObject()
    }
}
