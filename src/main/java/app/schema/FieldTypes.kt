package app.schema

import com.apollographql.apollo3.api.ObjectType

/**
 * The root Query type that every operation's "data" field is typed with.
 */
class FieldTypes {
    companion object {
        val type: ObjectType = ObjectType.Builder("Query").build()
    }
}
