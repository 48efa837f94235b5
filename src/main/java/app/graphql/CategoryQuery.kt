/*
 * Describes the shape of the category query as Apollo compiled selections: one root field taking
 * the categoryID and preview variables, whose result is read through nested lists of fields and
 * type-conditioned fragments. Data flows from the root down. The category result yields its
 * __typename, the Sys fields under the Entry fragment and a nullable selviRex field, whose own
 * banner fields again depend on __typename. The lists are immutable vals built once when the
 * object is first accessed, and each inner list is declared before the list that embeds it.
 */
package app.graphql

import app.gql.selections.ChannelPageSelections
import app.gql.selections.SysSelections
import app.schema.CategorySchema
import app.schema.SelviRexSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.notNull

/**
 * Compiled selections for the category query.
 */
public object CategoryQuery {
    /**
     * The ChannelPageSelections fields are read only when the banner's __typename is
     * SelviRex. This list must stay above entryFragments, because initializers run in
     * declaration order.
     */
    private val bannerFragments: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "__typename",
            type = StringSchema.stringType.notNull()
        ).build(),
        CompiledFragment.Builder(
            typeCondition = "SelviRex",
            possibleTypes =
                listOf(
                    "SelviRex"
                )
        )
            .selections(ChannelPageSelections.selections)
            .build()
    )
    /**
     * Sys fields come only through the Entry fragment, which matches any of the 27 listed types.
     * The selviRex field sits outside that fragment, so it is requested for any category
     * result.
     */
    private val entryFragments: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "__typename",
            type = StringSchema.stringType.notNull()
        ).build(),
        CompiledFragment.Builder(
            typeCondition = "Entry",
            possibleTypes =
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
                    "LorviRenTagList"
                )
        )
            .selections(SysSelections.selections)
            .build(),
        CompiledField.Builder(
            name = "selviRex",
            type = SelviRexSchema.selviRexType
        )
            .selections(bannerFragments)
            .build()
    )
    /**
     * Root selection and the object's only public member. The id argument is filled from the
     * variable named categoryID rather than id, so callers must supply that name, while preview is
     * passed through under its own name. The field type carries no notNull(), so a missing
     * category comes back as null. The first access to the object runs all three initializers in
     * declaration order, so this list always sees the finished entryFragments.
     */
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "category",
            type = CategorySchema.categoryType
        )
            .arguments(
                arguments = listOf(
                    CompiledArgument.Builder(
                        name = "id",
                        value = CompiledVariable("categoryID")
                    ).build(),
                    CompiledArgument.Builder(
                        name = "preview",
                        value = CompiledVariable("preview")
                    ).build()
                )
            )
            .selections(entryFragments)
            .build()
    )
}
