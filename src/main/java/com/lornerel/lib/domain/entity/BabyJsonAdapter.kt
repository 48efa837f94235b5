/*
 * Reads and writes Baby objects as JSON with Moshi, handing each field to a per-type adapter taken
 * from the Moshi instance at construction. fromJson matches keys against a fixed options table and
 * records in a bit mask which date fields the JSON supplied. It then calls the Baby constructor
 * directly, or, if a date key was absent, calls the Kotlin synthetic defaults constructor found by
 * reflection and cached in constructorRef. The JSON key age maps to property ageText, and
 * ageObject maps to property age.
 */
package com.lornerel.lib.domain.entity

import com.lornerel.lib.api.moshi.FormattedDate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Date

class BabyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Baby>() {
    /**
     * Order matters: selectName returns an index into this list, and the when branches in fromJson
     * are keyed by those indices.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "stage", "name", "gender", "dueDate", "birthDate", "age", "ageObject")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "stage")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    /**
     * The qualifier is read back from this field by name through
     * Types.getFieldJsonQualifierAnnotations, so renaming the field without changing the string
     * drops the yyyy-MM-dd qualifier; the adapter serves both dueDate and birthDate.
     */
    @FormattedDate(format = "yyyy-MM-dd")
    private val nullableDateAtFormattedDateAdapter: JsonAdapter<Date?> =
        moshi.adapter(Date::class.java, Types.getFieldJsonQualifierAnnotations(javaClass,
            "nullableDateAtFormattedDateAdapter"), "dueDate")

    private val nullableAgeAdapter: JsonAdapter<Age?> = moshi.adapter(Age::class.java, emptySet(),
        "age")

    /**
     * Filled on the first fromJson call that needs default values; concurrent first calls may each
     * look the constructor up, and whichever write lands last is kept.
     */
    @Volatile
    private var constructorRef: Constructor<Baby>? = null

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Baby").append(')')
    }

    override fun fromJson(reader: JsonReader): Baby {
        var id: Long? = null
        var stage: Int? = null
        var name: String? = null
        var gender: String? = null
        var dueDate: Date? = null
        var birthDate: Date? = null
        var age: String? = null
        var value: Age? = null
        // All bits set means every defaultable parameter takes its default; clearing bit 4 or bit
        // 5 marks dueDate or birthDate as supplied by the JSON.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    stage = intAdapter.fromJson(reader)
                    if (stage == null) {
                        throw Util.unexpectedNull("stage", "stage", reader)
                    }
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                3 -> {
                    gender = stringAdapter.fromJson(reader)
                    if (gender == null) {
                        throw Util.unexpectedNull("gender", "gender", reader)
                    }
                }
                4 -> {
                    dueDate = nullableDateAtFormattedDateAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null
                    // replaces the constructor default.
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    birthDate = nullableDateAtFormattedDateAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    age = stringAdapter.fromJson(reader)
                    if (age == null) {
                        // Errors name the Kotlin property ageText alongside the JSON key age.
                        throw Util.unexpectedNull("ageText", "age", reader)
                    }
                }
                7 -> {
                    value = nullableAgeAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // -49 equals ~0x30, which is reached only when both the dueDate and birthDate keys
        // appeared. Example: JSON with dueDate but no birthDate gives -1 and ~0x10 = -17, so the
        // reflective path runs and birthDate takes its default.
        if (mask == -49) {
            // All parameters with defaults are set, invoke the constructor directly
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (stage == null) {
                throw Util.missingProperty("stage", "stage", reader)
            }
            if (name == null) {
                throw Util.missingProperty("name", "name", reader)
            }
            if (gender == null) {
                throw Util.missingProperty("gender", "gender", reader)
            }
            if (age == null) {
                throw Util.missingProperty("ageText", "age", reader)
            }
            return Baby(
                id = id,
                stage = stage,
                name = name,
                gender = gender,
                dueDate = dueDate,
                birthDate = birthDate,
                ageText = age,
                age = value)
        }
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<Baby> = this.constructorRef ?:
                Baby::class.java.getDeclaredConstructor(kotlin.Long::class.javaPrimitiveType!!,
                        kotlin.Int::class.javaPrimitiveType!!, String::class.java,
                        String::class.java, Date::class.java, Date::class.java,
                        String::class.java, Age::class.java, Int::class.javaPrimitiveType!!,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The mask tells the synthetic constructor which parameters to default, and the final null
        // fills the DefaultConstructorMarker slot; required fields whose key never appeared still
        // throw missingProperty.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            stage ?: throw Util.missingProperty("stage", "stage", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            gender ?: throw Util.missingProperty("gender", "gender", reader),
            dueDate,
            birthDate,
            age ?: throw Util.missingProperty("ageText", "age", reader),
            value,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: Baby?): Unit {
        if (value_ == null) {
            // A null Baby is rejected; callers that need null output must wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("stage")
        intAdapter.toJson(writer, value_.stage)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("gender")
        stringAdapter.toJson(writer, value_.gender)
        writer.name("dueDate")
        nullableDateAtFormattedDateAdapter.toJson(writer, value_.dueDate)
        writer.name("birthDate")
        nullableDateAtFormattedDateAdapter.toJson(writer, value_.birthDate)
        writer.name("age")
        stringAdapter.toJson(writer, value_.ageText)
        writer.name("ageObject")
        nullableAgeAdapter.toJson(writer, value_.age)
        writer.endObject()
    }
}
