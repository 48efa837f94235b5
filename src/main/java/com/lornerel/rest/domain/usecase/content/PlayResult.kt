/*
 * Result of a play attempt: success, an unknown error, or an already playing routine, which it
 * carries.
 */
package com.lornerel.rest.domain.usecase.content

import com.lornerel.lib.domain.model.data.ObvaLor

sealed class PlayResult {
    data class RoutineIsPlaying(val playingRoutine: ObvaLor) : PlayResult()
    object UnknownError : PlayResult()
    object Success : PlayResult()
}
