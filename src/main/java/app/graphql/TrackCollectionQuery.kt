/*
 * Builds the query that finds the track for the hatchId variable and returns its audio entry
 * fields along with the channels linking to it. trackCollection is limited to one item, and its
 * items are aliased thisTrack. Each track carries __typename, the Track fragment with
 * AudioEntryFragment, and a linkedFrom field aliased parentChannels. Under parentChannels,
 * channelCollection is capped by linkingParentLimit and lists channels with TrackDetailSelections.
 * The lists are declared from leaf to root, and the public selections getter returns the root.
 */
package app.graphql

import app.gql.selections.AudioEntryFragment
import app.gql.selections.TrackDetailSelections
import app.schema.ChannelCollectionSchema
import app.schema.ChannelSchema
import app.schema.StringSchema
import app.schema.TrackCollectionSchema
import app.schema.TrackLinkingCollectionsSchema
import app.schema.TrackSchema
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

/**
 * Selections for querying a track collection by hatch id
 */
object TrackCollectionQuery {

    /**
     * Fields of a parent channel of a track
     */
    private val channelFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Channel", listOf("Channel"))
            .selections(TrackDetailSelections.selections)
            .build()
    )

    /**
     * These channel items have no alias, so the response key stays items. The list is non-null but
     * may hold null channels. Each channel has __typename, and gets TrackDetailSelections when its
     * type is Channel.
     */
    private val itemsFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", ChannelSchema.channelType.list().notNull())
            .selections(channelFields)
            .build()
    )

    /**
     * This caps the parent channels with linkingParentLimit. For example, a value of 2 yields at
     * most two channels for the single track. The preview argument is the same variable the root
     * field uses.
     */
    private val channelCollectionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("channelCollection", ChannelCollectionSchema.channelCollectionType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", CompiledVariable("linkingParentLimit")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
                )
            )
            .selections(itemsFields)
            .build()
    )

    /**
     * Track details and its parent channels
     */
    private val trackFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Track", listOf("Track"))
            .selections(AudioEntryFragment.selections)
            .build(),
        CompiledField.Builder("linkedFrom", TrackLinkingCollectionsSchema.trackLinkingCollectionsType)
            .alias("parentChannels")
            .selections(channelCollectionFields)
            .build()
    )

    /**
     * The alias makes the response key thisTrack, and limit 1 on the root leaves at most one
     * entry. parentChannels sits outside the Track fragment, so it is selected whatever type the
     * item reports.
     */
    private val thisTrackFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", TrackSchema.trackType.list().notNull())
            .alias("thisTrack")
            .selections(trackFields)
            .build()
    )

    /**
     * Track collection with parent channels
     */
    private val trackCollectionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("trackCollection", TrackCollectionSchema.trackCollectionType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", 1).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                    CompiledArgument.Builder("where", mapOf("hatchId" to CompiledVariable("hatchId"))).build()
                )
            )
            .selections(thisTrackFields)
            .build()
    )

    /**
     * Gets the complete track collection query selections
     */
    val selections: List<CompiledSelection> get() = trackCollectionFields
}
