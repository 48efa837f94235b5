/*
 * Selects the minimal data for showing an entry with an icon: sys from the shared Entry fragment,
 * name, and only the icon's url.
 */
package app.gql.selections

import app.schema.ImageSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.notNull

object EntryIconSelections {
    private val iconUrlSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("url", StringSchema.stringType)
            .build(),
    )

    /**
     * The Entry fragment is matched against __typename. An object whose type is not listed still
     * yields name and icon, because those fields sit outside the fragment. The same type list is
     * repeated in every Entry fragment in these files, so a new type must be added to each copy.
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
        CompiledField.Builder("name", StringSchema.stringType)
            .build(),
        CompiledField.Builder("icon", ImageSchema.imageType)
            .selections(iconUrlSelections)
            .build(),
    )

    /**
     * Declared after entrySelections so it never captures a null list.
     */
    val selections: List<CompiledSelection> = entrySelections
}
