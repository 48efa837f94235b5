/*
 * Describes the fields of a Channel entry and is used by ChannelPageSelections for its Channel
 * branch. Besides sys and scalar fields such as tier, durations and flags, it nests three
 * sub-trees. recommendedColor is read fully through ColorEntrySelections, theme is reduced to its
 * title, and up to 10 filters are reduced to Entry titles. All three of these fields pass the
 * operation's preview variable, so any operation using this tree must define it; filtersCollection
 * also sends a fixed limit of 10.
 */
package app.gql.selections

import app.schema.BooleanSchema
import app.schema.ChannelFiltersCollectionSchema
import app.schema.ColorSchema
import app.schema.FilterSchema
import app.schema.ImageSchema
import app.schema.IntSchema
import app.schema.StringSchema
import app.schema.ThemeSchema
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

object ThemeEntrySelections {
    /**
     * The image and portraitImage url lists hold the same single field but are kept as separate
     * lists.
     */
    private val imageUrlSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType)
            .build(),
    )

    private val portraitImageUrlSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType)
            .build(),
    )

    /**
     * recommendedColor still carries __typename and a Color fragment. The ColorEntrySelections
     * fields, including its own filter list, are read only when the typename is Color.
     */
    private val colorSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull())
            .build(),
        CompiledFragment.Builder("Color", listOf("Color"))
            .selections(ColorEntrySelections.selections)
            .build(),
    )

    /**
     * Only the theme's title is read. Spreading ThemeEntrySelections.selections here would read
     * this object's own selections before it is initialized, which gives null.
     */
    private val themeSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("title", StringSchema.stringType)
            .build(),
    )

    private val filterSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull())
            .build(),
        CompiledFragment.Builder("Filter", listOf("Filter"))
            .selections(EntryTitleSelections.selections)
            .build(),
    )

    /**
     * A required list with nullable elements; each element resolves through filterSelections to a
     * Filter title.
     */
    private val filtersItemsSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("items",
            FilterSchema.filterType.list().notNull())
            .selections(filterSelections)
            .build(),
    )

    /**
     * Only sys depends on the Entry fragment matching; every field after it is read for any
     * __typename. With a normalized cache, the preview value becomes part of the keys of
     * recommendedColor, theme and filtersCollection, so preview and non-preview reads are stored
     * apart.
     */
    private val entrySelections: List<CompiledSelection> = listOf(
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
        CompiledField.Builder("tier", StringSchema.stringType)
            .build(),
        CompiledField.Builder("description", StringSchema.stringType)
            .build(),
        CompiledField.Builder("title", StringSchema.stringType)
            .build(),
        CompiledField.Builder("hatchId", IntSchema.intType)
            .build(),
        CompiledField.Builder("recommendedDuration", IntSchema.intType)
            .build(),
        CompiledField.Builder("maxDuration", IntSchema.intType)
            .build(),
        CompiledField.Builder("image", ImageSchema.imageType)
            .selections(imageUrlSelections)
            .build(),
        CompiledField.Builder("portraitImage", ImageSchema.imageType)
            .selections(portraitImageUrlSelections)
            .build(),
        CompiledField.Builder("recommendedColor", ColorSchema.colorType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview"))
                    .build(),
            ))
            .selections(colorSelections)
            .build(),
        CompiledField.Builder("theme", ThemeSchema.themeType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview"))
                    .build(),
            ))
            .selections(themeSelections)
            .build(),
        CompiledField.Builder("hidden", BooleanSchema.booleanType)
            .build(),
        CompiledField.Builder("beta", BooleanSchema.booleanType)
            .build(),
        CompiledField.Builder("filtersCollection", ChannelFiltersCollectionSchema.channelFiltersCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", 10)
                    .build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview"))
                    .build(),
            ))
            .selections(filtersItemsSelections)
            .build(),
    )

    /**
     * Consumed by ChannelPageSelections. It must stay below entrySelections because object vals
     * are initialized in source order.
     */
    val selections: List<CompiledSelection> = entrySelections
}
