package com.lornerel.rest.feature.routineDetail.viewModel

/** Whether a routine detail is viewed in the Library or My Unwinds context. */
internal enum class RoutineDetailMode {
    /**
     * Entry order fixes each ordinal, so reordering changes ordinal-based comparisons.
     */
    Library,
    MyUnwinds,
}
