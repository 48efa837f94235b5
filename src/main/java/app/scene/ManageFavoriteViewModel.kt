package app.scene

import app.routine.AbstractCue
import app.routine.StepColor2
import app.routine.StepSound2
import app.ui.routine.FavoriteSoundStepView

data class ManageFavoriteViewModel protected constructor(
    private var favorite: AbstractCue,
    var editOrderEnabled: Boolean = false
) : BaseItemViewModel() {

    override fun getItemId() =
        favorite.id

    override fun getViewType() =
        TYPE_HASH

    fun getFavoriteRoutine(): StepColor2 =
        favorite.color

    fun getSchedule(): StepSound2 =
        favorite.sound

    fun getName(): String =
        favorite.name

    fun isEnabled() =
        favorite.isEnabled

    /**
     * Playability follows the favorite's editable flag.
     */
    fun isPlayable() =
        favorite.isEditable

    companion object {
        /**
         * Every manage-favorite entry shares one view type, taken from the FavoriteSoundStepView
         * class name.
         */
        private val TYPE_HASH = FavoriteSoundStepView::class.simpleName.hashCode()

        @get:JvmName("typeHash")
        val viewType get() = TYPE_HASH
    }
}
