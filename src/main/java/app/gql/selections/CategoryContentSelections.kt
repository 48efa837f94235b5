/*
 * Describes, as Apollo compiled selections, which fields the runtime reads and caches for a
 * category: the public `selections` list asks for the shared Entry fields, three nullable strings
 * and five nested collections. Each collection field points at a private list that selects
 * `items`, and each item in turn selects its __typename plus the same Entry fragment backed by
 * SysSelections. Kotlin initializes an object's properties in declaration order, so each private
 * list is declared above the list that reads it. Collection limits and the preview flag come from
 * operation variables rather than constants.
 */
package app.gql.selections

import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import app.schema.CategoryChannelsCollectionSchema
import app.schema.CategoryColorsCollectionSchema
import app.schema.CategorySoundsCollectionSchema
import app.schema.CategorySubcategoriesCollectionSchema
import app.schema.CategoryTracksCollectionSchema
import app.schema.ChannelSchema
import app.schema.ColorSchema
import app.schema.SoundSchema
import app.schema.StringSchema
import app.schema.SubcategorySchema
import app.schema.TrackSchema

/**
 * Selections for a category with its sounds, tracks, channels, colors and subcategories.
 */
object CategoryContentSelections {
    /**
     * Per-sound selection. __typename comes first because Apollo decides whether an inline
     * fragment applies by checking that value against the fragment's possible types. The Entry
     * fragment lists 27 type names. A sound whose __typename is "Sound" is among them, so the
     * SysSelections fields are read for it. An object whose type is missing from the list would
     * contribute only __typename.
     */
    private val soundFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Entry", listOf(
            "Track", "AudioList", "RoutineEditView", "LightList",
            "Device", "AppView", "Category", "FeaturedView",
            "FeaturedChannels", "Channel", "Subcategory", "Sound",
            "SelviRex", "FeaturedAudioList", "AudiolightCombo",
            "AudiolightComboList", "Color", "Pair", "Defaults",
            "OnboardingView", "ColorSeriesItem", "Filter", "EditPhaseType",
            "Theme", "SocialMediaHandle", "LorviRenTag", "LorviRenTagList"
        )).selections(SysSelections.selections).build()
    )

    /**
     * Selects the collection's `items`. `list().notNull()` marks the array itself non-null while
     * its elements stay nullable, so null entries inside the array are allowed by this type.
     */
    private val soundsCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", SoundSchema.soundType.list().notNull())
            .selections(soundFields)
            .build()
    )

    /**
     * Same content as soundFields but kept as a separate list, so editing the Entry type names or
     * fields here leaves the sound, channel, color and subcategory items unchanged.
     */
    private val trackFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Entry", listOf(
            "Track", "AudioList", "RoutineEditView", "LightList",
            "Device", "AppView", "Category", "FeaturedView",
            "FeaturedChannels", "Channel", "Subcategory", "Sound",
            "SelviRex", "FeaturedAudioList", "AudiolightCombo",
            "AudiolightComboList", "Color", "Pair", "Defaults",
            "OnboardingView", "ColorSeriesItem", "Filter", "EditPhaseType",
            "Theme", "SocialMediaHandle", "LorviRenTag", "LorviRenTagList"
        )).selections(SysSelections.selections).build()
    )

    /**
     * Wraps trackFields under `items` with the track type; like the other collections, the array
     * is non-null and its elements are nullable.
     */
    private val tracksCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", TrackSchema.trackType.list().notNull())
            .selections(trackFields)
            .build()
    )

    /**
     * Channel item selection, identical in content to the other per-item lists: __typename plus
     * the Entry fragment.
     */
    private val channelFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Entry", listOf(
            "Track", "AudioList", "RoutineEditView", "LightList",
            "Device", "AppView", "Category", "FeaturedView",
            "FeaturedChannels", "Channel", "Subcategory", "Sound",
            "SelviRex", "FeaturedAudioList", "AudiolightCombo",
            "AudiolightComboList", "Color", "Pair", "Defaults",
            "OnboardingView", "ColorSeriesItem", "Filter", "EditPhaseType",
            "Theme", "SocialMediaHandle", "LorviRenTag", "LorviRenTagList"
        )).selections(SysSelections.selections).build()
    )

    /**
     * Channel collection `items`, typed with the channel schema type, reading every element
     * through channelFields.
     */
    private val channelsCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", ChannelSchema.channelType.list().notNull())
            .selections(channelFields)
            .build()
    )

    /**
     * Color item selection, again only __typename and the Entry fragment; no color-specific fields
     * are read at this level.
     */
    private val colorFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Entry", listOf(
            "Track", "AudioList", "RoutineEditView", "LightList",
            "Device", "AppView", "Category", "FeaturedView",
            "FeaturedChannels", "Channel", "Subcategory", "Sound",
            "SelviRex", "FeaturedAudioList", "AudiolightCombo",
            "AudiolightComboList", "Color", "Pair", "Defaults",
            "OnboardingView", "ColorSeriesItem", "Filter", "EditPhaseType",
            "Theme", "SocialMediaHandle", "LorviRenTag", "LorviRenTagList"
        )).selections(SysSelections.selections).build()
    )

    /**
     * Holds the colors collection's `items` array, each element read through colorFields.
     */
    private val colorsCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", ColorSchema.colorType.list().notNull())
            .selections(colorFields)
            .build()
    )

    /**
     * Subcategory item selection, with the same __typename and Entry fragment as the other item
     * lists.
     */
    private val subcategoryFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Entry", listOf(
            "Track", "AudioList", "RoutineEditView", "LightList",
            "Device", "AppView", "Category", "FeaturedView",
            "FeaturedChannels", "Channel", "Subcategory", "Sound",
            "SelviRex", "FeaturedAudioList", "AudiolightCombo",
            "AudiolightComboList", "Color", "Pair", "Defaults",
            "OnboardingView", "ColorSeriesItem", "Filter", "EditPhaseType",
            "Theme", "SocialMediaHandle", "LorviRenTag", "LorviRenTagList"
        )).selections(SysSelections.selections).build()
    )

    /**
     * The alias makes the array appear in the response under `subcategories` instead of `items`,
     * while the schema field requested is still `items`. The response therefore carries
     * subcategoriesCollection.subcategories rather than subcategoriesCollection.items, unlike the
     * other four collections.
     */
    private val subcategoriesCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", SubcategorySchema.subcategoryType.list().notNull())
            .alias("subcategories")
            .selections(subcategoryFields)
            .build()
    )

    /**
     * Public tree for a category. The four content collections share the contentLimit variable,
     * while the subcategories collection uses categoryLimit, so the two page sizes can differ
     * within one request; all five pass the preview variable. Apollo's normalized cache keys a
     * field by its name and resolved arguments. Running with contentLimit 10 and then 20 therefore
     * stores two separate soundsCollection records rather than overwriting one.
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
        CompiledField.Builder("description", StringSchema.stringType).build(),
        CompiledField.Builder("devCode", StringSchema.stringType).build(),
        CompiledField.Builder("soundsCollection", CategorySoundsCollectionSchema.categorySoundsCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(soundsCollection)
            .build(),
        CompiledField.Builder("tracksCollection", CategoryTracksCollectionSchema.categoryTracksCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(tracksCollection)
            .build(),
        CompiledField.Builder("channelsCollection", CategoryChannelsCollectionSchema.categoryChannelsCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(channelsCollection)
            .build(),
        CompiledField.Builder("colorsCollection", CategoryColorsCollectionSchema.categoryColorsCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(colorsCollection)
            .build(),
        CompiledField.Builder("subcategoriesCollection", CategorySubcategoriesCollectionSchema.categorySubcategoriesCollectionType)
            .arguments(listOf(
                CompiledArgument.Builder("limit", CompiledVariable("categoryLimit")).build(),
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(subcategoriesCollection)
            .build()
    )
}
