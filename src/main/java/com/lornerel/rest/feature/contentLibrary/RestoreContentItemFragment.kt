/*
 * Shows one content item for a device and adds a select button, a mini-player preview and a way to
 * write a chosen step back into the device's routine. A view model scoped to the device supplies
 * device state, view state and playback control. Changes in view state refresh the select button,
 * and device-state changes can clear the mini player. A result from the step chooser either
 * rewrites the matching routine step or, when that step already uses this item, reports the
 * restore through a snackbar. onCreateView must bind the inflated stub before any button refresh,
 * and onViewCreated sets up the restore observer that step results depend on.
 */
package com.lornerel.rest.feature.contentLibrary

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.Observer
import app.core.asLiveData
import device.state.NightlightDeviceState
import app.device4.HatchDevice
import app.di2.toIoTDeviceScope
import app.databinding.SelectContentBinding
import app.extensions.makeInvisible
import app.extensions.makeVisible
import app.restore.applyContentItem
import app.routine4.IoTDevice
import app.trigger.TriggerType
import app.analytics.ScreenSourceId
import app.ui2.AlertDialogFragment
import com.lornerel.rest.base.extensions.scopedViewModel
import api.mapping.toStepDomain
import co.vallenor.rest.data.api.model.RestoreStepApi
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.data.model.ContentSeriesItem
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.model.toPlainRoutine
import com.google.android.material.snackbar.Snackbar
import com.lornerel.rest.R
import app.device.connectivity2.PlayerController
import com.lornerel.rest.domain.model.StepSound
import com.lornerel.rest.feature.remote.restore.viewModel.MiniPlayerData
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import zaltelio.SaveStateObserver

class RestoreContentItemFragment : ContentItemFragment() {
    private lateinit var viewStubBinding: SelectContentBinding
    private lateinit var restoreStateObserver: SaveStateObserver

    /**
     * Null when there are no arguments or when create stored null; API 33 and later use the typed
     * getParcelable, older releases use the untyped form.
     */
    private val miniPlayerData: MiniPlayerData? by lazy {
        if (Build.VERSION.SDK_INT >= 33) arguments?.getParcelable(ARG_MINI_PLAYER_DATA, MiniPlayerData::class.java)
        else arguments?.getParcelable<MiniPlayerData>(ARG_MINI_PLAYER_DATA)
    }

    // The device scope supplies every constructor input (RestoreRemoteViewModelFactory).
    private val viewModel: RestoreRemoteViewModel by scopedViewModel({ iotDevice.toIoTDeviceScope() })

    /**
     * Kept as fields so the same listener instances are registered for the view's lifetime.
     */
    private val stateObserver: Observer<RestoreRemoteViewModel.ViewState> = Observer { onViewModelStateChanged(it) }
    private val resultListener = FragmentResultListener { requestKey, result -> onStepChooserResult(requestKey, result) }

    /**
     * This cast throws if the view model does not implement PlayerController.
     */
    private val miniPlayerRemote: PlayerController get() = viewModel as PlayerController
    override val hatchDevice: HatchDevice get() = viewModel

    /**
     * Shows the button as selected only when the mini player's sound id equals contentItemId;
     * otherwise it hides the button with makeInvisible. This relies on viewStubBinding being bound
     * in onCreateView, and the lateinit access throws if the button is refreshed earlier.
     */
    private fun updateSelectButton() {
        val sound = miniPlayerData?.sound

        if (sound != null && sound.id == contentItemId) {
            val button = viewStubBinding.selectContentButton

            button.makeVisible()
            button.isSelected = true
            button.setText(R.string.selected)
        } else viewStubBinding.selectContentButton.makeInvisible()
    }

    /**
     * The listener is set on the dialog returned by show; cancelling or dismissing does nothing.
     */
    private fun showPreviewWarning(contentItem: ContentItem) {
        AlertDialogFragment
            .builder(R.string.preview_warning_title, R.string.preview_warning_message)
            .setNegativeText(R.string.cancel).setPositiveText(R.string.cta_continue)
            .show(childFragmentManager, AlertDialogFragment.TAG)
            .setListener { di, which -> onPreviewWarningResult(contentItem, di, which) }
    }

