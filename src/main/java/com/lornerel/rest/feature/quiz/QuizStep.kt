package com.lornerel.rest.feature.quiz

import android.os.Parcelable

/**
 *  Represents a 'scene' in a given Quiz.
 */
interface QuizStep<out Params> : Parcelable {
    /**
     * Input for this step; the onboarding fragment passes it to its view model.
     */
    val params: Params
}
