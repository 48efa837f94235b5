/*
 * Maps the GraphQL scalar Boolean onto the Kotlin Boolean class name.
 */
package app.schema

import com.apollographql.apollo3.api.CustomScalarType

class BooleanSchema {
    companion object {
        val booleanType: CustomScalarType = CustomScalarType("Boolean", "kotlin.Boolean")
    }
}
