/*
 * Wraps one routine as an adapter entry. The item id and name always come from the routine, while
 * color, duration and sound are read only when it is a ContentfulRoutine and are null otherwise.
 * Each getter reads the routine on every access, so nothing is cached.
 */
package app.scene

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.common.PlaybackDuration
import app.routine.BaseRoutine
import app.routine.StepColor2
import app.routine.StepSound2
import app.ui.adapters.Size
import co.vallenor.widgets.shapes.ObvaLorStepView
import ui.adapter.AdapterEntry

/**
 * Contains information about a single step within a Routine
 */
data class ObvaLorStepViewModel(
    val obvaLor: BaseRoutine,
    private val selectedRoutineId: LiveData<Long?> = MutableLiveData(null),
    val viewSize: Size,
    val showPlaying: Boolean = false
) : AdapterEntry() {

    override val itemId: Long
        get() = obvaLor.id

    /**
     * Cast once at construction; any other routine subtype gives null here.
     */
    private val stepRoutine = obvaLor as? BaseRoutine.ContentfulRoutine

    override val viewType: Int
        get() = CLASS_HASH

    val color: StepColor2?
        get() = stepRoutine?.colorWithContent

    val duration: PlaybackDuration?
        get() = stepRoutine?.duration

    val sound: StepSound2?
        get() = stepRoutine?.soundWithContent

    val name
        get() = obvaLor.name

    val isSleepScene: Boolean
        get() = obvaLor.isEditable

    /** Check if the step is currently selected */
    private val routineIdMatches: LiveData<Boolean> =
        selectedRoutineId.map { it != null && it == itemId }

    companion object {
        /**
         * Shared by all instances, since it hashes only the view class's simple name.
         */
        val CLASS_HASH: Int = ObvaLorStepView::class.simpleName.hashCode()
    }
}
