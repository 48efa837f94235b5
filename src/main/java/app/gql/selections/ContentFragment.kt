/*
 * Selects an entry holding one content item whose concrete type decides which field set is
 * requested. The public list adds the shared Entry fragment and intentsityvolume, then the content
 * field, whose selections branch by typename into Channel, Sound, Color and Track. Each branch
 * reuses a list owned by another object: TrackDetailSelections, EntryListFragment,
 * SeriesDetailSelections or AudioEntryFragment. Edits to those objects therefore change what this
 * query requests.
 */
package app.gql.selections

import app.schema.IntSchema
import app.schema.PairContentSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.notNull

/**
 * Content union selections - InlineFragments for each type
 */
object ContentFragment {

    /**
     * Reached only through the Channel branch of contentItemSelections. Its inner Channel fragment
     * therefore sits two fragment levels below content, with both levels carrying the same type
     * condition.
     */
    private val channelSelections = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Channel", listOf("Channel"))
            .selections(TrackDetailSelections.selections)
            .build()
    )

    /**
     * Sound branch: applies EntryListFragment's selections, including its preview-bound fields,
     * only to Sound items.
     */
    private val soundSelections = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Sound", listOf("Sound"))
            .selections(EntryListFragment.selections)
            .build()
    )

    /**
     * Color branch: applies SeriesDetailSelections only to Color items.
     */
    private val colorSelections = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Color", listOf("Color"))
            .selections(SeriesDetailSelections.selections)
            .build()
    )

    /**
     * Track branch: applies AudioEntryFragment's full track selection only to Track items.
     */
    private val trackSelections = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Track", listOf("Track"))
            .selections(AudioEntryFragment.selections)
            .build()
    )

    /**
     * Each fragment lists a single possible type, so at most one branch matches a returned item.
     * For example, a content object with typename Sound gets soundSelections and skips the other
     * three. An item of any other type yields only __typename.
     */
    private val contentItemSelections = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Channel", listOf("Channel"))
            .selections(channelSelections)
            .build(),
        CompiledFragment.Builder("Sound", listOf("Sound"))
            .selections(soundSelections)
            .build(),
        CompiledFragment.Builder("Color", listOf("Color"))
            .selections(colorSelections)
            .build(),
        CompiledFragment.Builder("Track", listOf("Track"))
            .selections(trackSelections)
            .build()
    )

    /**
     * The Sound and Track branches pull in lists that bind the preview variable, so an operation
     * using this list must declare preview even though no field here passes it directly.
     */
    val selections = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder(
            "Entry",
            listOf("Track", "AudioList", "RoutineEditView", "LightList", "Device", "AppView", "Category", "FeaturedView", "FeaturedChannels", "Channel", "Subcategory", "Sound", "SelviRex", "FeaturedAudioList", "AudiolightCombo", "AudiolightComboList", "Color", "Pair", "Defaults", "OnboardingView", "ColorSeriesItem", "Filter", "EditPhaseType", "Theme", "SocialMediaHandle", "LorviRenTag", "LorviRenTagList")
        )
            .selections(SysSelections.selections)
            .build(),
        CompiledField.Builder("intentsityvolume", IntSchema.intType).build(),
        CompiledField.Builder("content", PairContentSchema.pairContentType)
            .selections(contentItemSelections)
            .build()
    )
}
