/*
 * Describes a query for one onboarding view chosen by location and device code, reading only the
 * sys data of its channels. The path runs through onboardingViewCollection, items,
 * channelsCollection and items, then __typename and an Entry fragment. Vals are declared inner
 * first because each later val reads an earlier one while the object initializes.
 */
package app.graphql

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import app.schema.ChannelSchema
import app.schema.OnboardingViewChannelsCollectionSchema
import app.schema.OnboardingViewCollectionSchema
import app.schema.OnboardingViewSchema
import app.schema.StringSchema
import app.gql.selections.SysSelections

/**
 * Selections of the onboarding view query with its channels, filtered by location and device code.
 */
object OnboardingQueryFields {

    /**
     * The Entry fragment names every type it may match. Channel items carry the type Channel,
     * which is in the list, so SysSelections applies to them. A type left out of the list would
     * not get these fields.
     */
    private val entryFragment = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder(
            "Entry",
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
                "LorviRenTagList",
            ),
        ).selections(SysSelections.selections).build(),
    )

    /**
     * Channels here are read through the Entry fragment, not a Channel-specific fragment, so only
     * what SysSelections selects comes back.
     */
    private val channelItems = listOf(
        CompiledField.Builder(
            "items",
            ChannelSchema.channelType.list().notNull(),
        ).selections(entryFragment).build(),
    )

    /**
     * Capped by contentLimit with no where filter, so a view returns its channels up to that
     * count.
     */
    private val channelsCollection = listOf(
        CompiledField.Builder(
            "channelsCollection",
            OnboardingViewChannelsCollectionSchema.onboardingViewChannelsCollectionType,
        )
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                ),
            )
            .selections(channelItems)
            .build(),
    )

    /**
     * Views select only their channelsCollection.
     */
    private val onboardingItems = listOf(
        CompiledField.Builder(
            "items",
            OnboardingViewSchema.onboardingViewType.list().notNull(),
        ).selections(channelsCollection).build(),
    )

    /**
     * Uses the same filter as the onboarding colors query. Limit 1 returns at most the first
     * match. The AND requires the location to equal the location variable and the device devCode
     * to be in the one-element list [deviceDevCode]. Each file builds its own copy, so editing one
     * changes only that query.
     */
    val onboardingFields: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            "onboardingViewCollection",
            OnboardingViewCollectionSchema.onboardingViewCollectionType,
        )
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", 1).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                    CompiledArgument.Builder(
                        "where",
                        mapOf(
                            "AND" to listOf(
                                mapOf("location" to CompiledVariable("location")),
                                mapOf(
                                    "device" to mapOf(
                                        "devCode_in" to listOf(CompiledVariable("deviceDevCode")),
                                    ),
                                ),
                            ),
                        ),
                    )
                        .build(),
                ),
            )
            .selections(onboardingItems)
            .build(),
    )
}
