/*
 * Describes the featured audio list query as Apollo compiled selections. The root
 * featuredAudioList field, chosen by the id and preview variables, yields Sys fields through the
 * Entry fragment plus a title, a description, an image URL and a nested audioList. That nested
 * list is read in two steps: first its __typename, then the FiltersAndAudioItemsQuery fields, but
 * only when the type is AudioList. Each list is built once at object initialization, with inner
 * lists before the lists that contain them.
 */
package app.graphql

import app.gql.selections.FiltersAndAudioItemsQuery
import app.gql.selections.SysSelections
import app.schema.AudioListSchema
import app.schema.FeaturedAudioListSchema
import app.schema.ImageSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.notNull

/**
 * Compiled selections for the featured audio list query.
 */
public object FeaturedAudioListQuery {
    /**
     * Only the url of the image is requested; it is nullable and has no nested selections.
     */
    private val imageFragments: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "url",
            type = StringSchema.stringType
        ).build()
    )
    /**
     * Selections under audioList; a result of any type other than AudioList yields only its
     * __typename, with none of the filter or audio item fields.
     */
    private val audioListFragments: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "__typename",
            type = StringSchema.stringType.notNull()
        ).build(),
        CompiledFragment.Builder(
            typeCondition = "AudioList",
            possibleTypes =
                listOf(
                    "AudioList"
                )
        )
            .selections(FiltersAndAudioItemsQuery.selections)
            .build()
    )
    /**
     * Fields of the featured audio list itself. Sys fields come only through the Entry fragment,
     * which matches any of the 27 listed type names. Title, image, description and audioList sit
     * outside it and are requested whatever __typename comes back, and all four are nullable.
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
            name = "title",
            type = StringSchema.stringType
        ).build(),
        CompiledField.Builder(
            name = "image",
            type = ImageSchema.imageType
        )
            .selections(imageFragments)
            .build(),
        CompiledField.Builder(
            name = "description",
            type = StringSchema.stringType
        )
            .build(),
        CompiledField.Builder(
            name = "audioList",
            type = AudioListSchema.audioListType
        )
            .selections(audioListFragments)
            .build()
    )
    /**
     * Root selection and the only public member; the field type has no notNull(), so a missing
     * featured audio list comes back as null.
     */
    val selections: List<CompiledSelection> = listOf(
        CompiledField.Builder(
            name = "featuredAudioList",
            type = FeaturedAudioListSchema.featuredAudioListType
        )
            .arguments(
                arguments = listOf(
                    CompiledArgument.Builder(
                        name = "id",
                        value = CompiledVariable("id")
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
