/*
 * Defines one query that asks for a sound, a color, a channel and a track using the same id
 * variable. Each root field is a single-entity lookup with a __typename-plus-fragment
 * sub-selection. The four fragments are declared above previewFields because previewFields reads
 * them when the object initializes.
 */
package app.graphql

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.notNull
import app.schema.ChannelSchema
import app.schema.ColorSchema
import app.schema.SoundSchema
import app.schema.StringSchema
import app.schema.TrackSchema
import app.gql.selections.AudioEntryFragment
import app.gql.selections.EntryListFragment
import app.gql.selections.SeriesDetailSelections
import app.gql.selections.TrackDetailSelections

/**
 * Selections of the query for a single sound, color, channel and track by id.
 */
object PreviewQueryFields {

    /**
     * Sound fields come from EntryListFragment, the same selection the hatch query uses for
     * sounds.
     */
    private val soundFragment = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder(
            "Sound",
            listOf("Sound"),
        )
            .selections(EntryListFragment.selections)
            .build(),
    )

    /**
     * Colors use SeriesDetailSelections, as the colors and hatch queries do.
     */
    private val colorFragment = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder(
            "Color",
            listOf("Color"),
        )
            .selections(SeriesDetailSelections.selections)
            .build(),
    )

    /**
     * Channels use TrackDetailSelections, shared with the channel-by-id and hatch queries.
     */
    private val channelFragment = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder(
            "Channel",
            listOf("Channel"),
        )
            .selections(TrackDetailSelections.selections)
            .build(),
    )

    /**
     * Tracks use AudioEntryFragment, as the hatch query does, so edits to that shared selection
     * change both queries.
     */
    private val trackFragment = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder(
            "Track",
            listOf("Track"),
        )
            .selections(AudioEntryFragment.selections)
            .build(),
    )

    /**
     * The same id and preview variables go to all four fields. None of the four types is marked
     * notNull, so any of them may be null in the response, and a reader must handle null for every
     * field.
     */
    val previewFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("sound", SoundSchema.soundType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("id", CompiledVariable("id")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                ),
            )
            .selections(soundFragment)
            .build(),
        CompiledField.Builder("color", ColorSchema.colorType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("id", CompiledVariable("id")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                ),
            )
            .selections(colorFragment)
            .build(),
        CompiledField.Builder("channel", ChannelSchema.channelType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("id", CompiledVariable("id")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                ),
            )
            .selections(channelFragment)
            .build(),
        CompiledField.Builder("track", TrackSchema.trackType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("id", CompiledVariable("id")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                ),
            )
            .selections(trackFragment)
            .build(),
    )
}
