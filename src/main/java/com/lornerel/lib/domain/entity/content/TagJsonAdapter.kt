/*
 * Converts Tag objects to and from JSON objects with Moshi. Each field goes through its own Moshi
 * adapter, built once in the constructor. fromJson reads keys in any order into nullable locals
 * and builds a Tag only after the object ends, so a key may stay missing until then. toJson writes
 * the five keys in a fixed order.
 */
package com.lornerel.lib.domain.entity.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

@Suppress("unused")
class TagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Tag>() {

    /**
     * The option order fixes the indexes that selectName returns in fromJson: 0 is id, up to 4 for
     * displayOrder. A name that is not listed gives -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "text", "detail", "alarmOnly", "displayOrder")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * This has the same String type as stringAdapter but is typed nullable, so detail can hold a
     * JSON null without an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "detail")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "alarmOnly")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "displayOrder")

    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("Tag").append(')') }

    /**
     * The locals start as null to mean the key has not been seen yet, and a repeated key
     * overwrites the earlier value. Example:
     * {"id":3,"text":"a","x":1,"alarmOnly":true,"displayOrder":2} gives Tag(3, "a", null, true,
     * 2), with x skipped.
     */
    override fun fromJson(reader: JsonReader): Tag {
        var id: Long? = null
        var text: String? = null
        var detail: String? = null
        var alarmOnly: Boolean? = null
        var displayOrder: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails at once, naming the field and
                // the reader's path.
                0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                    "id", reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text",
                    "text", reader)
                // detail is the only field that accepts a null value or a missing key.
                2 -> detail = nullableStringAdapter.fromJson(reader)
                3 -> alarmOnly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "alarmOnly", "alarmOnly", reader)
                4 -> displayOrder = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "displayOrder", "displayOrder", reader)
                -1 -> {
                    // Unknown keys are dropped. Both the name and its whole value, nested or not,
                    // are consumed so the reader stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Any required field whose key never appeared throws missingProperty here, so a Tag is
        // never built partly filled.
        return Tag(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            detail = detail,
            alarmOnly = alarmOnly ?: throw Util.missingProperty("alarmOnly", "alarmOnly", reader),
            displayOrder = displayOrder ?: throw Util.missingProperty("displayOrder", "displayOrder", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Tag?) {
        // Only non-null values are accepted, so a nullable Tag must be wrapped with nullSafe(),
        // which makes the !! below hold.
        Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_!!.id)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("detail")
        nullableStringAdapter.toJson(writer, value_.detail)
        writer.name("alarmOnly")
        booleanAdapter.toJson(writer, value_.alarmOnly)
        writer.name("displayOrder")
        intAdapter.toJson(writer, value_.displayOrder)
        writer.endObject()
    }
}
