/*
 * Common sealed base for restore quiz steps that can travel in a Bundle.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcelable

sealed class RestoreQuizStep<Request> : QuizStep<Request>, Parcelable
