/*
 * Private, so only code in this file can use these three states.
 */
package com.lornerel.rest.composables.cloud9.input

private enum class IndicatorColorState {
    Unspecified,
    Focused,
    Error,
}
