package app.graphql

import graphql.scalars.o_2
import graphql.scalars.q_2
import graphql.scalars.r_2
import graphql.scalars.s_2
import graphql.scalars.w_2
import graphql.scalars.y_2
import app.schema.ChannelCollectionSchema
import app.schema.ChannelSchema
import schema.ColorCollectionSchema
import schema.ColorSchema
import app.schema.FeaturedContent
import schema.SoundCollectionSchema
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
     * The fragments here match PreviewQueryFields type for type: EntryListFragment for sounds,
     * AudioEntryFragment for tracks, TrackDetailSelections for channels and SeriesDetailSelections
     * for colors. Keep both objects in step.
     */
    private val soundFragment = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2(
            "Sound",
            listOf("Sound"),
        )
            .b(EntryListFragment.selections)
            .a(),
    )

    /**
     * items carries the extra string soundItems here, unlike the untagged items in
     * HomeQueryFields. trackItems, channelItems and colorItems follow the same pattern, each
     * string different.
     */
    private val soundItems = listOf(
        q_2.a_2(
            "items",
            s_2.b(s_2.a(FeaturedContent.featuredContentType)),
        ).a("soundItems").e(soundFragment).c(),
    )

    private val trackFragment = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2(
            "Track",
            listOf("Track"),
        )
            .b(AudioEntryFragment.selections)
            .a(),
    )

    private val trackItems = listOf(
        q_2.a_2(
            "items",
            s_2.b(s_2.a(TrackSchema.trackType)),
        ).a("trackItems").e(trackFragment).c(),
    )

    private val channelFragment = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2(
            "Channel",
            listOf("Channel"),
        )
            .b(TrackDetailSelections.selections)
            .a(),
    )

    private val channelItems = listOf(
        q_2.a_2(
            "items",
            s_2.b(s_2.a(ChannelSchema.channelType)),
        ).a("channelItems").e(channelFragment).c(),
    )

    private val colorFragment = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2(
            "Color",
            listOf("Color"),
        )
            .b(SeriesDetailSelections.selections)
            .a(),
    )

    private val colorItems = listOf(
        q_2.a_2(
            "items",
            s_2.b(s_2.a(ColorSchema.colorType)),
        ).a("colorItems").e(colorFragment).c(),
    )

    /**
     * One hatchId filters all four collections, each with limit 1. A response therefore holds at
     * most four items, one per type. Matching is on the hatchId field, not sys.id, and
     * contentLimit plays no part. If several sounds share a hatchId, only one of them comes back;
     * the same holds for tracks, channels and colors.
     */
    val hatchFields: List<w_2> = listOf(
        q_2.a_2("soundCollection", SoundCollectionSchema.soundCollectionType)
            .b(
                listOf(
                    o_2.a_2("limit", 1).a(),
                    o_2.a_2("preview", y_2("preview")).a(),
                    o_2.a_2(
                        "where",
                        mapOf("hatchId" to y_2("hatchId")),
                    ).a(),
                ),
            )
            .e(soundItems)
            .c(),
        q_2.a_2("trackCollection", TrackCollectionSchema.trackCollectionType)
            .b(
                listOf(
                    o_2.a_2("limit", 1).a(),
                    o_2.a_2("preview", y_2("preview")).a(),
                    o_2.a_2(
                        "where",
                        mapOf("hatchId" to y_2("hatchId")),
                    ).a(),
                ),
            )
            .e(trackItems)
            .c(),
        q_2.a_2("channelCollection", ChannelCollectionSchema.channelCollectionType)
            .b(
                listOf(
                    o_2.a_2("limit", 1).a(),
                    o_2.a_2("preview", y_2("preview")).a(),
                    o_2.a_2(
                        "where",
                        mapOf("hatchId" to y_2("hatchId")),
                    ).a(),
                ),
            )
            .e(channelItems)
            .c(),
        q_2.a_2("colorCollection", ColorCollectionSchema.colorCollectionType)
            .b(
                listOf(
                    o_2.a_2("limit", 1).a(),
                    o_2.a_2("preview", y_2("preview")).a(),
                    o_2.a_2(
                        "where",
                        mapOf("hatchId" to y_2("hatchId")),
                    ).a(),
                ),
            )
            .e(colorItems)
            .c(),
    )
}