    private fun onPreviewWarningResult(contentItem: ContentItem, dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE)
            miniPlayerRemote.playContentItem(
                contentItem,
                ScreenSourceId.ContentDetail
            )
    }

    private fun onViewModelStateChanged(state: RestoreRemoteViewModel.ViewState) {
        updateSelectButton()
    }

    /**
     * The step is read before the request key is checked, and the method returns when the key
     * differs or no step is present. It also returns when the device state has no routine.
     */
    private fun onStepChooserResult(requestKey: String, result: Bundle) {
        val newRestoreStep = result.getParcelable<RestoreStepApi>("ZalteLioChooserFragment.result.step")
        if (requestKey != "ZalteLioChooserFragment.request.step_chooser" || newRestoreStep == null) return
        val newStep = newRestoreStep.toStepDomain()
        val routine = viewModel.deviceStateFlow.value.routine?.toPlainRoutine() ?: return

        // Example: if the chosen step's sound id is 7 and this item's id is 9, the step at
        // newStep's position (found by indexOf) is replaced with a copy that carries this content
        // item and is enabled, and the whole routine is sent to updateRoutine. If the ids match,
        // only the restore notice is shown.
        if (newStep.sound.id != contentItemId)
            routine.steps.toMutableList().apply {
                set(
                    indexOf(newStep), newStep.applyContentItem(contentItem)
                        .copy(enabled = true)
                )
            }
                .run { viewModel.updateRoutine(routine.copy(steps = this)) }
        else
            restoreStateObserver.onRestored(viewModel)
    }

    private fun onViewStubInflated(stub: ViewStub, view: View) {
        viewStubBinding = SelectContentBinding.bind(view)
    }

    /**
     * The lazy property is copied to a local so the null checks smart-cast. Preview needs both a
     * sound and a color; the sound is re-keyed to contentItemId. Otherwise the method falls back
     * to onPlayRequested.
     */
    private fun showMiniPlayer() {
        val isHatchPremiumMember =
            hatchDevice.observeEvents().value.isHatchPremiumMember
        val miniPlayerData = this.miniPlayerData

        if (miniPlayerData?.sound != null && miniPlayerData.color != null)
            miniPlayerRemote.preview(
                miniPlayerData.sound.copy(id = contentItemId).setContentItem(contentItem),
                miniPlayerData.color,
                miniPlayerData.appControlSource,
                miniPlayerData.contentType,
                isHatchPremiumMember,
                miniPlayerData.title,
            )
        else onPlayRequested(contentItem, isHatchPremiumMember)
    }


    override fun onDeviceStateChanged(deviceState: NightlightDeviceState) {
        super.onDeviceStateChanged(deviceState)

        when {
            viewModel.viewStateFlow.value.isMiniPlayerActive && deviceState.playing != TriggerType.REMOTE -> {
                // the mini player is cleared once playback is no longer remote-triggered
                viewModel.clearMiniPlayer()
            }
        }
    }

    override fun onContentSelected(view: View) {
        showMiniPlayer()
    }

    /**
     * While a routine is playing, the user must confirm a warning before anything plays; in every
     * other state the base handling runs.
     */
    override fun onPlayRequested(contentItem: ContentItem, isHatchPremiumMember: Boolean?) {
        if (hatchDevice.deviceState?.playing == TriggerType.ROUTINE) showPreviewWarning(contentItem)
        else super.onPlayRequested(contentItem, isHatchPremiumMember)
    }

    override fun onBindingContent(contentItem: ContentItem) {
        super.onBindingContent(contentItem)
        updateSelectButton()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = super.onCreateView(inflater, container, savedInstanceState).apply {
        // The stub is inflated right away with the given inflater. The listener is set before
        // inflate so that viewStubBinding is assigned during this call. If the stub is null,
        // nothing is inflated and the binding stays unset.
        binding.devicePlaceholderView.viewStub.also { stub ->
            stub?.apply {
                layoutInflater = inflater
                layoutResource = R.layout.layout_restore_content_item_buttons
                setOnInflateListener { viewStub, inflated -> onViewStubInflated(viewStub, inflated) }
                inflate()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered on the child manager, so only results posted there under this key arrive.
        // They are delivered once the view lifecycle is at least started, which is after
        // restoreStateObserver is assigned below.
        childFragmentManager.setFragmentResultListener(
            "ZalteLioChooserFragment.request.step_chooser",
            viewLifecycleOwner,
            resultListener
        )

        this@RestoreContentItemFragment.viewModel.viewStateFlow.asLiveData()
            .observe(viewLifecycleOwner, stateObserver)

        // Recreated with each view; onStepChooserResult calls it when the chosen step already
        // matches this item.
        restoreStateObserver = object : SaveStateObserver(this@RestoreContentItemFragment, viewModel) {
            override fun onRestored(viewModel: RestoreRemoteViewModel) {
                super.onRestored(viewModel)
                activity?.run {
                    // The snackbar is skipped when the activity has no coordinatorLayout view.
                    val coordinator = findViewById<View>(R.id.coordinatorLayout) ?: return@run
                    Snackbar.make(coordinator, R.string.routine_updated, Snackbar.LENGTH_SHORT).show()
                }
            }
        }
    }

    companion object {
        private const val ARG_MINI_PLAYER_DATA = "RestoreContentItemFragment.arg.mini_player_data"

        /**
         * Adds the mini-player data to the base arguments. A null value is still stored under its
         * key, so miniPlayerData later reads back as null.
         */
        fun create(
            iotDevice: IoTDevice,
            miniPlayerData: MiniPlayerData?,
            contentItem: ContentItem,
            finishOnResult: Boolean,
            contentSeriesItems: List<ContentSeriesItem>?
        ): RestoreContentItemFragment = RestoreContentItemFragment().apply {
            val args = ContentItemFragment.newArguments(iotDevice, contentItem, finishOnResult, contentSeriesItems).apply {
                putAll(bundleOf(ARG_MINI_PLAYER_DATA to miniPlayerData))
            }
            arguments = args
        }
    }
}
