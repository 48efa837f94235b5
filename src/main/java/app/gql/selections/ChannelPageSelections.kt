/*
 * Builds the nested Apollo selection tree for a page entry, starting from pageSelections, which
 * the public selections value points to. pageSelections reads the Entry sys fields, several text
 * fields, a partner logo url and featuredContent. featuredContent branches on __typename into
 * Channel, Sound and FeaturedAudioList fragments. Those branches hand off to ThemeEntrySelections,
 * FilterEntrySelections and the local audio list lists. Every list is built once, when the object
 * is first touched, in declaration order, so each private val may only refer to vals declared
 * above it.
 */
package app.gql.selections

import app.schema.AudioListCollectionSchema
import app.schema.BooleanSchema
import app.schema.SelviRexFeaturedContentSchema
import app.schema.ImageSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.notNull

object ChannelPageSelections {
    /**
     * Spread inside the Channel branch of featuredContent. It repeats __typename and a Channel
     * fragment, so the ThemeEntrySelections fields are read only when the typename is exactly
     * Channel.
     */
    private val channelSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull())
            .build(),
        CompiledFragment.Builder("Channel", listOf("Channel"))
            .selections(ThemeEntrySelections.selections)
            .build(),
    )

    /**
     * Same pattern as channelSelections, for the Sound branch, delegating to
     * FilterEntrySelections.
     */
    private val soundSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull())
            .build(),
        CompiledFragment.Builder("Sound", listOf("Sound"))
            .selections(FilterEntrySelections.selections)
            .build(),
    )

    /**
     * Read under audioList. The AudioList fragment pulls in FiltersAndAudioItemsQuery.selections
     * only for AudioList objects, while beta sits outside the fragment and is selected for
     * whatever type comes back.
     */
    private val audioListSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull())
            .build(),
        CompiledFragment.Builder("AudioList", listOf("AudioList"))
            .selections(FiltersAndAudioItemsQuery.selections)
            .build(),
        CompiledField.Builder("beta", BooleanSchema.booleanType)
            .build(),
    )

    private val imageUrlSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType)
            .build(),
    )

    /**
     * Used for the FeaturedAudioList branch. The Entry fragment names every type it may match. An
     * object whose __typename is missing from that list still gets title, description, audioList
     * and image, but no sys block.
     */
    private val audioListEntrySelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull())
            .build(),
        CompiledFragment.Builder("Entry", listOf(
            "Track",
            "AudioList",
            "RoutineEditView",
            "LightList",
            "Device",
            "AppView",
            "Category",
            "FeaturedView",
            "FeaturedChannels",
            "Channel",
            "Subcategory",
            "Sound",
            "SelviRex",
            "FeaturedAudioList",
            "AudiolightCombo",
            "AudiolightComboList",
            "Color",
            "Pair",
            "Defaults",
            "OnboardingView",
            "ColorSeriesItem",
            "Filter",
            "EditPhaseType",
            "Theme",
            "SocialMediaHandle",
            "LorviRenTag",
            "LorviRenTagList",
        ))
            .selections(SysSelections.selections)
            .build(),
        CompiledField.Builder("title", StringSchema.stringType)
            .build(),
        CompiledField.Builder("description", StringSchema.stringType)
            .build(),
        CompiledField.Builder("audioList", AudioListCollectionSchema.audioListCollectionType)
            .selections(audioListSelections)
            .build(),
        CompiledField.Builder("image", ImageSchema.imageType)
            .selections(imageUrlSelections)
            .build(),
    )

    /**
     * Each branch is matched by __typename against its single possible type, so an object of any
     * other type yields only __typename here. Adding a featured type needs a fragment here and its
     * own selection list declared above this one.
     */
    private val featuredContentSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull())
            .build(),
        CompiledFragment.Builder("Channel", listOf("Channel"))
            .selections(channelSelections)
            .build(),
        CompiledFragment.Builder("Sound", listOf("Sound"))
            .selections(soundSelections)
            .build(),
        CompiledFragment.Builder("FeaturedAudioList", listOf("FeaturedAudioList"))
            .selections(audioListEntrySelections)
            .build(),
    )

    /**
     * Kept apart from imageUrlSelections although the two are identical, so changing what the logo
     * reads leaves the audio list image unchanged.
     */
    private val partnerLogoUrlSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType)
            .build(),
    )

    /**
     * Root of the tree. Only sys depends on the Entry fragment matching; title, featuredContent,
     * the text fields, partnerLogo and cta are read for any type.
     */
    private val pageSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull())
            .build(),
        CompiledFragment.Builder("Entry", listOf(
            "Track",
            "AudioList",
            "RoutineEditView",
            "LightList",
            "Device",
            "AppView",
            "Category",
            "FeaturedView",
            "FeaturedChannels",
            "Channel",
            "Subcategory",
            "Sound",
            "SelviRex",
            "FeaturedAudioList",
            "AudiolightCombo",
            "AudiolightComboList",
            "Color",
            "Pair",
            "Defaults",
            "OnboardingView",
            "ColorSeriesItem",
            "Filter",
            "EditPhaseType",
            "Theme",
            "SocialMediaHandle",
            "LorviRenTag",
            "LorviRenTagList",
        ))
            .selections(SysSelections.selections)
            .build(),
        CompiledField.Builder("title", StringSchema.stringType)
            .build(),
        CompiledField.Builder("featuredContent", SelviRexFeaturedContentSchema.selviRexFeaturedContentType)
            .selections(featuredContentSelections)
            .build(),
        CompiledField.Builder("headline", StringSchema.stringType)
            .build(),
        CompiledField.Builder("subtext", StringSchema.stringType)
            .build(),
        CompiledField.Builder("flairItem", StringSchema.stringType)
            .build(),
        CompiledField.Builder("badge", StringSchema.stringType)
            .build(),
        CompiledField.Builder("partnerLogo", ImageSchema.imageType)
            .selections(partnerLogoUrlSelections)
            .build(),
        CompiledField.Builder("cta", StringSchema.stringType)
            .build(),
    )

    /**
     * Must stay after pageSelections. Kotlin initializes object properties top to bottom, and a
     * reference to a val that is not yet built would read null.
     */
    val selections: List<CompiledSelection> = pageSelections
}
