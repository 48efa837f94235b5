/*
 * Builds the query for one audiolight combo list, looked up by the id variable, and returns its
 * system fields and a page of its combos. The root audiolightComboList field takes id and preview.
 * Inside it, an Entry fragment adds SysSelections when the returned type is one of its possible
 * types, and AudiolightComboList is among them. combosCollection passes the limit and skip
 * variables straight through. Each combo item gets __typename and the AudiolightCombo fragment
 * with EntrySelections. The lists are declared from leaf to root, and the public selections getter
 * returns the root.
 */
package app.graphql

import app.gql.selections.EntrySelections
import app.gql.selections.SysSelections
import app.schema.AudiolightComboListCombosCollectionSchema
import app.schema.AudiolightComboListSchema
import app.schema.AudiolightComboSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

/**
 * Selections for querying an audiolight combo list
 */
object AudiolightComboQuery {

    /**
     * Audiolight combo type fields
     */
    private val audiolightComboTypeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("AudiolightCombo", listOf("AudiolightCombo"))
            .selections(EntrySelections.selections)
            .build()
    )

    /**
     * These are the combosCollection items, and they have no alias, so the response key stays
     * items. The list is marked non-null, but its elements may be null. An element gets the
     * EntrySelections fields only when its __typename is AudiolightCombo.
     */
    private val audiolightComboItems: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", AudiolightComboSchema.audiolightComboType.list().notNull())
            .selections(audiolightComboTypeFields)
            .build()
    )

    /**
     * Audiolight combo list fields
     */
    private val audiolightComboListFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder(
            "Entry",
            listOf(
                "Track", "AudioList", "RoutineEditView", "LightList", "Device",
                "AppView", "Category", "FeaturedView", "FeaturedChannels", "Channel",
                "Subcategory", "Sound", "SelviRex", "FeaturedAudioList",
                "AudiolightCombo", "AudiolightComboList", "Color", "Pair",
                "Defaults", "OnboardingView", "ColorSeriesItem", "Filter",
                "EditPhaseType", "Theme", "SocialMediaHandle", "LorviRenTag",
                "LorviRenTagList"
            )
        )
            .selections(SysSelections.selections)
            .build(),
        CompiledField.Builder(
            "combosCollection",
            AudiolightComboListCombosCollectionSchema.audiolightComboListCombosCollectionType
        )
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", CompiledVariable("limit")).build(),
                    CompiledArgument.Builder("skip", CompiledVariable("skip")).build()
                )
            )
            .selections(audiolightComboItems)
            .build()
    )

    /**
     * Audiolight combo list query
     */
    private val audiolightComboList: List<CompiledSelection> = listOf(
        CompiledField.Builder("audiolightComboList", AudiolightComboListSchema.audiolightComboListType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("id", CompiledVariable("id")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
                )
            )
            .selections(audiolightComboListFields)
            .build()
    )

    /**
     * Gets the complete audiolight combo query selections
     */
    val selections: List<CompiledSelection> get() = audiolightComboList
}
