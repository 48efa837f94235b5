/*
 * Declares three plain constants, Unwind, Sleep and Wake, carrying no data.
 */
package com.lornerel.rest.feature.remote.adult.model

enum class RoutineQuizStart {
    Unwind, Sleep, Wake
}
