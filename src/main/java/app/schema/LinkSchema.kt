/*
 * Declares the Apollo object type for GraphQL SocialMediaHandle, which implements EntrySchema's
 * entry type.
 */
package app.schema

import com.apollographql.apollo3.api.ObjectType

class LinkSchema {
    companion object {
        val linkType: ObjectType = ObjectType.Builder("SocialMediaHandle")
            .interfaces(listOf(EntrySchema.entryType))
            .build()
    }
}
