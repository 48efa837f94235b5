/*
 * Selects an entry's shared Entry fields and its title, plus two polymorphic fields, light and
 * audio, whose contents depend on the concrete type the server returns. Each polymorphic field
 * reads __typename and then applies only the fragments whose single possible type matches it. The
 * actual field lists come from other selection objects.
 */
package app.gql.selections

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.notNull
import app.schema.AudioSchema
import app.schema.ColorSchema
import app.schema.StringSchema

/**
 * Selections for an entry with a title, a light (Color) and an audio (Channel, Sound or Track).
 */
object EntrySelections {
    /**
     * Selections under `light`: if its __typename is "Color", the ColorEntrySelections fields are
     * read; for any other type only __typename is kept.
     */
    private val fields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Color", listOf("Color"))
            .selections(ColorEntrySelections.selections)
            .build()
    )

    /**
     * Selections under `audio`, one fragment per concrete type: "Channel" reads
     * ThemeEntrySelections, "Sound" reads FilterEntrySelections and "Track" reads EntryFragment.
     * An audio object typed "Sound" therefore gets only the Sound fragment's fields, never the
     * other two.
     */
    private val audioFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Channel", listOf("Channel"))
            .selections(ThemeEntrySelections.selections)
            .build(),
        CompiledFragment.Builder("Sound", listOf("Sound"))
            .selections(FilterEntrySelections.selections)
            .build(),
        CompiledFragment.Builder("Track", listOf("Track"))
            .selections(EntryFragment.selections)
            .build()
    )

    /**
     * light and audio are built without notNull, so either may come back null in a response.
     */
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Entry", listOf(
            "Track", "AudioList", "RoutineEditView", "LightList",
            "Device", "AppView", "Category", "FeaturedView",
            "FeaturedChannels", "Channel", "Subcategory", "Sound",
            "SelviRex", "FeaturedAudioList", "AudiolightCombo",
            "AudiolightComboList", "Color", "Pair", "Defaults",
            "OnboardingView", "ColorSeriesItem", "Filter", "EditPhaseType",
            "Theme", "SocialMediaHandle", "LorviRenTag", "LorviRenTagList"
        )).selections(SysSelections.selections).build(),
        CompiledField.Builder("title", StringSchema.stringType).build(),
        CompiledField.Builder("light", ColorSchema.colorType)
            .selections(fields)
            .build(),
        CompiledField.Builder("audio", AudioSchema.audioType)
            .selections(audioFields)
            .build()
    )
}
