package app.schema

import graphql.scalars.m0_2

class SysSchema {
    companion object {
        /**
         * Standalone value; no other schema is read while building it.
         */
        val sysType: m0_2 = m0_2.a_2("Sys").a()
    }
}
