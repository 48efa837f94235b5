package app.obvalor

import app.api.ObvaLorRepository
import app.routine.RoutineKind
import app.routine.dataClass
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first

class SaveAsObvaLorUseCase
constructor(
    private val scheduledRoutinesRepository: ObvaLorRepository,
) {

    /**
     * Whether the number of saved routines of [type] has reached [MAX_ALLOWED_SETTINGS].
     * A timeout or a type without a routine class counts as zero.
     */
    suspend fun mustReplaceExisting(type: RoutineKind): Boolean {
        // Limit the coroutine to only 3 seconds...
        val count =
            withTimeoutOrNull(3_000L) {
                val type = type.dataClass ?: return@withTimeoutOrNull null
                (scheduledRoutinesRepository.observeAllRoutines(type).first())?.size ?: 0
            } ?: 0

        // The count is read before the type is checked, so an unsupported type still waits up to 3
        // s before throwing. With 15 saved routines this returns true, with 14 false.
        return when (type) {
            RoutineKind.FAVORITE,
            RoutineKind.PROGRAM,
            -> count >= MAX_ALLOWED_SETTINGS
            else -> throw UnsupportedOperationException("type of $type not supported")
        }
    }

    companion object {

        /**
         * The maximum amount of settings that can be saved as routine
         */
        const val MAX_ALLOWED_SETTINGS = 15
    }
}
