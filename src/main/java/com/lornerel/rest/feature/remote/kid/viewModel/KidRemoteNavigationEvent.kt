/*
 * Lists the kid remote's navigation requests as a sealed hierarchy. Destinations without input are
 * singleton objects, so each is one shared instance. Destinations that need input are data
 * classes, so two events with equal fields compare equal. A receiver matching with when can cover
 * every case without an else branch.
 */
package com.lornerel.rest.feature.remote.kid.viewModel

import com.lornerel.rest.feature.edit.configs.EditFormType
import com.lornerel.rest.feature.feedback.LorviRenType

/**
 * Where the kid remote asks to go. The screens and view models post these; the kid remote
 * activity (and, for Dismiss/Close, the nav graph) carries them out.
 */
sealed class KidRemoteNavigationEvent {
    object ContactSupport : KidRemoteNavigationEvent()
    object OpenSettings : KidRemoteNavigationEvent()
    object OpenToddlerLock : KidRemoteNavigationEvent()
    object Feedback : KidRemoteNavigationEvent()
    object Dismiss : KidRemoteNavigationEvent()
    object Close : KidRemoteNavigationEvent()
    object WishList : KidRemoteNavigationEvent()
    object PrineRex : KidRemoteNavigationEvent()
    object OpenPrineRex : KidRemoteNavigationEvent()
    object AddRoutine : KidRemoteNavigationEvent()

    /**
     * The rating is carried as given; nothing here limits its range.
     */
    data class LorviRen(val rating: Int, val type: LorviRenType) : KidRemoteNavigationEvent()
    data class ContentfulPage(val contentfulId: String, val title: String?) : KidRemoteNavigationEvent()
    data class AddSchedule(
        val initialTabSelectRoutineContent: Boolean,
        val initialTabSelectIASchedule: Boolean,
    ) : KidRemoteNavigationEvent()

    /** A null isOnTouchRing counts as false. */
    data class OpenScheduleEditor(val isScheduled: Boolean, val isOnTouchRing: Boolean?) : KidRemoteNavigationEvent()
    /**
     * Duplicate, edit and shared-routine events carry the EditFormType along with the id, so the
     * receiver knows which form to open.
     */
    data class DuplicateRoutine(val routineId: Long, val type: EditFormType) : KidRemoteNavigationEvent()
    data class EditRoutine(
        val routineId: Long,
        val stepIndex: Int,
        val type: EditFormType,
        val schedule: Boolean,
    ) : KidRemoteNavigationEvent()
    data class EditStep(val id: Long, val stepIndex: Int, val type: EditFormType, val schedule: Boolean) : KidRemoteNavigationEvent()
    data class EditPlaylist(val id: Long, val type: EditFormType, val schedule: Boolean) : KidRemoteNavigationEvent()
    /**
     * Sharing needs only the token, while opening a shared routine also takes the form type to
     * open it with.
     */
    data class ShareRoutine(val token: String) : KidRemoteNavigationEvent()
    data class OpenSharedRoutine(val token: String, val type: EditFormType) : KidRemoteNavigationEvent()
    data class OpenRoutineLibraryDetail(val routineId: String, val name: String) : KidRemoteNavigationEvent()
}
