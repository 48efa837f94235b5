/*
 * Defines a query that looks up, for one hatchId, the first sound, track, channel and color tagged
 * with it. Four root collection fields share the same arguments, and each wraps an items field and
 * a type fragment with __typename. Each items field is aliased, so parsed data carries soundItems,
 * trackItems, channelItems and colorItems instead of items. Inner vals come first because the
 * object initializes its vals in order and the outer vals read them.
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
import app.schema.ColorCollectionSchema
import app.schema.ColorSchema
import app.schema.SoundSchema
import app.schema.SoundCollectionSchema
import app.schema.StringSchema
import app.schema.TrackCollectionSchema
import app.schema.TrackSchema
import app.gql.selections.AudioEntryFragment
import app.gql.selections.EntryListFragment
import app.gql.selections.SeriesDetailSelections
import app.gql.selections.TrackDetailSelections

/**
 * Selections of the query for the first sound, track, channel and color matching a hatch id.
 */
object HatchQueryFields {

    /**
     * Each fragment pairs __typename with a fragment whose only possible type is its own type, so
     * the fragment's selections apply when the returned type matches.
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
     * The alias changes the response key to soundItems, so code reading the result must use that
     * key, not items.
     */
    private val soundItems = listOf(
        CompiledField.Builder(
            "items",
            SoundSchema.soundType.list().notNull(),
        ).alias("soundItems").selections(soundFragment).build(),
    )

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
     * Aliased as trackItems. The list itself is declared non-null, while its elements keep the
     * schema's nullability.
     */
    private val trackItems = listOf(
        CompiledField.Builder(
            "items",
            TrackSchema.trackType.list().notNull(),
        ).alias("trackItems").selections(trackFragment).build(),
    )

    /**
     * The Channel fragment takes its fields from TrackDetailSelections, as the channel-by-id query
     * does, so a change there changes both queries.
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
     * Aliased as channelItems, so this response key differs from the plain items used for channels
     * in the other queries.
     */
    private val channelItems = listOf(
        CompiledField.Builder(
            "items",
            ChannelSchema.channelType.list().notNull(),
        ).alias("channelItems").selections(channelFragment).build(),
    )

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
     * Aliased as colorItems. Like the other three lists, it is non-null and holds no item when
     * nothing matches the hatchId.
     */
    private val colorItems = listOf(
        CompiledField.Builder(
            "items",
            ColorSchema.colorType.list().notNull(),
        ).alias("colorItems").selections(colorFragment).build(),
    )

    /**
     * All four fields use limit 1, the shared preview variable and a where filter on hatchId equal
     * to the hatchId variable, so each collection returns at most one item. For example, a hatchId
     * that matches only a track yields one trackItems entry and no items in the other three.
     */
    val hatchFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("soundCollection", SoundCollectionSchema.soundCollectionType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", 1).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                    CompiledArgument.Builder(
                        "where",
                        mapOf("hatchId" to CompiledVariable("hatchId")),
                    ).build(),
                ),
            )
            .selections(soundItems)
            .build(),
        CompiledField.Builder("trackCollection", TrackCollectionSchema.trackCollectionType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", 1).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                    CompiledArgument.Builder(
                        "where",
                        mapOf("hatchId" to CompiledVariable("hatchId")),
                    ).build(),
                ),
            )
            .selections(trackItems)
            .build(),
        CompiledField.Builder("channelCollection", ChannelCollectionSchema.channelCollectionType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", 1).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                    CompiledArgument.Builder(
                        "where",
                        mapOf("hatchId" to CompiledVariable("hatchId")),
                    ).build(),
                ),
            )
            .selections(channelItems)
            .build(),
        CompiledField.Builder("colorCollection", ColorCollectionSchema.colorCollectionType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", 1).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                    CompiledArgument.Builder(
                        "where",
                        mapOf("hatchId" to CompiledVariable("hatchId")),
                    ).build(),
                ),
            )
            .selections(colorItems)
            .build(),
    )
}
