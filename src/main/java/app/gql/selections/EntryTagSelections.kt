/*
 * Selects sys plus a tag and three string lists for an entry; sys is the only nested object.
 */
package app.gql.selections

import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

object EntryTagSelections {
    /**
     * subTags, sentiment and subscriptionStatus use list() without notNull, so both the list and
     * each string in it may be null. tag is a single nullable string. Only sys depends on the
     * Entry fragment matching.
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
        CompiledField.Builder("tag", StringSchema.stringType)
            .build(),
        CompiledField.Builder("subTags", StringSchema.stringType.list())
            .build(),
        CompiledField.Builder("sentiment", StringSchema.stringType.list())
            .build(),
        CompiledField.Builder("subscriptionStatus", StringSchema.stringType.list())
            .build(),
    )

    /**
     * Public alias read by other selection objects. It must remain below entrySelections, which
     * Kotlin builds first because properties initialize in declaration order.
     */
    val selections: List<CompiledSelection> = entrySelections
}
