package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable

/**
 * The result of a [QuizStep]'s attempt by the user.
 *
 * The result of this variant is always [Unit].
 *
 * @param S [QuizStep] type of the step that was performed.
 * @property result from performing a [QuizStep]
 * @see QuizResultInternal
 */
internal data class QuizResultUnit<S : QuizStep<*>>(
    override val step: S,
) : QuizResult<S, Unit>, Parcelable {

    /**
     * Computed rather than stored, so it is never parcelled.
     */
    override val result get() = Unit

    override fun describeContents() = 0

    /**
     * Only the step is written, because result is always Unit and carries no data; the creator
     * reads back just the step.
     */
    override fun writeToParcel(out: Parcel, parcelableFlags: Int) {
        out.writeParcelable(step, parcelableFlags)
    }

    companion object {

        @JvmField
        val CREATOR = QuizResultUnitCreator()
    }

    class QuizResultUnitCreator : Parcelable.Creator<QuizResultUnit<*>> {

        override fun createFromParcel(parcel: Parcel): QuizResultUnit<*> {
            return QuizResultUnit(
                step = parcel.readParcelable<QuizStep<*>>(QuizResultUnit::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<QuizResultUnit<*>?> {
            return arrayOfNulls(size)
        }
    }
}
