/*
 * Describes the selections of a query that finds one onboarding view for a location and device
 * code and reads its colors. Data runs from the root onboardingViewCollection to its items, then
 * each view's colorsCollection and its items, then a Color fragment. Each private val wraps the
 * one above it. The object initializes its vals from top to bottom, so moving an inner val below
 * the val that reads it would leave it unset when read.
 */
package app.graphql

import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull
import app.schema.ColorSchema
import app.schema.ColorsCollectionSchema
import app.schema.OnboardingViewCollectionSchema
import app.schema.OnboardingViewSchema
import app.schema.StringSchema
import app.gql.selections.SeriesDetailSelections

/**
 * Selections of the onboarding view query with its colors, filtered by location and device code.
 */
object ColorQueryFields {

    /**
     * __typename sits beside the fragment so a Color item's type can be matched to the fragment's
     * single possible type.
     */
    private val colorFragment = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder(
            "Color",
            listOf("Color"),
        ).selections(SeriesDetailSelections.selections).build(),
    )

    private val colorItems = listOf(
        CompiledField.Builder(
            "items",
            ColorSchema.colorType.list().notNull(),
        ).selections(colorFragment).build(),
    )

    /**
     * Colors per view are capped by contentLimit. There is no where filter, so the view's whole
     * color list is read up to that cap.
     */
    private val colorsCollection = listOf(
        CompiledField.Builder(
            "colorsCollection",
            ColorsCollectionSchema.colorsCollectionType,
        )
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                ),
            )
            .selections(colorItems)
            .build(),
    )

    private val onboardingItems = listOf(
        CompiledField.Builder(
            "items",
            OnboardingViewSchema.onboardingViewType.list().notNull(),
        ).selections(colorsCollection).build(),
    )

    /**
     * Limit 1 keeps only the first matching view. The where input is an AND of two conditions:
     * location equals the location variable, and the device's devCode is in a one-element list
     * built from deviceDevCode. For deviceDevCode X, the server sees devCode_in [X].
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
