/*
 * Serializes the variables of GetChannelOnboardingViewQuery as four name and value pairs:
 * location, deviceDevCode, contentLimit and preview. It only writes; fromJson throws
 * IllegalStateException whenever it is called.
 */
package app.graphql.adapter

import app.query.GetChannelOnboardingViewQuery
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.BooleanAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

internal class LocationQueryInputAdapter2 private constructor() : Adapter<GetChannelOnboardingViewQuery> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetChannelOnboardingViewQuery {
        throw IllegalStateException("Input type used in output position")
    }

    /**
     * No beginObject or endObject happens here, so the caller must wrap the call in an open
     * object. Each value goes through a non-null scalar adapter, so none of the four properties
     * can be null.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetChannelOnboardingViewQuery) {
        writer.name("location")
        StringAdapter.toJson(writer, customScalarAdapters, value.location)

        writer.name("deviceDevCode")
        StringAdapter.toJson(writer, customScalarAdapters, value.deviceDevCode)

        writer.name("contentLimit")
        IntAdapter.toJson(writer, customScalarAdapters, value.contentLimit)

        writer.name("preview")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.preview)
    }

    companion object {
        internal val instance = LocationQueryInputAdapter2()
    }
}
