package app.schema

import graphql.scalars.a0_2

class StringSchema {
    companion object {
        /**
         * The second argument names kotlin.String as text, which the compiler does not check.
         */
        val stringType: a0_2 = a0_2("String", "kotlin.String")
    }
}
