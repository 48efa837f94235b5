/*
 * Converts the JSON body with keys action, macAddress, routineId and stepId to and from
 * DeleteOrDisableStepBody using Moshi. fromJson reads the object once, matches each key to an
 * index in the options table and fills one local for that key. After the object closes, all four
 * fields must have been seen or parsing fails. toJson writes the same four keys in a fixed order
 * through the same two delegate adapters.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class DeleteOrDisableStepBodyJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteOrDisableStepBody>() {
    /**
     * The key order here fixes the indices that selectName returns: 0 is action, 1 is macAddress,
     * 2 is routineId and 3 is stepId, matching the when branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("action", "macAddress", "routineId", "stepId")

    /**
     * One String adapter serves both action and macAddress, and one Long adapter serves both ids.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "action"
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(), "routineId"
    )


    override fun fromJson(reader: JsonReader): DeleteOrDisableStepBody {
        reader.beginObject()
        var action: String? = null
        var macAddress: String? = null
        var routineId: Long? = null
        var stepId: Long? = null
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, because each branch just reassigns its
            // local.
            when (reader.selectName(options)) {
                0 -> {
                    action = stringAdapter.fromJson(reader)
                    if (action == null) {
                        // A key present with a JSON null fails here at once, apart from an absent
                        // key, which fails only after the loop.
                        throw Util.unexpectedNull("action", "action", reader)
                    }
                }

                1 -> {
                    macAddress = stringAdapter.fromJson(reader)
                    if (macAddress == null) {
                        throw Util.unexpectedNull("macAddress", "macAddress", reader)
                    }
                }

                2 -> {
                    routineId = longAdapter.fromJson(reader)
                    if (routineId == null) {
                        throw Util.unexpectedNull("routineId", "routineId", reader)
                    }
                }

                3 -> {
                    stepId = longAdapter.fromJson(reader)
                    if (stepId == null) {
                        throw Util.unexpectedNull("stepId", "stepId", reader)
                    }
                }

                -1 -> {
                    // The unmatched name is skipped first so skipValue can then drop its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any field still null at this point never appeared in the object; for example,
        // {"action":"x"} gets past action and fails with missingProperty on macAddress.
        if (action == null) {
            throw Util.missingProperty("action", "action", reader)
        }
        if (macAddress == null) {
            throw Util.missingProperty("macAddress", "macAddress", reader)
        }
        if (routineId == null) {
            throw Util.missingProperty("routineId", "routineId", reader)
        }
        if (stepId == null) {
            throw Util.missingProperty("stepId", "stepId", reader)
        }
        return DeleteOrDisableStepBody(
            action, macAddress, routineId, stepId
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, body: DeleteOrDisableStepBody?) {
        if (body == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("action")
        stringAdapter.toJson(writer, body.action)
        writer.name("macAddress")
        stringAdapter.toJson(writer, body.macAddress)
        writer.name("routineId")
        longAdapter.toJson(writer, body.routineId)
        writer.name("stepId")
        longAdapter.toJson(writer, body.stepId)
        writer.endObject()
    }

    override fun toString(): String {
        // 45 is the exact length of the result, 21 + 23 + 1 characters.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("DeleteOrDisableStepBody").append(')')
        }
    }
}
