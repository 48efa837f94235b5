/*
 * Describes a featured entry that carries two lists. The first holds up to 10 filters, each
 * reduced to an Entry title. The second is a colors list whose size comes from the contentLimit
 * variable, with each color read in full through ColorEntrySelections. ColorEntrySelections itself
 * asks for up to 10 filters per color, so one featured entry pulls filters at two depths. Only sys
 * and the two collections are selected, with no title or text fields.
 */
package app.gql.selections

import app.schema.ColorSchema
import app.schema.FilterSchema
import app.schema.LightListColorsCollectionSchema
import app.schema.LightListFiltersCollectionSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

object FeaturedEntrySelections {
    private val filterSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull())
            .build(),
        CompiledFragment.Builder("Filter", listOf("Filter"))
            .selections(EntryTitleSelections.selections)
            .build(),
    )

    /**
     * items must be present but may contain nulls. Each element resolves through filterSelections
     * to a Filter title.
     */
    private val filterItemsSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("items",
            FilterSchema.filterType.list().notNull())
            .selections(filterSelections)
            .build(),
    )

    private val colorSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull())
            .build(),
        CompiledFragment.Builder("Color", listOf("Color"))
            .selections(ColorEntrySelections.selections)
            .build(),
    )

    /**
     * Color items go through colorSelections, where the Color fragment must match __typename Color
     * before the full ColorEntrySelections fields are read.
     */
    private val colorItemsSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("items",
            ColorSchema.colorType.list().notNull())
            .selections(colorSelections)
            .build(),
    )

    /**
     * filtersCollection sends only a fixed limit of 10. colorsCollection's limit is the
     * operation's contentLimit variable. An operation using this tree must therefore define
     * contentLimit, and also preview for the nested ColorEntrySelections.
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
        CompiledField.Builder("filtersCollection", LightListFiltersCollectionSchema.lightListFiltersCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", 10)
                    .build(),
            ))
            .selections(filterItemsSelections)
            .build(),
        CompiledField.Builder("colorsCollection", LightListColorsCollectionSchema.lightListColorsCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", CompiledVariable("contentLimit"))
                    .build(),
            ))
            .selections(colorItemsSelections)
            .build(),
    )

    /**
     * Declared last so it aliases a list that is already built.
     */
    val selections: List<CompiledSelection> = entrySelections
}
