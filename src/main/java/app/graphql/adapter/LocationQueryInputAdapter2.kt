package app.graphql.adapter

import app.query.GetChannelOnboardingViewQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Serializes the GetChannelOnboardingViewQuery variables and only supports writing.
 */
internal class LocationQueryInputAdapter2 private constructor() : b_2<GetChannelOnboardingViewQuery> {
    override fun a(reader: f_2, customScalarAdapters: z_2): GetChannelOnboardingViewQuery {
        // Always throws, because these variables are never read back.
        throw IllegalStateException("Input type used in output position")
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetChannelOnboardingViewQuery) {
        // Writes location, deviceDevCode, contentLimit and preview in this fixed order.
        writer.u("location")
        d_2.a.b(writer, customScalarAdapters, value.location)

        writer.u("deviceDevCode")
        d_2.a.b(writer, customScalarAdapters, value.deviceDevCode)

        writer.u("contentLimit")
        d_2.b.b(writer, customScalarAdapters, value.contentLimit)

        writer.u("preview")
        d_2.f.b(writer, customScalarAdapters, value.preview)
    }

    companion object {
        internal val instance = LocationQueryInputAdapter2()
    }
}
