package com.lornerel.rest.feature.quizV2

import android.os.Parcelable

/**
 * A step of the V2 restore quiz. Sealed, so every step is declared in this package; Parcelable so
 * a step can travel in fragment argument bundles.
 */
sealed class RestoreV2QuizStep<Request> : QuizStep<Request>, Parcelable
