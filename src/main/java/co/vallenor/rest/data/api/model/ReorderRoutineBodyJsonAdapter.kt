/*
 * Reads and writes ReorderRoutineBody as a JSON object with the keys action, routineId and
 * macAddress. Values collect in nullable locals during one pass. Each is then checked before the
 * constructor runs, so the result never lacks a property. Writing emits the three keys in
 * declaration order.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

// JSON adapter for ReorderRoutineBody; every property is required and non-null.
class ReorderRoutineBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ReorderRoutineBody>() {
    private val options = JsonReader.Options.of("action", "routineId", "macAddress")
    /**
     * Shared by action and macAddress.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "action")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "routineId")

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader): ReorderRoutineBody {
        var action: String? = null
        var routineId: Long? = null
        var macAddress: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names return -1 and are skipped, name first and then value; a repeated key
            // overwrites the earlier value.
            when (reader.selectName(options)) {
                // A JSON null for action fails at once with unexpectedNull rather than waiting for
                // the missing-property checks.
                0 -> action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action", reader)
                1 -> routineId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("routineId", "routineId", reader)
                2 -> macAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("macAddress", "macAddress", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // These checks run after the whole object is consumed and in this order, so with both
        // action and macAddress absent the error names action.
        if (action == null) throw Util.missingProperty("action", "action", reader)
        if (routineId == null) throw Util.missingProperty("routineId", "routineId", reader)
        if (macAddress == null) throw Util.missingProperty("macAddress", "macAddress", reader)

        return ReorderRoutineBody(action = action, routineId = routineId, macAddress = macAddress)
    }

    override fun toJson(writer: JsonWriter, value: ReorderRoutineBody?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("action"); stringAdapter.toJson(writer, value.action)
        writer.name("routineId"); longAdapter.toJson(writer, value.routineId)
        writer.name("macAddress"); stringAdapter.toJson(writer, value.macAddress)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ReorderRoutineBody)"
}
