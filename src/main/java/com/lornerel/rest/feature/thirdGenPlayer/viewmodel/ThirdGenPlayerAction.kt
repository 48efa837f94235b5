package com.lornerel.rest.feature.thirdGenPlayer.viewmodel

import v3.ViewAction

/**
 * Sealed, so a when over these actions is exhaustive; NoOp is the only case.
 */
sealed interface ThirdGenPlayerAction : ViewAction {
    /** Action that does nothing. */
    data object NoOp : ThirdGenPlayerAction
}
