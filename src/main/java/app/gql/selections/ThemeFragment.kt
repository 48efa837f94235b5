package app.gql.selections

import app.schema.ShadowKey
import app.schema.StringSchema
import graphql.scalars.o_2
import graphql.scalars.q_2
import graphql.scalars.y_2

/**
 * Theme fragment
 */
object ThemeFragment {

    private val urlSelections = listOf(
        q_2.a_2("url", StringSchema.stringType).c()
    )

    /**
     * Selected under a Theme condition from EntryListFragment. Only thumbnailImage takes an
     * argument, preview, and it returns url alone.
     */
    val selections = listOf(
        q_2.a_2("title", StringSchema.stringType).c(),
        q_2.a_2("displayTitle", StringSchema.stringType).c(),
        q_2.a_2("color", StringSchema.stringType).c(),
        q_2.a_2("backgroundColor", StringSchema.stringType).c(),
        q_2.a_2("thumbnailImage", ShadowKey.type)
            .b(listOf(
                o_2.a_2("preview", y_2("preview")).a()
            ))
            .e(urlSelections)
            .c()
    )
}
