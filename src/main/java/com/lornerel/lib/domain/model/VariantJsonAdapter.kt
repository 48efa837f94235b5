/*
 * Converts a Variant to and from a JSON object with ten named fields. Each value type gets one
 * Moshi adapter, looked up once in the constructor and shared by every field of that type.
 * fromJson matches each incoming key against a fixed options table and collects values into local
 * nullable variables. It builds the Variant only after the object closes, so a required field that
 * never appeared fails at that point. toJson writes the same ten keys in the same order.
 */
package com.lornerel.lib.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

internal class VariantJsonAdapter(moshi: Moshi) : JsonAdapter<Variant>() {
    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson depend on this exact order; inserting or reordering a name shifts every later
     * branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "active",
            "packageName", "packageList", "percentiles", "createDate", "updateDate",
            "createDateInMemberTimeZone", "updateDateInMemberTimeZone")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "active")

    /**
     * Shared by packageName and packageList, the only two fields where a JSON null or an absent
     * key gives null instead of an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "packageName")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "percentiles")

    /**
     * This one adapter serves all four date fields, both for reading and for writing.
     */
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
            "createDate")

    /**
     * Capacity 29 is the exact length of "GeneratedJsonAdapter(Variant)": 21 characters for the
     * prefix, 7 for the name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Variant").append(')') }

    public override fun fromJson(reader: JsonReader): Variant {
        // Every field starts as null, so after the loop a null means the key never appeared; if a
        // key is given twice, the later value overwrites the earlier one.
        var id: Long? = null
        var name: String? = null
        var active: Boolean? = null
        var packageName: String? = null
        var packageList: String? = null
        var percentiles: Int? = null
        var createDate: Date? = null
        var updateDate: Date? = null
        var createDateInMemberTimeZone: Date? = null
        var updateDateInMemberTimeZone: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails here, before the object is
                    // finished, as an unexpected-null error rather than a missing-property one.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    active = booleanAdapter.fromJson(reader)
                    if (active == null) {
                        throw Util.unexpectedNull("active", "active", reader)
                    }
                }
                // There is no null check here, so a JSON null and a string value are both accepted
                // as they are.
                3 -> packageName = nullableStringAdapter.fromJson(reader)
                4 -> packageList = nullableStringAdapter.fromJson(reader)
                5 -> {
                    percentiles = intAdapter.fromJson(reader)
                    if (percentiles == null) {
                        throw Util.unexpectedNull("percentiles", "percentiles", reader)
                    }
                }
                6 -> {
                    createDate = dateAdapter.fromJson(reader)
                    if (createDate == null) {
                        throw Util.unexpectedNull("createDate", "createDate", reader)
                    }
                }
                7 -> {
                    updateDate = dateAdapter.fromJson(reader)
                    if (updateDate == null) {
                        throw Util.unexpectedNull("updateDate", "updateDate", reader)
                    }
                }
                8 -> {
                    createDateInMemberTimeZone = dateAdapter.fromJson(reader)
                    if (createDateInMemberTimeZone == null) {
                        throw Util.unexpectedNull("createDateInMemberTimeZone",
                                "createDateInMemberTimeZone", reader)
                    }
                }
                9 -> {
                    updateDateInMemberTimeZone = dateAdapter.fromJson(reader)
                    if (updateDateInMemberTimeZone == null) {
                        throw Util.unexpectedNull("updateDateInMemberTimeZone",
                                "updateDateInMemberTimeZone", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including nested objects or arrays, and
                    // leaves the reader at the next key, so unknown fields never cause an error.
                    reader.skipValue()
                }
            }
        }
        // Required fields are checked only after the object is fully consumed; for example, an
        // object with every key except percentiles reads to the end and then fails with a
        // missing-property error naming percentiles.
        reader.endObject()
        return Variant(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                active = active ?: throw Util.missingProperty("active", "active", reader),
                packageName = packageName,
                packageList = packageList,
                percentiles = percentiles ?: throw Util.missingProperty("percentiles",
                        "percentiles", reader),
                createDate = createDate ?: throw Util.missingProperty("createDate", "createDate",
                        reader),
                updateDate = updateDate ?: throw Util.missingProperty("updateDate", "updateDate",
                        reader),
                createDateInMemberTimeZone = createDateInMemberTimeZone ?:
                        throw Util.missingProperty("createDateInMemberTimeZone",
                                "createDateInMemberTimeZone", reader),
                updateDateInMemberTimeZone = updateDateInMemberTimeZone ?:
                        throw Util.missingProperty("updateDateInMemberTimeZone",
                                "updateDateInMemberTimeZone", reader))
    }

    /**
     * value_ is nullable only to match the JsonAdapter signature; a null is rejected, and the
     * message points callers who need a null written to nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value_: Variant?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in the same order as options; for the two nullable package fields a
        // null is passed to the adapter, and whether it shows in the output depends on the
        // writer's null-serialization setting.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("active")
        booleanAdapter.toJson(writer, value_.active)
        writer.name("packageName")
        nullableStringAdapter.toJson(writer, value_.packageName)
        writer.name("packageList")
        nullableStringAdapter.toJson(writer, value_.packageList)
        writer.name("percentiles")
        intAdapter.toJson(writer, value_.percentiles)
        writer.name("createDate")
        dateAdapter.toJson(writer, value_.createDate)
        writer.name("updateDate")
        dateAdapter.toJson(writer, value_.updateDate)
        writer.name("createDateInMemberTimeZone")
        dateAdapter.toJson(writer, value_.createDateInMemberTimeZone)
        writer.name("updateDateInMemberTimeZone")
        dateAdapter.toJson(writer, value_.updateDateInMemberTimeZone)
        writer.endObject()
    }
}
