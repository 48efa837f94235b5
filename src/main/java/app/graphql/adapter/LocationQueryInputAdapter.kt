/*
 * Writes the variables of SoundOnboardingViewQuery as four name/value pairs: location,
 * deviceDevCode, contentLimit and preview. fromJson always throws, so this adapter can only write.
 */
package app.graphql.adapter

import app.query.SoundOnboardingViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

object LocationQueryInputAdapter : Adapter<SoundOnboardingViewQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            SoundOnboardingViewQuery {
        // Throws IllegalStateException on every call, so a SoundOnboardingViewQuery cannot be
        // decoded from JSON.
        error("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SoundOnboardingViewQuery,
    ) {
        // Nothing here begins or ends an object, so the caller must have one open. The pairs
        // always come out in this order.
        writer.name("location")
        StringAdapter.toJson(writer, customScalarAdapters, value.location)
        writer.name("deviceDevCode")
        StringAdapter.toJson(writer, customScalarAdapters, value.deviceDevCode)
        writer.name("contentLimit")
        IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)
        writer.name("preview")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
    }
}
