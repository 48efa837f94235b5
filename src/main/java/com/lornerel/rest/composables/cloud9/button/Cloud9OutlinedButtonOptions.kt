/*
 * Same three sizes as the plain button options, but only three types: Primary, Secondary,
 * Destructive.
 */
package com.lornerel.rest.composables.cloud9.button

class Cloud9OutlinedButtonOptions {

    enum class Size {
        Large,
        Regular,
        Small,
    }

    enum class Type {
        Primary,
        Secondary,
        Destructive,
    }
}
