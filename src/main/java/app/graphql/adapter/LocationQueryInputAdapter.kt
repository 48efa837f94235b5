package app.graphql.adapter

import app.query.SoundOnboardingViewQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Write-only. Writes location, deviceDevCode, contentLimit and preview from
 * SoundOnboardingViewQuery.
 */
object LocationQueryInputAdapter : b_2<SoundOnboardingViewQuery> {
    override fun a(reader: f_2, customScalarAdapters: z_2):
            SoundOnboardingViewQuery {
        // Always throws IllegalStateException. This type has no read path.
        error("Input type used in output position")
    }

    override fun b(
        writer: g_2,
        customScalarAdapters: z_2,
        value: SoundOnboardingViewQuery,
    ) {
        writer.u("location")
        d_2.a.b(writer, customScalarAdapters, value.location)
        writer.u("deviceDevCode")
        d_2.a.b(writer, customScalarAdapters, value.deviceDevCode)
        writer.u("contentLimit")
        d_2.b.b(writer, customScalarAdapters, value.contentLimit)
        // The key "preview" comes from isPreview, so the key and the property name differ.
        writer.u("preview")
        d_2.f.b(writer, customScalarAdapters, value.isPreview)
    }
}
