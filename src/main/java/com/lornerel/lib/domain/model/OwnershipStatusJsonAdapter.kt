/*
 * Converts OwnershipStatus to and from a JSON object with Moshi. fromJson matches each name
 * against a fixed option table, reads the two known fields with one shared Boolean adapter and
 * skips any other name. It builds the data class only after the object closes. toJson writes both
 * fields in a fixed order through the same Boolean adapter.
 */
package com.lornerel.lib.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class OwnershipStatusJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OwnershipStatus>() {
    private val options = JsonReader.Options.of("owned", "ownedByMe")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "owned")

    override fun toString(): String =
        buildString(37) {
            append("GeneratedJsonAdapter(").append("OwnershipStatus").append(')')
        }

    override fun fromJson(reader: JsonReader): OwnershipStatus {
        // Nullable holders record which fields appeared; a holder still null after the loop means
        // that key was absent.
        var owned: Boolean? = null
        var ownedByMe: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the name's index in options: 0 for owned, 1 for ownedByMe, and -1
            // for any other name.
            when (reader.selectName(options)) {
                0 -> owned =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "owned",
                        "owned",
                        reader,
                    )

                1 -> ownedByMe =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "ownedByMe",
                        "ownedByMe",
                        reader,
                    )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A repeated key overwrites the earlier value, while a missing key throws here instead of
        // defaulting to false.
        return OwnershipStatus(
            owned = owned ?: throw Util.missingProperty("owned", "owned", reader),
            ownedByMe = ownedByMe ?: throw Util.missingProperty("ownedByMe", "ownedByMe", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: OwnershipStatus?,
    ) {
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
}
