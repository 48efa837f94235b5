package app.graphql.adapter

import app.query.GetContentByHatchIdQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Only writes the variables of GetContentByHatchIdQuery; reading them throws.
 */
object HatchInputAdapter3 : b_2<GetContentByHatchIdQuery> {

    override fun a(reader: f_2, customScalarAdapters: z_2): GetContentByHatchIdQuery {
      error("Input type used in output position")
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetContentByHatchIdQuery) {
            writer.u("hatchId")
            // hatchId uses the same adapter, d_2.b, as contentLimit below.
            d_2.b.b(writer, customScalarAdapters, value.hatchId)


            writer.u("contentLimit")
            d_2.b.b(writer, customScalarAdapters, value.contentLimit)

            writer.u("preview")
            d_2.f.b(writer, customScalarAdapters, value.preview)
    }
}
