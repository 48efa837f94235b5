/*
 * Converts OwnershipStatus to and from a JSON object with two boolean keys, "owned" and
 * "ownedByMe". fromJson reads the keys in any order into nullable locals and builds the object
 * only once both have been seen. toJson writes both keys in a fixed order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OwnershipStatusJsonAdapter(moshi: Moshi): JsonAdapter<OwnershipStatus>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
            "owned",
            "ownedByMe"
    )

    /**
     * One boolean adapter serves both keys. The "owned" label only names the property it was
     * requested for.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
            emptySet(), "owned")

    override fun fromJson(reader: JsonReader): OwnershipStatus {
        var owned: Boolean? = null
        var ownedByMe: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for "owned", 1 for "ownedByMe", and -1 for any other key. A
            // repeated key overwrites the value read earlier.
            when (reader.selectName(options)) {
                0 -> owned = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("owned", "owned", reader)
                1 -> ownedByMe = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ownedByMe", "ownedByMe", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null and raises a missing-property error. So
        // {"owned":true} on its own fails instead of ownedByMe defaulting to false.
        return OwnershipStatus(
                owned = owned ?: throw Util.missingProperty("owned", "owned", reader),
                ownedByMe = ownedByMe ?: throw Util.missingProperty("ownedByMe", "ownedByMe", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OwnershipStatus?) {
        // A null value cannot be encoded here; callers that need it must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("owned")
        booleanAdapter.toJson(writer, value_.owned)
        writer.name("ownedByMe")
        booleanAdapter.toJson(writer, value_.ownedByMe)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("OwnershipStatus").append(')')
    }
}
