package app.graphql

import graphql.scalars.o_2
import graphql.scalars.q_2
import graphql.scalars.r_2
import graphql.scalars.s_2
import graphql.scalars.w_2
import graphql.scalars.y_2
import app.schema.ChannelSchema
import schema.ColorSchema
import app.schema.FeaturedContent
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
     * Same selections as HatchQueryFields.soundFragment. The color, channel and track fragments
     * below likewise match their counterparts there.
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

    private val colorFragment = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2(
            "Color",
            listOf("Color"),
        )
            .b(SeriesDetailSelections.selections)
            .a(),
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

    private val trackFragment = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2(
            "Track",
            listOf("Track"),
        )
            .b(AudioEntryFragment.selections)
            .a(),
    )

    /**
     * The single id variable is looked up as a sound, a color, a channel and a track in the same
     * request. The preview variable also applies to all four. There is no limit or where here,
     * since each field takes one id.
     */
    val previewFields: List<w_2> = listOf(
        q_2.a_2("sound", FeaturedContent.featuredContentType)
            .b(
                listOf(
                    o_2.a_2("id", y_2("id")).a(),
                    o_2.a_2("preview", y_2("preview")).a(),
                ),
            )
            .e(soundFragment)
            .c(),
        q_2.a_2("color", ColorSchema.colorType)
            .b(
                listOf(
                    o_2.a_2("id", y_2("id")).a(),
                    o_2.a_2("preview", y_2("preview")).a(),
                ),
            )
            .e(colorFragment)
            .c(),
        q_2.a_2("channel", ChannelSchema.channelType)
            .b(
                listOf(
                    o_2.a_2("id", y_2("id")).a(),
                    o_2.a_2("preview", y_2("preview")).a(),
                ),
            )
            .e(channelFragment)
            .c(),
        q_2.a_2("track", TrackSchema.trackType)
            .b(
                listOf(
                    o_2.a_2("id", y_2("id")).a(),
                    o_2.a_2("preview", y_2("preview")).a(),
                ),
            )
            .e(trackFragment)
            .c(),
    )
}
