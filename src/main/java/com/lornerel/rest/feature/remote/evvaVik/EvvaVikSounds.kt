/*
 * Declares a fixed, ordered array of eight long sound values.
 */
package com.lornerel.rest.feature.remote.evvaVik

val REST_MINI_SOUNDS = longArrayOf(
    10126,
    10128,
    10130,
    10125,
    10129,
    10131,
    10127,
    10124
)
