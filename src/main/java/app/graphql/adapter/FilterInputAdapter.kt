package app.graphql.adapter

import app.query.GetCategoryDataQuery
import graphql.scalars.b_2
import graphql.scalars.d_2
import graphql.scalars.z_2
import pc.f_2
import pc.g_2

/**
 * Only writes the variables of GetCategoryDataQuery; reading them throws IllegalStateException.
 */
object FilterInputAdapter : b_2<GetCategoryDataQuery> {

    override fun a(reader: f_2, customScalarAdapters: z_2): GetCategoryDataQuery {
      error("Input type used in output position")
    }

    override fun b(writer: g_2, customScalarAdapters: z_2, value: GetCategoryDataQuery) {
            writer.u("soundIds")
            // All five id lists use the same chain, d_2.a(d_2.a), built anew for each key.
            val adapter = d_2.a(d_2.a)
            adapter.b(writer, customScalarAdapters, value.soundIds)

            writer.u("trackIds")
            val adapter2 = d_2.a(d_2.a)
            adapter2.b(writer, customScalarAdapters, value.trackIds)


            writer.u("channelIds")
            val adapter3 = d_2.a(d_2.a)
            adapter3.b(writer, customScalarAdapters, value.channelIds)


            writer.u("colorIds")
            val adapter4 = d_2.a(d_2.a)
            adapter4.b(writer, customScalarAdapters, value.colorIds)


            writer.u("subcategoryIds")
            val adapter5 = d_2.a(d_2.a)
            adapter5.b(writer, customScalarAdapters, value.subcategoryIds)

            // categoryLimit and contentLimit share the adapter d_2.b. Keys go out in the order
            // written here.
            writer.u("categoryLimit")
            d_2.b.b(writer, customScalarAdapters, value.categoryLimit)

            writer.u("contentLimit")
            d_2.b.b(writer, customScalarAdapters, value.contentLimit)

            writer.u("preview")
            d_2.f.b(writer, customScalarAdapters, value.preview)
    }
}
