/*
 * Yields the edited state's steps, or null when the state is null.
 */
package com.lornerel.rest.feature.edit.support.kid

import com.lornerel.rest.feature.edit.support.kid.KidRoutineSaveSupport.InternalEditedState

internal suspend fun editedStateWithContent(state: InternalEditedState?) =
    state?.steps
