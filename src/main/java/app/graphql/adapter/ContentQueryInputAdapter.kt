package app.graphql.adapter

import app.query.GetColorOnboardingViewQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Write-only. Writes location, deviceDevCode, contentLimit and preview from the query object.
 */
object ContentQueryInputAdapter : b_2<GetColorOnboardingViewQuery> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            GetColorOnboardingViewQuery {
        // Always throws IllegalStateException. This type has no read path.
        error("Input type used in output position")
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: GetColorOnboardingViewQuery,
    ) {
        // Each key is written immediately before its value.
        writer.u("location")
        d_2.a.b(writer, customScalarAdapters, value.location)
        writer.u("deviceDevCode")
        d_2.a.b(writer, customScalarAdapters, value.deviceDevCode)
        writer.u("contentLimit")
        d_2.b.b(writer, customScalarAdapters, value.contentLimit)
        writer.u("preview")
        d_2.f.b(writer, customScalarAdapters, value.preview)
    }
}
