/*
 * Converts an Experiment to and from a JSON object through Moshi. fromJson accepts properties in
 * any order, while toJson writes them in one fixed order. fromJson matches each key against the
 * options table by index and hands the value to one of the per-type adapters, which are built once
 * in the constructor. It holds each value in a local until the object ends, then builds the
 * Experiment. Required properties are checked twice: a key present with JSON null fails at once,
 * and an absent key fails after endObject.
 */
package com.lornerel.lib.domain.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Date

class ExperimentJsonAdapter(moshi: Moshi) : JsonAdapter<Experiment>() {
    /**
     * The position of each name is the index that selectName returns in fromJson, so "id" maps to
     * 0 and "updateDateInMemberTimeZone" maps to 13. Reordering or inserting entries means
     * renumbering the when branches in fromJson to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "active",
        "selectedVariant",
        "packageName",
        "variants",
        "regDateEnd",
        "regDateStart",
        "birthDateEnd",
        "birthDateStart",
        "createDate",
        "updateDate",
        "createDateInMemberTimeZone",
        "updateDateInMemberTimeZone"
    )

    /**
     * Typed for the primitive long, and used here only for id.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType!!,
        emptySet(),
        "id"
    )

    /**
     * Looked up with the same Java type as nullableStringAdapter; the two differ only in their
     * declared Kotlin type. Non-null for name is enforced by the explicit check in fromJson, not
     * by the adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    /**
     * Typed for the primitive boolean and used only for active, which fromJson also rejects when
     * it is null or missing.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "active")

    /**
     * Used for selectedVariant, the only object-valued property that may be null or absent.
     */
    private val nullableVariantAdapter: JsonAdapter<Variant?> =
        moshi.adapter(Variant::class.java, emptySet(), "selectedVariant")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "packageName")

    /**
     * MutableList::class.java is java.util.List at runtime, so Moshi sees a plain List<Variant>.
     * Absent or null variants are rejected, but an empty array is accepted.
     */
    private val listOfVariantAdapter: JsonAdapter<List<Variant>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            Variant::class.java
        ),
        emptySet(), "variants"
    )

    /**
     * One Date adapter serves all eight date properties, so how every date is encoded or parsed
     * depends only on what the Moshi instance provides for Date.
     */
    private val dateAdapter: JsonAdapter<Date> =
        moshi.adapter(Date::class.java, emptySet(), "regDateEnd")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("Experiment").append(')')
    }

    /**
     * Each property gets a nullable local so that absence can still be detected after the loop; if
     * a key repeats, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): Experiment {
        var id: Long? = null
        var name: String? = null
        var active: Boolean? = null
        var selectedVariant: Variant? = null
        var packageName: String? = null
        var variants: List<Variant>? = null
        var regDateEnd: Date? = null
        var regDateStart: Date? = null
        var birthDateEnd: Date? = null
        var birthDateStart: Date? = null
        var createDate: Date? = null
        var updateDate: Date? = null
        var createDateInMemberTimeZone: Date? = null
        var updateDateInMemberTimeZone: Date? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index into options, or -1 for a name not in the table, which
            // falls through to the else branch.
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        // A key present with JSON null fails here with an unexpected-null error,
                        // which is a different error from the missing-property one raised after
                        // the loop for an absent key.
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
                3 -> {
                    // selectedVariant and packageName have no null check, so both JSON null and a
                    // missing key leave them null.
                    selectedVariant = nullableVariantAdapter.fromJson(reader)
                }
                4 -> {
                    packageName = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    variants = listOfVariantAdapter.fromJson(reader)
                    if (variants == null) {
                        throw Util.unexpectedNull(
                            "variants", "variants",
                            reader
                        )
                    }
                }
                6 -> {
                    regDateEnd = dateAdapter.fromJson(reader)
                    if (regDateEnd == null) {
                        throw Util.unexpectedNull("regDateEnd", "regDateEnd", reader)
                    }
                }
                7 -> {
                    regDateStart = dateAdapter.fromJson(reader)
                    if (regDateStart == null) {
                        throw Util.unexpectedNull(
                            "regDateStart", "regDateStart",
                            reader
                        )
                    }
                }
                8 -> {
                    birthDateEnd = dateAdapter.fromJson(reader)
                    if (birthDateEnd == null) {
                        throw Util.unexpectedNull(
                            "birthDateEnd", "birthDateEnd",
                            reader
                        )
                    }
                }
                9 -> {
                    birthDateStart = dateAdapter.fromJson(reader)
                    if (birthDateStart == null) {
                        throw Util.unexpectedNull(
                            "birthDateStart", "birthDateStart",
                            reader
                        )
                    }
                }
                10 -> {
                    createDate = dateAdapter.fromJson(reader)
                    if (createDate == null) {
                        throw Util.unexpectedNull("createDate", "createDate", reader)
                    }
                }
                11 -> {
                    updateDate = dateAdapter.fromJson(reader)
                    if (updateDate == null) {
                        throw Util.unexpectedNull("updateDate", "updateDate", reader)
                    }
                }
                12 -> {
                    createDateInMemberTimeZone = dateAdapter.fromJson(reader)
                    if (createDateInMemberTimeZone == null) {
                        throw Util.unexpectedNull(
                            "createDateInMemberTimeZone",
                            "createDateInMemberTimeZone", reader
                        )
                    }
                }
                13 -> {
                    updateDateInMemberTimeZone = dateAdapter.fromJson(reader)
                    if (updateDateInMemberTimeZone == null) {
                        throw Util.unexpectedNull(
                            "updateDateInMemberTimeZone",
                            "updateDateInMemberTimeZone", reader
                        )
                    }
                }
                else -> {
                    // Unknown keys are consumed name first, then value, so the reader stays
                    // positioned on the next key; for example, "extra":[1,2] is ignored whole.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // This must run before the checks below so the whole object has been consumed even when an
        // exception follows.
        reader.endObject()
        // The checks run in declaration order, so when several keys are missing, only the first is
        // reported; with both id and name absent, the error names id.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        } else if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        } else if (active == null) {
            throw Util.missingProperty("active", "active", reader)
        } else if (variants == null) {
            throw Util.missingProperty("variants", "variants", reader)
        } else if (regDateEnd == null) {
            throw Util.missingProperty("regDateEnd", "regDateEnd", reader)
        } else if (regDateStart == null) {
            throw Util.missingProperty("regDateStart", "regDateStart", reader)
        } else if (birthDateEnd == null) {
            throw Util.missingProperty("birthDateEnd", "birthDateEnd", reader)
        } else if (birthDateStart == null) {
            throw Util.missingProperty("birthDateStart", "birthDateStart", reader)
        } else if (createDate == null) {
            throw Util.missingProperty("createDate", "createDate", reader)
        } else if (updateDate == null) {
            throw Util.missingProperty("updateDate", "updateDate", reader)
        } else if (createDateInMemberTimeZone == null) {
            throw Util.missingProperty(
                "createDateInMemberTimeZone", "createDateInMemberTimeZone",
                reader
            )
        } else if (updateDateInMemberTimeZone == null) {
            throw Util.missingProperty(
                "updateDateInMemberTimeZone", "updateDateInMemberTimeZone",
                reader
            )
        } else {
            // By this point the chain above has smart-cast every required local to non-null; only
            // selectedVariant and packageName may still be null.
            return Experiment(
                id, name, active, selectedVariant, packageName, variants, regDateEnd,
                regDateStart, birthDateEnd, birthDateStart, createDate, updateDate,
                createDateInMemberTimeZone, updateDateInMemberTimeZone
            )
        }
    }

    /**
     * A null Experiment is rejected instead of being written as JSON null; callers that need null
     * output must wrap this adapter with nullSafe(), as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: Experiment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("active")
        booleanAdapter.toJson(writer, value_.active)
        writer.name("selectedVariant")
        // Nullable properties are passed to their adapters even when null; the writer's
        // serializeNulls setting decides whether such a key appears in the output.
        nullableVariantAdapter.toJson(writer, value_.selectedVariant)
        writer.name("packageName")
        nullableStringAdapter.toJson(writer, value_.packageName)
        writer.name("variants")
        listOfVariantAdapter.toJson(writer, value_.variants)
        writer.name("regDateEnd")
        dateAdapter.toJson(writer, value_.regDateEnd)
        writer.name("regDateStart")
        dateAdapter.toJson(writer, value_.regDateStart)
        writer.name("birthDateEnd")
        dateAdapter.toJson(writer, value_.birthDateEnd)
        writer.name("birthDateStart")
        dateAdapter.toJson(writer, value_.birthDateStart)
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
