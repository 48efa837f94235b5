/*
 * Selects the required sys object with its required id and an optional firstPublishedAt; every
 * Entry fragment in these files spreads it.
 */
package app.gql.selections

import app.schema.DateTimeSchema
import app.schema.StringSchema
import app.schema.SysSchema
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.notNull

object SysSelections {
    private val sysFieldSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("id", StringSchema.stringType.notNull())
            .build(),
        CompiledField.Builder("firstPublishedAt", DateTimeSchema.dateTimeType)
            .build(),
    )

    /**
     * sys is wrapped with notNull, and its fields come from sysFieldSelections, which must be
     * declared above this list so it is already built.
     */
    private val sysSelections: List<CompiledSelection> = listOf(
        CompiledField.Builder("sys", SysSchema.sysType.notNull())
            .selections(sysFieldSelections)
            .build(),
    )

    val selections: List<CompiledSelection> = sysSelections
}
