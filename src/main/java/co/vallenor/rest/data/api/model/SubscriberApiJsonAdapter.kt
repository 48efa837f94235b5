/*
 * Converts SubscriberApi objects to and from JSON objects with Moshi. fromJson requires id and
 * expired, failing on a null or absent value for either, while both dates stay null when missing
 * or null. Every argument is then passed to the constructor directly, so no mask or reflection is
 * needed. Dates are converted by whatever Date adapter the given Moshi instance supplies.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class SubscriberApiJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriberApi>() {
    /**
     * Index order matches the when branches in fromJson, and expired is the JSON key for
     * isExpired.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "expireDate",
        "signupDate",
        "expired"
    )
    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaPrimitiveType, emptySet<Annotation>(), "id"
    )
    /**
     * Shared by both date properties, since the delegate depends only on the type.
     */
    private val nullableDateAdapter: JsonAdapter<Date?> = moshi.adapter(
        Date::class.java, emptySet<Annotation>(), "expireDate"
    )
    private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaPrimitiveType, emptySet<Annotation>(), "isExpired"
    )

    override fun fromJson(reader: JsonReader): SubscriberApi {
        var id: Long? = null
        var isExpired: Boolean? = null
        var expireDate: Date? = null
        var signupDate: Date? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null id fails here, while a missing one fails after the loop.
                0 -> id = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                // A JSON null leaves the date null, the same as an absent key.
                1 -> expireDate =
                    nullableDateAdapter.fromJson(reader)

                2 -> signupDate =
                    nullableDateAdapter.fromJson(reader)

                3 -> isExpired = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isExpired", "expired", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absent required keys are reported by property name and JSON key, for example isExpired
        // and expired.
        return SubscriberApi(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            expireDate = expireDate,
            signupDate = signupDate,
            isExpired = isExpired ?: throw Util.missingProperty("isExpired", "expired", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: SubscriberApi?) {
        // Only non-null values are accepted; wrap with nullSafe() for nullable writes.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("expireDate")
        nullableDateAdapter.toJson(writer, value.expireDate)
        writer.name("signupDate")
        nullableDateAdapter.toJson(writer, value.signupDate)
        // Written under expired, the same key fromJson reads for isExpired.
        writer.name("expired")
        booleanAdapter.toJson(writer, value.isExpired)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubscriberApi)"
}
