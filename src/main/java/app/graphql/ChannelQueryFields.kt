/*
 * Builds the compiled selection tree for a query that fetches channels by a list of ids. A root
 * collection field is filtered and limited by operation variables, then holds an items list, then
 * a Channel fragment with __typename. Each val wraps the one declared above it, so their order in
 * the object must stay as it is.
 */
package app.graphql

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import app.schema.ChannelCollectionSchema
import app.schema.ChannelSchema
import app.schema.StringSchema
import app.gql.selections.TrackDetailSelections

/**
 * Selections of the query for channels by their ids.
 */
object ChannelQueryFields {

    /**
     * Reads __typename next to the fragment so each item's type can be matched against the
     * fragment's possible types, here only Channel.
     */
    private val channelFragment = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder(
            "Channel",
            listOf("Channel"),
        ).selections(TrackDetailSelections.selections).build(),
    )

    private val channelItems = listOf(
        CompiledField.Builder(
            "items",
            ChannelSchema.channelType.list().notNull(),
        ).selections(channelFragment).build(),
    )

    /**
     * Example: ids [a, b] with contentLimit 1 sends the filter sys.id_in [a, b] and returns at
     * most one item.
     */
    val channelFields: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            "channelCollection",
            ChannelCollectionSchema.channelCollectionType,
        )
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                    CompiledArgument.Builder(
                        "where",
                        mapOf("sys" to mapOf("id_in" to CompiledVariable("ids"))),
                    ).build(),
                ),
            )
            .selections(channelItems)
            .build(),
    )
}
