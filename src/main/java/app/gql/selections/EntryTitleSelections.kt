/*
 * Smallest shared Entry selection, covering sys and title; every filter item list in these files
 * reads its items through it.
 */
package app.gql.selections

import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.notNull

object EntryTitleSelections {
    /**
     * __typename is required and listed first so the runtime can decide whether the Entry fragment
     * applies. The title field sits outside the fragment and is read for any type.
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
    )

    /**
     * Read by other objects' initializers. It holds a value only once this object's own vals have
     * been built in order.
     */
    val selections: List<CompiledSelection> = entrySelections
}
