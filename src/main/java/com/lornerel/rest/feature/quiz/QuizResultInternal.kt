package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable

/**
 * The result of a [QuizStep]'s attempt by the user.
 *
 * @param S [QuizStep] type of the step that was performed.
 * @param T [result] type of the given step.
 * @property result from performing a [QuizStep]
 * @see QuizResultUnit
 */
internal data class QuizResultInternal<S : QuizStep<*>, T : Any>(
    override val step: S,
    override val result: T
) : QuizResult<S, T>, Parcelable {

    override fun describeContents() = 0

    /**
     * Writes step then result; createFromParcel reads them back in that same order, so both sides
     * must change together. writeValue accepts only types Parcel can marshal, so result must be
     * one of them.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(step, flags)
        out.writeValue(result)
    }

    companion object {

        @JvmField
        val CREATOR = QuizResultInternalCreator()
    }

    class QuizResultInternalCreator : Parcelable.Creator<QuizResultInternal<*, *>> {

        override fun createFromParcel(parcel: Parcel): QuizResultInternal<*, *> {
            return QuizResultInternal(
                step = parcel.readParcelable<QuizStep<*>>(QuizResultInternal::class.java.classLoader)!!,
                result = parcel.readValue(QuizResultInternal::class.java.classLoader)!!
            )
        }

        /**
         * Array slots start null; the platform fills them.
         */
        override fun newArray(size: Int): Array<QuizResultInternal<*, *>?> {
            return arrayOfNulls(size)
        }
    }
}
