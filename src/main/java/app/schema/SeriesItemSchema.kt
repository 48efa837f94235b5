/*
 * Declares the Apollo object type for GraphQL ColorSeriesItem, implementing EntrySchema's entry
 * interface type.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class SeriesItemSchema {
    companion object {
        val seriesItemType: ObjectType = ObjectType.Builder("ColorSeriesItem")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
