/*
 * Describes the onboarding view collection query as Apollo compiled selections. The root
 * collection is filtered by location and device code and limited to one view. From it only the
 * sounds collection is read, and each item passes a __typename check before the EntryListFragment
 * fields apply. Lists are declared from the innermost sound fields outward, the order in which the
 * object initializes them, so each list is complete before the next one embeds it.
 */
package app.graphql

import app.gql.selections.EntryListFragment
import app.schema.SoundSchema
import app.schema.OnboardingViewCollectionSchema
import app.schema.OnboardingViewSchema
import app.schema.OnboardingViewSoundsCollectionSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

/**
 * Compiled selections for the onboarding view collection query.
 */
public object OnboardingViewQuery {
    /**
     * Per-sound selections; items that are not Sound return only their __typename.
     */
    private val soundFragments: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "__typename",
            type = StringSchema.stringType.notNull()
        ).build(),
        CompiledFragment.Builder(
            typeCondition = "Sound",
            possibleTypes =
                listOf(
                    "Sound"
                )
        )
            .selections(EntryListFragment.selections)
            .build()
    )
    /**
     * items is a non-null list of nullable sounds.
     */
    private val itemFragments: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "items",
            type = SoundSchema.soundType.list().notNull()
        )
            .selections(soundFragments)
            .build()
    )
    /**
     * The number of sounds is bounded by the contentLimit variable rather than a fixed number, and
     * preview is passed down here as well as on the root field.
     */
    private val soundsCollectionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "soundsCollection",
            type = OnboardingViewSoundsCollectionSchema.onboardingViewSoundsCollectionType
        )
            .arguments(
                arguments = listOf(
                    CompiledArgument.Builder(
                        name = "limit",
                        value = CompiledVariable("contentLimit")
                    ).build(),
                    CompiledArgument.Builder(
                        name = "preview",
                        value = CompiledVariable("preview")
                    ).build()
                )
            )
            .selections(itemFragments)
            .build()
    )
    /**
     * Each onboarding view contributes only its soundsCollection; no other fields of the view are
     * requested.
     */
    private val itemsFields: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "items",
            type = OnboardingViewSchema.onboardingViewType.list().notNull()
        )
            .selections(soundsCollectionFields)
            .build()
    )
    /**
     * The where argument nests an AND of two conditions: location must match the location
     * variable, and the device's devCode must be in a one-element list holding deviceDevCode. For
     * example, location "home" and deviceDevCode "X1" give {AND: [{location: "home"}, {device:
     * {devCode_in: ["X1"]}}]}. limit is the literal 1, not a variable.
     */
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "onboardingViewCollection",
            type = OnboardingViewCollectionSchema.onboardingViewCollectionType
        )
            .arguments(
                arguments = listOf(
                    CompiledArgument.Builder(
                        name = "limit",
                        value = 1
                    ).build(),
                    CompiledArgument.Builder(
                        name = "preview",
                        value = CompiledVariable("preview")
                    ).build(),
                    CompiledArgument.Builder(
                        name = "where",
                        value = mapOf(
                            "AND" to listOf(
                            mapOf(
                                "location" to CompiledVariable("location"
                                )
                            ),
                            mapOf(
                                "device" to mapOf(
                                    "devCode_in" to listOf(
                                        CompiledVariable("deviceDevCode")
                                    )
                                )
                            )
                        )))
                        .build()

                )
            )
            .selections(itemsFields)
            .build()
    )
}
