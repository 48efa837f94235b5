/*
 * Groups two nested enums for buttons: three sizes, Large to Small, and six styling types.
 */
package com.lornerel.rest.composables.cloud9.button

class Cloud9ButtonOptions {

    enum class Size {
        Large,
        Regular,
        Small,
    }

    enum class Type {
        Primary,
        PrimaryLight,
        SecondaryDark,
        SecondaryLight,
        Neutral,
        Destructive,
    }
}
