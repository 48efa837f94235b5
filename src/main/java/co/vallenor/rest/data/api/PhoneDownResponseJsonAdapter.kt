/*
 * Reads and writes PhoneDownResponse as one JSON object with Moshi. fromJson matches each key
 * against a fixed option list and keeps each value in a nullable local. It builds the object only
 * after the closing brace is read, so a missing field is reported then. toJson writes the four
 * keys back in that same order.
 */
package co.vallenor.rest.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PhoneDownResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PhoneDownResponse>() {
    /**
     * Key order sets the indices selectName returns, from 0 for start_date_utc to 3 for
     * breaches_this_week, so reordering breaks the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start_date_utc",
            "start_date_local", "breaches_total", "breaches_this_week")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "startDateUTC")

    /**
     * Uses the primitive int type, and both count fields share this one adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
            Int::class.javaPrimitiveType, emptySet(), "breachesTotal")

    override fun toString(): String = "GeneratedJsonAdapter(PhoneDownResponse)"

    override fun fromJson(reader: JsonReader): PhoneDownResponse {
        reader.beginObject()
        var startDateUTC: String? = null
        var startDateLocal: String? = null
        var breachesTotal: Int? = null
        var breachesThisWeek: Int? = null
        while (reader.hasNext()) {
            // If a field adapter yields null, the read fails at once with unexpectedNull; a
            // repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> startDateUTC = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDateUTC", "start_date_utc", reader)
                1 -> startDateLocal = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDateLocal", "start_date_local", reader)
                2 -> breachesTotal = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("breachesTotal", "breaches_total", reader)
                3 -> breachesThisWeek = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("breachesThisWeek", "breaches_this_week", reader)
                -1 -> {
                    // Keys not in options give -1; skipping the name and then the value lets
                    // unknown fields pass without error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key never seen leaves its local null, which throws missingProperty here; for example,
        // an object with only start_date_utc fails on start_date_local.
        return PhoneDownResponse(
                startDateUTC = startDateUTC ?: throw Util.missingProperty("startDateUTC", "start_date_utc", reader),
                startDateLocal = startDateLocal ?: throw Util.missingProperty("startDateLocal", "start_date_local", reader),
                breachesTotal = breachesTotal ?: throw Util.missingProperty("breachesTotal", "breaches_total", reader),
                breachesThisWeek = breachesThisWeek ?: throw Util.missingProperty("breachesThisWeek", "breaches_this_week", reader))
    }

    override fun toJson(writer: JsonWriter, value_: PhoneDownResponse?) {
        // A null value is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("start_date_utc")
        stringAdapter.toJson(writer, value_.startDateUTC)
        writer.name("start_date_local")
        stringAdapter.toJson(writer, value_.startDateLocal)
        writer.name("breaches_total")
        intAdapter.toJson(writer, value_.breachesTotal)
        writer.name("breaches_this_week")
        intAdapter.toJson(writer, value_.breachesThisWeek)
        writer.endObject()
    }
}
