package app.graphql

import graphql.scalars.o_2
import graphql.scalars.q_2
import graphql.scalars.r_2
import graphql.scalars.s_2
import graphql.scalars.w_2
import graphql.scalars.y_2
import app.schema.ChannelCollectionSchema
import app.schema.ChannelSchema
import app.schema.StringSchema
import app.gql.selections.TrackDetailSelections

/**
 * Selections of the query for channels by their ids.
 */
object ChannelQueryFields {

    /**
     * Channels here get TrackDetailSelections, the same as in HatchQueryFields and
     * PreviewQueryFields.
     */
    private val channelFragment = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2(
            "Channel",
            listOf("Channel"),
        ).b(TrackDetailSelections.selections).a(),
    )

    private val channelItems = listOf(
        q_2.a_2(
            "items",
            s_2.b(s_2.a(ChannelSchema.channelType)),
        ).e(channelFragment).c(),
    )

    /**
     * Channels are selected by the ids variable, not channelIds as in HomeQueryFields. limit still
     * applies: 20 ids with contentLimit 10 return at most 10 channels.
     */
    val channelFields: List<w_2> = listOf(
        q_2.a_2(
            "channelCollection",
            ChannelCollectionSchema.channelCollectionType,
        )
            .b(
                listOf(
                    o_2.a_2("limit", y_2("contentLimit")).a(),
                    o_2.a_2("preview", y_2("preview")).a(),
                    o_2.a_2(
                        "where",
                        mapOf("sys" to mapOf("id_in" to y_2("ids"))),
                    ).a(),
                ),
            )
            .e(channelItems)
            .c(),
    )
}
