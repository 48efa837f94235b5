/*
 * Describes the fields read for a Color entry. It selects sys through the Entry fragment, plain
 * text and number fields, an image url, a hidden flag, and up to 10 filters whose items each
 * reduce to an Entry title. The nested lists are private and are built before entrySelections,
 * which the public selections aliases. ThemeEntrySelections and FeaturedEntrySelections reuse it
 * for their color fields.
 */
package app.gql.selections

import app.schema.ColorFiltersCollectionSchema
import app.schema.FilterSchema
import app.schema.ImageSchema
import app.schema.IntSchema
import app.schema.BooleanSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

object ColorEntrySelections {
    private val imageUrlSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType)
            .build(),
    )

    /**
     * The Filter fragment matches only a __typename of Filter, so any other item returns just
     * __typename.
     */
    private val filterSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull())
            .build(),
        CompiledFragment.Builder("Filter", listOf("Filter"))
            .selections(EntryTitleSelections.selections)
            .build(),
    )

    /**
     * items is a required list whose elements may be null. Each element that is present is read
     * through filterSelections.
     */
    private val filtersItemsSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("items",
            FilterSchema.filterType.list().notNull())
            .selections(filterSelections)
            .build(),
    )

    /**
     * filtersCollection sends two arguments: a fixed limit of 10 and the operation's preview
     * variable. With the Apollo normalized cache, argument values are part of the field's key, so
     * a different limit reads a separate cache entry. Any operation using these selections must
     * define preview.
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
        CompiledField.Builder("title", StringSchema.stringType)
            .build(),
        CompiledField.Builder("description", StringSchema.stringType)
            .build(),
        CompiledField.Builder("hatchId", IntSchema.intType)
            .build(),
        CompiledField.Builder("color", StringSchema.stringType)
            .build(),
        CompiledField.Builder("image", ImageSchema.imageType)
            .selections(imageUrlSelections)
            .build(),
        CompiledField.Builder("hidden", BooleanSchema.booleanType)
            .build(),
        CompiledField.Builder("filtersCollection", ColorFiltersCollectionSchema.colorFiltersCollectionType)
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
     * Alias of entrySelections, declared last so it is never read before that list exists.
     */
    val selections: List<CompiledSelection> = entrySelections
}
