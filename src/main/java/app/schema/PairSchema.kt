/*
 * Declares the Apollo object type for GraphQL Pair, which implements EntrySchema's entry type.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class PairSchema {
    companion object {
        val pairType: ObjectType = ObjectType.Builder("Pair")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
