/*
 * Lists the theme fields requested when an entry's theme resolves to Theme: four strings and a
 * thumbnail image url. EntryListFragment embeds this list in its Theme-conditioned fragment.
 */
package app.gql.selections

import app.schema.ImageSchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.CompiledArgument

/**
 * Theme fragment
 */
object ThemeFragment {

    /**
     * url under thumbnailImage.
     */
    private val urlSelections = listOf(
        CompiledField.Builder("url", StringSchema.stringType).build()
    )

    /**
     * Carries no __typename or fragment of its own, because type matching is done by the enclosing
     * Theme fragment. thumbnailImage binds preview, so the embedding operation must declare it.
     */
    val selections = listOf(
        CompiledField.Builder("title", StringSchema.stringType).build(),
        CompiledField.Builder("displayTitle", StringSchema.stringType).build(),
        CompiledField.Builder("color", StringSchema.stringType).build(),
        CompiledField.Builder("backgroundColor", StringSchema.stringType).build(),
        CompiledField.Builder("thumbnailImage", ImageSchema.imageType)
            .arguments(listOf(
                CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
            ))
            .selections(urlSelections)
            .build()
    )
}
