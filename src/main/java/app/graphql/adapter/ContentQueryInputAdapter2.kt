package app.graphql.adapter

import app.query.SelviRexByIdQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Only writes the variables of SelviRexByIdQuery; reading them is not supported.
 */
object ContentQueryInputAdapter2 : b_2<SelviRexByIdQuery> {

    override fun a(reader: f_2, customScalarAdapters: z_2): SelviRexByIdQuery {
      // Any read throws IllegalStateException.
      error("Input type used in output position")
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: SelviRexByIdQuery) {
            // Keys go out in this order: id, preview, contentLimit.
            writer.u("id")
            d_2.a.b(writer, customScalarAdapters, value.id)

            writer.u("preview")
            d_2.f.b(writer, customScalarAdapters, value.preview)

            writer.u("contentLimit")
            d_2.b.b(writer, customScalarAdapters, value.contentLimit)
    }
}
