/*
 * Exposes one favorite cue as a manage-list row with a toggle for reorder mode. Every value is
 * read live from the wrapped cue.
 */
package app.scene

import app.routine.AbstractCue
import app.routine.StepColor2
import app.routine.StepSound2
import app.ui.routine.FavoriteSoundStepView

data class ManageFavoriteViewModel protected constructor(
    private var favorite: AbstractCue,
    var editOrderEnabled: Boolean = false
) : BaseItemViewModel() {

    override val itemId: Long
        get() = favorite.id

    override val viewType: Int
        get() = TYPE_HASH

    val color: StepColor2
        get() = favorite.colorWithContent

    val sound: StepSound2
        get() = favorite.soundWithContent

    val name: String
        get() = favorite.name

    val isEnabled: Boolean
        get() = favorite.isEnabled

    /**
     * Playability is taken from the cue's editable flag.
     */
    val isPlayable: Boolean
        get() = favorite.isEditable

    companion object {
        /**
         * The view type is the hash of the FavoriteSoundStepView class name.
         */
        private val TYPE_HASH = FavoriteSoundStepView::class.simpleName.hashCode()

        @get:JvmName("typeHash")
        val viewType get() = TYPE_HASH
    }
}
