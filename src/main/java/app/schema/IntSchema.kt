package app.schema

import graphql.scalars.a0_2

class IntSchema {
    companion object {
        /**
         * The qualified name is a plain string that the compiler does not check.
         */
        val intType: a0_2 = a0_2("Int", "kotlin.Int")
    }
}
