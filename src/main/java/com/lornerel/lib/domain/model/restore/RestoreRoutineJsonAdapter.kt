/*
 * Reads and writes RestoreRoutine as a JSON object with keys id, name, steps and macAddress.
 * fromJson clears one mask bit per key it finds. When all four appear, it calls the primary
 * constructor. Otherwise it calls Kotlin's default-argument constructor, looked up once by
 * reflection and cached, so missing fields get their declared defaults, such as an empty steps
 * list.
 */
package com.lornerel.lib.domain.model.restore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RestoreRoutineJsonAdapter(moshi: Moshi) : JsonAdapter<RestoreRoutine>() {
    /**
     * Index order must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "steps", "macAddress")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    /**
     * Built from a parameterized List<RestoreStep> type, so each element goes through the
     * RestoreStep adapter Moshi supplies.
     */
    private val listOfRestoreStepAdapter: JsonAdapter<List<RestoreStep>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, RestoreStep::class.java),
            emptySet(), "steps")

    @Volatile
    private var constructorRef: Constructor<RestoreRoutine>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("RestoreRoutine").append(')')
    }

    override fun fromJson(reader: JsonReader): RestoreRoutine {
        // Bits 0x1, 0x2, 0x4 and 0x8 are cleared as id, name, steps and macAddress are read.
        var i: Int = -1
        var id: Long? = null
        var name: String? = null
        var steps: List<RestoreStep>? = null
        var macAddress: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    i = i and 0x1.inv()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    i = i and 0x2.inv()
                }
                2 -> {
                    // steps may be absent but not null: an explicit null throws here.
                    steps = listOfRestoreStepAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("steps", "steps", reader)
                    i = i and 0x4.inv()
                }
                3 -> {
                    macAddress = nullableStringAdapter.fromJson(reader)
                    i = i and 0x8.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means all four bits were cleared. For example, {"name":"x"} leaves
        // 0xfffffffd, so the reflective branch runs and id, steps and macAddress take the defaults
        // null, an empty list and null.
        if (i == 0xfffffff0.toInt()) {
            // Non-null value `steps` was initialized with `null`.
            @Suppress("UNCHECKED_CAST") return RestoreRoutine(
                id = id,
                name = name,
                steps = steps as List<RestoreStep>,
                macAddress = macAddress
            )
        } else {
            val localConstructor: Constructor<RestoreRoutine> = this.constructorRef ?:
                    RestoreRoutine::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                    String::class.java, List::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it
                    }
            // steps may still be null here; its bit is then set, so the constructor ignores the
            // null and uses the default empty list.
            return localConstructor.newInstance(id, name, steps, macAddress, i, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: RestoreRoutine?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is named and written, with id, name and macAddress going through the
        // nullable adapters.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("steps")
        listOfRestoreStepAdapter.toJson(writer, value.steps)
        writer.name("macAddress")
        nullableStringAdapter.toJson(writer, value.macAddress)
        writer.endObject()
    }
}
