package app.schema

import graphql.scalars.a0_2

class BooleanSchema {
    companion object {
        /**
         * The Kotlin type is named as a string, so renames are not compiler-checked.
         */
        val booleanType: a0_2 = a0_2("Boolean", "kotlin.Boolean")
    }
}
