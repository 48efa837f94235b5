package app.gql.selections

import app.schema.IntSchema
import app.schema.ScheduledEventType
import app.schema.StringSchema
import graphql.scalars.q_2
import graphql.scalars.r_2
import graphql.scalars.s_2

/**
 * Content union selections - InlineFragments for each type
 */
object ContentFragment {

    /**
     * Each per-type list repeats __typename and its own type condition. The outer branch in
     * contentItemSelections wraps it again under the same name.
     */
    private val channelSelections = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Channel", listOf("Channel"))
            .b(TrackDetailSelections.selections)
            .a()
    )

    /**
     * Sound reuses EntryListFragment, which brings its own Entry/SysSelections header and
     * preview-bearing media fields.
     */
    private val soundSelections = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Sound", listOf("Sound"))
            .b(EntryListFragment.selections)
            .a()
    )

    private val colorSelections = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Color", listOf("Color"))
            .b(SeriesDetailSelections.selections)
            .a()
    )

    /**
     * Track gets AudioEntryFragment, the widest track field set, including mp3File.
     */
    private val trackSelections = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Track", listOf("Track"))
            .b(AudioEntryFragment.selections)
            .a()
    )

    /**
     * content is selected per type: Channel gets TrackDetailSelections, Sound gets
     * EntryListFragment, Color gets SeriesDetailSelections, and Track gets AudioEntryFragment. A
     * type not named here returns only __typename.
     */
    private val contentItemSelections = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2("Channel", listOf("Channel"))
            .b(channelSelections)
            .a(),
        r_2.a_2("Sound", listOf("Sound"))
            .b(soundSelections)
            .a(),
        r_2.a_2("Color", listOf("Color"))
            .b(colorSelections)
            .a(),
        r_2.a_2("Track", listOf("Track"))
            .b(trackSelections)
            .a()
    )

    /**
     * Same Entry/SysSelections header as the other fragments. content takes its nested fields only
     * from contentItemSelections.
     */
    val selections = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2(
            "Entry",
            listOf("Track", "AudioList", "RoutineEditView", "LightList", "Device", "AppView", "Category", "FeaturedView", "FeaturedChannels", "Channel", "Subcategory", "Sound", "SelviRex", "FeaturedAudioList", "AudiolightCombo", "AudiolightComboList", "Color", "Pair", "Defaults", "OnboardingView", "ColorSeriesItem", "Filter", "EditPhaseType", "Theme", "SocialMediaHandle", "LorviRenTag", "LorviRenTagList")
        )
            .b(SysSelections.selections)
            .a(),
        q_2.a_2("intentsityvolume", IntSchema.intType).c(),
        q_2.a_2("content", ScheduledEventType.type)
            .e(contentItemSelections)
            .c()
    )
}
