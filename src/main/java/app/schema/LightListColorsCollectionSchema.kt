package app.schema

import graphql.scalars.m0_2

class LightListColorsCollectionSchema {
    companion object {
        /**
         * Built only from its name string, with a() ending the chain.
         */
        val lightListColorsCollectionType: m0_2 = m0_2.a_2("LightListColorsCollection").a()
    }
}
