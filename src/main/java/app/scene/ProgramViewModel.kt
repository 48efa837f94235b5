/*
 * Shows a program row in one of two list modes, with a view type distinct from the playable
 * variant.
 */
package app.scene

import app.routine.AbstractCue
import app.routine.Program2
import app.ui.routine.ProgramRoutineView

data class ProgramViewModel @JvmOverloads constructor(
    override var program: Program2,
    override var bedtimeFavorite: AbstractCue? = null,
    val displayMode: DisplayMode
) : BaseProgramViewModel() {

    /**
     * Only stored in displayMode; this class does not branch on it.
     */
    enum class DisplayMode {
        PROGRAMS,
        MANAGE_PROGRAMS
    }

    override val viewType: Int
        get() = PROGRAM_HASH

    companion object {
        /**
         * Taken from the ProgramRoutineView class name.
         */
        private val PROGRAM_HASH = ProgramRoutineView::class.simpleName.hashCode()

        @get:JvmName("hash")
        val viewType get() = PROGRAM_HASH

    }
}
