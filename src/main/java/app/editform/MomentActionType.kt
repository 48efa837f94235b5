package app.editform

/**
 * What a moment's action button does: run onClick, or open a menu of options.
 */
sealed interface MomentActionType {
    data class Click(val onClick: () -> Unit) : MomentActionType

    data class Options(val options: List<MomentOption>) : MomentActionType
}
