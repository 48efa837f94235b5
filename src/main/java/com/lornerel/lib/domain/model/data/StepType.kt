package com.lornerel.lib.domain.model.data

/**
 * The defined values for a step type.
 */
enum class StepType(val value: String) {
    BASIC("basic"), LISTEN("listen"), BREATHE("breathe"), UNKNOWN("");

    companion object {
        /**
         * Unmatched strings yield UNKNOWN instead of throwing, unlike valueOf.
         */
        fun from(type: String): StepType = values().firstOrNull { it.value == type } ?: UNKNOWN
    }
}
