package com.lornerel.rest.feature.restorev5Onboarding.quiz.models

/**
 * All the quiz question IDs, in order.
 */
enum class QuestionId(val id: String) {
    AGE("age"),
    SLEEP_GOAL("sleepGoal"),
    INFLUENCES_EVENINGS_MOST("influencesEveningsMost"),
    SLEEP_HABIT("sleepHabit"),
    CONTENT_PREFERENCE("contentPreferences");

    companion object {
        /**
         * Returns the question ID at the given index.
         * @throws IllegalArgumentException if the index is out of bounds.
         */
        fun getIdAt(index: Int): String {
            // Entry order sets the index, so getIdAt(0) is "age" and getIdAt(4) is
            // "contentPreferences". Reordering entries changes every index.
            return entries.getOrNull(index)?.id
                ?: throw IllegalArgumentException("Invalid index for QuestionId: $index")
        }
    }
}
