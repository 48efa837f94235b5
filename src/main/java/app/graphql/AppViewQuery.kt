/*
 * Builds, as nested lists of compiled selections, the query that fetches the app view for a
 * location and a device code, along with its categories. Each private list wraps the list declared
 * just above it, running from the Category content fragment up to the root appViewCollection
 * field, so the declarations read from leaf to root. The root field is limited to one item and
 * filters with an AND of two parts: the location equals the location variable, and
 * device.devCode_in is a one-element list holding deviceDevCode. The public selections getter
 * returns the root list, and the operation must supply the preview, location, deviceDevCode and
 * categoryLimit variables.
 */
package app.graphql

import app.gql.selections.CategoryContentSelections
import app.schema.AppViewCollectionSchema
import app.schema.AppViewSchema
import app.schema.BooleanSchema
import app.schema.CategoriesCollectionSchema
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
 * Selections for querying the app view of a location and device
 */
object AppViewQuery {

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
     * Wraps the categories in an items field with an alias, so the response carries the array
     * under the key categories instead of items. Only the list is marked non-null, so single
     * elements may still be null. Each element carries __typename, and gets the
     * CategoryContentSelections fields when its type is Category.
     */
    private val categoryItems: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", CategorySchema.categoryType.list().notNull())
            .alias("categories")
            .selections(categoryTypeFields)
            .build()
    )

    /**
     * Categories collection fields
     */
    private val categoriesCollection: List<CompiledSelection> = buildList {
        // This is a nullable boolean, selected on each app view next to its categories.
        add(CompiledField.Builder("hidden", BooleanSchema.booleanType).build())
        // The categoryLimit variable caps how many categories come back. For example, a
        // categoryLimit of 5 gives at most five categories for the single app view. The preview
        // argument reads the same variable as the root field.
        add(
            CompiledField.Builder("categoriesCollection", CategoriesCollectionSchema.categoriesCollectionType)
                .arguments(
                    listOf(
                        CompiledArgument.Builder("limit", CompiledVariable("categoryLimit")).build(),
                        CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
                    )
                )
                .selections(categoryItems)
                .build()
        )
    }

    /**
     * App view items fields
     */
    private val appViewItems: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", AppViewSchema.appViewType.list().notNull())
            .selections(categoriesCollection)
            .build()
    )

    /**
     * App view query
     */
    private val appViewCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("appViewCollection", AppViewCollectionSchema.appViewCollectionType)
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
                                        "devCode_in" to listOf(CompiledVariable("deviceDevCode"))
                                    )
                                )
                            )
                        )
                    ).build()
                )
            )
            .selections(appViewItems)
            .build()
    )

    /**
     * Gets the complete app view query selections
     */
    val selections: List<CompiledSelection> get() = appViewCollection
}
