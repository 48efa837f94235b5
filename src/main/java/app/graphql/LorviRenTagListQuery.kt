/*
 * Describes the LorviRenTagList query as Apollo compiled selections. The root field, chosen by the
 * id and preview variables, yields Sys fields through the Entry fragment and a tagsCollection.
 * Each item of that collection is checked by __typename before the EntryTagSelections fields are
 * read. Construction runs from the inside out: lorviRenTagpros is built first, tagsItemFragments
 * wraps it, entryFragments embeds that, and selections wraps the whole, matching the order in
 * which the object initializes its vals.
 */
package app.graphql

import app.gql.selections.EntryTagSelections
import app.gql.selections.SysSelections
import app.schema.LorviRenTagListSchema
import app.schema.LorviRenTagSchema
import app.schema.LorviRenTagListTagsCollectionSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

/**
 * Compiled selections for the customer love tag list query.
 */
public object LorviRenTagListQuery {
    /**
     * The non-null __typename comes first so the reader can pick the fragment. The
     * EntryTagSelections fields are read only when it equals LorviRenTag; any other item
     * yields just its type name.
     */
    private val lorviRenTagpros: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "__typename",
            type = StringSchema.stringType.notNull()
        ).build(),
        CompiledFragment.Builder(
            typeCondition = "LorviRenTag",
            possibleTypes =
                listOf(
                    "LorviRenTag"
                )
        )
            .selections(EntryTagSelections.selections)
            .build()
    )
    /**
     * Selections under tagsCollection. items is a non-null list whose elements may be null, so an
     * empty collection yields an empty list rather than null, while individual entries can still
     * be null.
     */
    private val tagsItemFragments: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "items",
            type = LorviRenTagSchema.lorviRenTagType.list().notNull()
        )
            .selections(lorviRenTagpros)
            .build()
    )
    /**
     * Fields of the tag list result: Sys fields come only through the Entry fragment over the 27
     * listed type names, and tagsCollection sits outside it, so it is requested for any type.
     * tagsCollection carries no arguments here, so neither a limit nor preview is passed down to
     * it.
     */
    private val entryFragments: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "__typename",
            type = StringSchema.stringType.notNull()
        ).build(),
        CompiledFragment.Builder(
            typeCondition = "Entry",
            possibleTypes =
                listOf(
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
                    "LorviRenTagList"
                )
        )
            .selections(SysSelections.selections)
            .build(),
        CompiledField.Builder(
            name = "tagsCollection",
            type = LorviRenTagListTagsCollectionSchema.lorviRenTagListTagsCollectionType
        )
            .selections(tagsItemFragments)
            .build()
    )
    /**
     * Root selection; the arguments are built positionally, with the name first and the value
     * second, and they read the id and preview variables.
     */
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "lorviRenTagList",
            type = LorviRenTagListSchema.lorviRenTagListType
        )
            .arguments(
                arguments = listOf(
                    CompiledArgument.Builder(
                        "id",
                        CompiledVariable("id")
                    ).build(),
                    CompiledArgument.Builder(
                        "preview",
                        CompiledVariable("preview")
                    ).build()
                )
            )
            .selections(entryFragments)
            .build()
    )
}
