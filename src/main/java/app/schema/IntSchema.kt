/*
 * Maps the GraphQL scalar Int onto the Kotlin Int class name.
 */
package app.schema

import com.apollographql.apollo3.api.CustomScalarType

class IntSchema {
    companion object {
        val intType: CustomScalarType = CustomScalarType("Int", "kotlin.Int")
    }
}
