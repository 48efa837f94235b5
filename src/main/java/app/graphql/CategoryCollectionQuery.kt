/*
 * Builds the query that fetches the categories whose sys id is in the ids variable, each with its
 * __typename and the shared Category content fragment. The root categoryCollection field filters
 * with where sys.id_in, caps the count with contentLimit and forwards preview. It then nests the
 * items list declared above it, and the public selections getter returns that root. The ids
 * variable is passed whole rather than wrapped in a list.
 */
package app.graphql

import app.gql.selections.CategoryContentSelections
import app.schema.CategoryCollectionSchema
import app.schema.CategorySchema
import app.schema.StringSchema
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

/**
 * Selections for querying categories by id
 */
object CategoryCollectionQuery {

    /**
     * Category type fields
     */
    private val categoryTypeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Category", listOf("Category"))
            .selections(CategoryContentSelections.selections)
            .build()
    )

    /**
     * These items have no alias, so the response key stays items. The list is non-null, but single
     * entries may be null. contentLimit bounds its length: for example, three ids with a
     * contentLimit of 2 return at most two categories.
     */
    private val categoryItemsFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", CategorySchema.categoryType.list().notNull())
            .selections(categoryTypeFields)
            .build()
    )

    /**
     * Category collection with content
     */
    private val categoryCollectionFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("categoryCollection", CategoryCollectionSchema.categoryCollectionType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", CompiledVariable("contentLimit")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                    CompiledArgument.Builder(
                        "where",
                        mapOf("sys" to mapOf("id_in" to CompiledVariable("ids")))
                    ).build()
                )
            )
            .selections(categoryItemsFields)
            .build()
    )

    /**
     * Gets the complete category collection query selections
     */
    val selections: List<CompiledSelection> get() = categoryCollectionFields
}
