/*
 * Builds the content library screen state and starts playback of items the user picks. The view
 * state combines the subscriber's purchaser info with a content map fetched once. It sorts each
 * tag's items by display order and reports Loading until both sources have emitted. Each play
 * request goes through the transport controls use case. Its outcome is turned into a
 * PhasePlayResult held in a state flow, and clearPlayResult puts that back to NoResult once it has
 * been handled.
 */
package com.lornerel.rest.feature.contentLibrary.viewModel

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.ContentTag
import com.lornerel.lib.domain.model.data.ObvaLorType
import com.lornerel.lib.domain.model.data.type
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.lib.inAppPayments.HBPackage
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems
import com.lornerel.rest.domain.usecase.GetSubscriberUseCase
import com.lornerel.rest.domain.usecase.content.AllowStop
import com.lornerel.rest.domain.usecase.content.LorvoTixContentUseCase
import com.lornerel.rest.domain.usecase.content.PlayResult
import com.lornerel.rest.domain.usecase.content.TransportControlsUseCase
import com.lornerel.rest.ui.UIState
import com.lornerel.rest.util.getOrNull
import com.lornerel.rest.util.launchSafe

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

import timber.log.Timber

class LorvoTixContentViewModel(
    private val iotDeviceInfo: IoTDevice,
    private val transportControlsUseCase: TransportControlsUseCase,
    subscriberUseCase: GetSubscriberUseCase,
    phaseContentUseCase: LorvoTixContentUseCase
) : ViewModel() {

    /**
     * Holds only the latest play outcome, and each call to play overwrites it.
     */
    private val _playResult = MutableStateFlow<PhasePlayResult>(PhasePlayResult.NoResult)
    /**
     * Exposed under the read-only Flow type, so outside code cannot assign results through this
     * reference.
     */
    val phasePlayResult: Flow<PhasePlayResult> = _playResult

    val playingPhaseContent = transportControlsUseCase.playingContentItem

    private val _purchaserInfo = subscriberUseCase.purchaserInfo
    /**
     * A cold flow that calls getContentMap when collected; the eager stateIn below collects it
     * once for the view model's lifetime.
     */
    private val _contentMap = flow { emit(phaseContentUseCase.getContentMap()) }

    fun getProduct(): HBProduct {
        return iotDeviceInfo.hbProduct
    }

    private fun mapData(
        purchaserInfo: HBInAppPaymentsManager.HBPurchaserInfo,
        contentMap: LinkedHashMap<ContentTag, List<ContentItem>>
    ): UIState.Success<ContentState> {
        // The LinkedHashMap keeps tag insertion order, so rows follow the map's order. Within a
        // tag, items with display orders 3, 1, 2 become 1, 2, 3, and ties keep their original
        // order because sortedBy is stable.
        val adapterList = contentMap.map { (tag, items) ->

            // sort content by displayOrder in ascending order
            val sorted = items.sortedBy { it.displayOrder }
            CuratedContentItems(tag, items = sorted)
        }


        // Only the first package is offered, and it is null when the package list is empty.
        return UIState.Success(
            ContentState(
                adapterList = adapterList,
                isHatchPremiumMember = purchaserInfo.isHatchPremiumMember,
                hbPackage = purchaserInfo.packages.firstOrNull(),
                hbProduct = iotDeviceInfo.hbProduct
            )
        )
    }

    /**
     * Rebuilt whenever purchaser info emits again. When getOrNull yields null for the content map,
     * an empty map is used, so the state becomes Success with no rows instead of an error.
     */
    val viewState: StateFlow<UIState<ContentState>> =
        combine(_purchaserInfo, _contentMap) { purchaserInfo, contentMap ->
            mapData(purchaserInfo, contentMap.getOrNull() ?: LinkedHashMap())
        }
            .stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                UIState.Loading
            )

    fun play(contentItem: ContentItem, allowStop: AllowStop = AllowStop.None) {
        viewModelScope.launchSafe {
            // Each PlayResult maps to exactly one PhasePlayResult, and the screen never sees the
            // raw use case result.
            val result = when (val playResult = transportControlsUseCase.play(contentItem, allowStop)) {
                is PlayResult.RoutineIsPlaying -> {
                    // The type of the routine already playing selects the dialog text, and the
                    // requested item is carried along in the dialog result.
                    when (val routineType = playResult.playingRoutine.type()) {

                        ObvaLorType.ROUTINE -> {
                            PhasePlayResult.ShowRoutinePlayingDialog(
                                contentItem,
                                R.string.preview_warning_title,
                                R.string.preview_warning_message
                            )
                        }

                        ObvaLorType.PROGRAM -> {
                            PhasePlayResult.ShowRoutinePlayingDialog(
                                contentItem,
                                R.string.routine_in_progress_prompt_title,
                                R.string.routine_in_progress_prompt_body
                            )
                        }

                        // These routine types have no dialog here; they are logged and reported as
                        // a generic error.
                        ObvaLorType.ALARM,
                        ObvaLorType.FAVORITE,
                        ObvaLorType.UNKNOWN -> {
                            Timber.e("PlayResult.RoutineIsPlaying: Unsupported Routine Type: $routineType")
                            PhasePlayResult.UnknownError
                        }
                    }
                }
                PlayResult.Success -> PhasePlayResult.Success
                PlayResult.UnknownError -> PhasePlayResult.UnknownError
            }

            // A StateFlow does not re-emit a value equal to its current one, so two Success
            // results in a row only notify collectors if clearPlayResult ran in between.
            _playResult.value = result
        }
    }

    fun clearPlayResult() {
        _playResult.value = PhasePlayResult.NoResult
    }

    /**
     * NoResult is the idle value; the other cases describe the outcome of the last play request.
     */
    sealed class PhasePlayResult {
        object NoResult : PhasePlayResult()
        object Success : PhasePlayResult()
        object UnknownError : PhasePlayResult()
        data class ShowRoutinePlayingDialog(
            val contentItem: ContentItem,
            @StringRes val titleResId: Int,
            @StringRes val messageResId: Int
        ) : PhasePlayResult()
    }

    /**
     * hbProduct has no default, so every state must be built with the device's product.
     */
    data class ContentState(
        val adapterList: List<CuratedContentItems> = emptyList(),
        val isHatchPremiumMember: Boolean = false,
        val hbPackage: HBPackage? = null,
        val hbProduct: HBProduct
    )

}
