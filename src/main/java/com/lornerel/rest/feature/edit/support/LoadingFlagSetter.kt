/*
 * Works as a Boolean callback: invoke passes its argument to setLoading, which writes it into the
 * shared internal state flow.
 */
package com.lornerel.rest.feature.edit.support

import kotlinx.coroutines.flow.update

class LoadingFlagSetter(
    private val support: EditKidSingleStepRoutineSupport,
) : (Boolean) -> Unit {

    fun setLoading(isEnabled: Boolean) {
        // update retries the lambda when there is contention, so it must have no side effects.
        // Only soundState.keepPlayingSoundEnabled changes.
        getInternalState(support).update { current ->
            val sound = current.soundState.copy(keepPlayingSoundEnabled = isEnabled)
            current.copy(soundState = sound)
        }
    }

    override fun invoke(p1: Boolean) {
        setLoading(isEnabled = p1)
    }
}
