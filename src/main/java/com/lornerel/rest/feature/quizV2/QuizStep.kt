package com.lornerel.rest.feature.quizV2

import android.os.Parcelable

interface QuizStep<Params> : Parcelable {

    /**
     * Represents the given input parameters to be consumed by a particular step.
     */
    val params: Params

    companion object {
        /**
         * The request key names the fragment result, and the result key names the entry inside its
         * bundle.
         */
        const val QUIZ_STEP_REQUEST_KEY = "QUIZ_STEP_REQUEST_KEY"
        const val QUIZ_STEP_RESULT_KEY = "QUIZ_STEP_RESULT_KEY"
    }
}
