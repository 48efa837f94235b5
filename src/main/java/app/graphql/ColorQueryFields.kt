package app.graphql

import graphql.scalars.o_2
import graphql.scalars.q_2
import graphql.scalars.r_2
import graphql.scalars.s_2
import graphql.scalars.w_2
import graphql.scalars.y_2
import schema.ColorSchema
import schema.ColorsCollectionSchema
import schema.OnboardingViewCollectionSchema
import app.schema.OnboardingViewSchema
import app.schema.StringSchema
import app.gql.selections.SeriesDetailSelections

/**
 * Selections of the onboarding view query with its colors, filtered by location and device code.
 */
object ColorQueryFields {

    /**
     * Colors get SeriesDetailSelections, as in HatchQueryFields and PreviewQueryFields.
     */
    private val colorFragment = listOf(
        q_2.a_2("__typename", s_2.b(StringSchema.stringType)).c(),
        r_2.a_2(
            "Color",
            listOf("Color"),
        ).b(SeriesDetailSelections.selections).a(),
    )

    private val colorItems = listOf(
        q_2.a_2(
            "items",
            s_2.b(s_2.a(ColorSchema.colorType)),
        ).e(colorFragment).c(),
    )

    /**
     * The nested field is colorsCollection, plural, unlike the top-level colorCollection
     * elsewhere. It is capped by contentLimit.
     */
    private val colorsCollection = listOf(
        q_2.a_2(
            "colorsCollection",
            ColorsCollectionSchema.colorsCollectionType,
        )
            .b(
                listOf(
                    o_2.a_2("limit", y_2("contentLimit")).a(),
                    o_2.a_2("preview", y_2("preview")).a(),
                ),
            )
            .e(colorItems)
            .c(),
    )

    private val onboardingItems = listOf(
        q_2.a_2(
            "items",
            s_2.b(s_2.a(OnboardingViewSchema.onboardingViewType)),
        ).e(colorsCollection).c(),
    )

    /**
     * This shares its name and filter with OnboardingQueryFields.onboardingFields, so qualify it
     * with the object name when both are in use. Only the nested collection differs. limit 1 keeps
     * just the first onboarding view matching both location and deviceDevCode.
     */
    val onboardingFields: List<w_2> = listOf(
        q_2.a_2(
            "onboardingViewCollection",
            OnboardingViewCollectionSchema.onboardingViewCollectionType,
        )
            .b(
                listOf(
                    o_2.a_2("limit", 1).a(),
                    o_2.a_2("preview", y_2("preview")).a(),
                    o_2.a_2(
                        "where",
                        mapOf(
                            "AND" to listOf(
                                mapOf("location" to y_2("location")),
                                mapOf(
                                    "device" to mapOf(
                                        "devCode_in" to listOf(y_2("deviceDevCode")),
                                    ),
                                ),
                            ),
                        ),
                    )
                        .a(),
                ),
            )
            .e(onboardingItems)
            .c(),
    )
}
