/*
 * Hosts a Compose screen for editing one restore step of the device named by a MAC address, and
 * hands the edited step back to the parent through a fragment result. Two view models split the
 * work: EditRestoreStepViewModel holds the draft step and its resolved content, and
 * RestoreRemoteViewModel drives live preview on the device through a mini player. Sound and color
 * pickers run as activity results whose shared callback feeds the chosen content into the draft
 * and refreshes the mini player. Device state is collected while the view is started so the draft
 * and preview stay in step with the hardware, and saving restores the first captured device state
 * before popping back.
 */
package com.lornerel.rest.feature.remote.restore

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.ui6.lazyStringArg
import app.bedtime.BedtimeZalteLioEditScreen
import app.bedtime.ZalteLioEvent
import app.composables2.HatchAppRoot
import app.mapper.toDataItem
import com.lornerel.rest.util.UIUtils
import app.core.launchSafely
import device.state.NightlightDeviceState
import app.ui2.AlertDialogFragment
import app.di2.IoTDeviceScope
import app.routine.DurationType
import app.routine.ui.ZalteLio
import app.routine.ui.toZalteLio
import app.trigger.TriggerType
import api.mapping.InterruptionFilter
import api.mapping.RestoreStepMapper
import co.vallenor.rest.data.api.model.RestoreStepApi
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.Step
import co.vallenor.rest.domain.model.resolvedDuration
import com.lornerel.rest.R
import com.lornerel.rest.feature.contentLibrary.ContentLibraryActivity
import com.lornerel.rest.feature.remote.restore.viewModel.EditRestoreStepViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.MiniPlayerData
import com.lornerel.rest.feature.remote.restore.viewModel.MiniPlayerDataMapper
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ui.player.BaseFragment

public class ZalteLioFragment : BaseFragment() {
    /**
     * Read lazily from the arguments Bundle, so it is only valid once arguments have been set by
     * newInstance.
     */
    private val macAddress: String by lazyStringArg(ARG_MAC_ADDRESS)
    private var domainStep: Step? = null
    /**
     * Uses the typed getParcelable on API 33 and later and the older untyped overload below that;
     * a missing argument throws IllegalArgumentException with the key in its message.
     */
    private val step: RestoreStepApi by lazy {
        requireNotNull(
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
                    arguments?.getParcelable(ARG_STEP, RestoreStepApi::class.java)

                else -> arguments?.getParcelable<RestoreStepApi>(ARG_STEP)
            }
        ) {
            "missing arg with key: $ARG_STEP"
        }
    }

    /**
     * Built on first use from macAddress; stepViewModel needs its device source, so touching
     * stepViewModel first also creates this scope.
     */
    private val deviceController by lazy { IoTDeviceScope(macAddress) }
    private val stepViewModel: RestoreRemoteViewModel by viewModel {
        parametersOf(
            deviceController.device.source,
        )
    }

    /**
     * Reads the argument on each access; when newInstance was given no index, the Bundle holds
     * null and getInt returns the -1 default.
     */
    private val stepIndex: Int
        get() = requireArguments().getInt(ARG_STEP_INDEX, -1)

    private lateinit var soundSelectionLauncher: ActivityResultLauncher<Pair<ContentItem, MiniPlayerData>>
    private lateinit var colorSelectionLauncher: ActivityResultLauncher<Pair<ContentItem, MiniPlayerData>>
    private var doneMenuItem: MenuItem? = null

    private val routineViewModel: EditRestoreStepViewModel by viewModel {
        parametersOf(step)
    }

    /**
     * Resolved from Koin on first use; only its logPageViewed call is used, from onViewCreated.
     */
    private val contentRepository: LogPageViewed by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get()
    }

    /**
     * Shared by both pickers; a null result, as when the picker returns nothing, is ignored, so
     * the draft and mini player keep their current content.
     */
    private val contentCallback = ActivityResultCallback<ContentItem?> {
        if (it != null) {
            // Runs in stepViewModel's scope rather than the view's, so the update is not tied to
            // the fragment's view lifecycle.
            stepViewModel.viewModelScope.launch {
                val stepWithContent = routineViewModel.applyContent(it)
                val miniPlayerData = MiniPlayerDataMapper.routinePlayerData(stepWithContent)
                stepViewModel.updateMiniPlayer(miniPlayerData)
            }
        }
    }

    private fun launchColorSelection() {
        // Returns without launching while the step's content has not yet been resolved.
        val stepWithContent = routineViewModel.stepWithContent.value ?: return
        val miniPlayerData = MiniPlayerDataMapper.routinePlayerData(stepWithContent)
        colorSelectionLauncher.launch(stepWithContent.color.item.toDataItem() to miniPlayerData)
    }

    private fun launchSoundSelection() {
        val stepWithContent = routineViewModel.stepWithContent.value ?: return
        val miniPlayerData = MiniPlayerDataMapper.routinePlayerData(stepWithContent)
        soundSelectionLauncher.launch(stepWithContent.sound.content.toDataItem() to miniPlayerData)
    }

    /**
     * The slider value always goes into the draft step, but reaches the device only while a
     * preview is playing in the mini player.
     */
    private val onVolumeChanged =
        { volume: Int ->
            routineViewModel.updateSoundVolume(volume = volume)
            if (stepViewModel.viewStateFlow.value.isMiniPlayerActive())
                stepViewModel.setVolume(volume)
        }

    private val onBrightnessChanged =
        { brightness: Int ->
            routineViewModel.updateColorIntensity(intensity = brightness)
            if (stepViewModel.viewStateFlow.value.isMiniPlayerActive())
                stepViewModel.setBrightness(brightness)
        }
    /**
     * Holds only the first non-null state seen after creation; saveStep passes it back to restore
     * the device after a preview.
     */
    private var deviceState: NightlightDeviceState? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): ComposeView {
        return ComposeView(requireContext()).apply {
            setContent {
                HatchAppRoot {
                    val stepWithContent by routineViewModel.stepWithContent.collectAsState()
                    val viewState by stepViewModel.viewStateFlow.collectAsState()
                    // Until content is resolved the screen shows a placeholder step with zero
                    // brightness and volume and no duration text.
                    val step = stepWithContent?.let {
                        it.toZalteLio(context = requireContext(), editable = true)
                    } ?: ZalteLio(id = 0, brightness = 0, volume = 0, durationText = null)

                    BedtimeZalteLioEditScreen(
                        step = step,
                        onBrightnessChanged = onBrightnessChanged,
                        onVolumeChanged = onVolumeChanged,
                        showMiniPlayer = viewState.isMiniPlayerActive(),
                        onEvent = ::handleStepEvent,
                    )
                }
            }
        }
    }

    private fun handleStepEvent(event: ZalteLioEvent) {
        when (event) {
            // Previews the current draft on the device by converting it to a domain Step first.
            ZalteLioEvent.OnColorClicked -> stepViewModel.previewStep(
                RestoreStepMapper.toStep(routineViewModel.stepFlow.value)
            )

            ZalteLioEvent.OnCloseRequested -> launchColorSelection()
            ZalteLioEvent.OnSoundClicked -> launchSoundSelection()
            ZalteLioEvent.OnDeleteRequested -> showDurationPicker()
            is ZalteLioEvent.OnRoutineNameChanged -> updateName(event.updatedName)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A sound of DURATION type with a duration of 0 is passed to replaceSoundFromStep before
        // anything else reads the draft.
        if (step.sound.duration == 0 && step.sound.durationType == DurationType.DURATION.value) {
            routineViewModel.replaceSoundFromStep(step)
        }

        setHasOptionsMenu(true)
        domainStep = RestoreStepMapper.toStep(step)

        // Both launchers must be registered here, before the fragment reaches STARTED, as the
        // Activity Result API requires; each limits the library to its content types.
        soundSelectionLauncher =
            registerForActivityResult(
                ContentLibraryActivity.ContentLibraryContract(
                    iotDevice = stepViewModel.iotDevice,
                    selectedContentTypes = listOf(Preset2.PresetType.SOUND, Preset2.PresetType.WIND_DOWN),
                    selectContentId = R.string.sound,
                    filter = InterruptionFilter.ALARMS_ONLY_FALSE,
                    false,
                ),
                contentCallback,
            )

        colorSelectionLauncher =
            registerForActivityResult(
                ContentLibraryActivity.ContentLibraryContract(
                    iotDevice = stepViewModel.iotDevice,
                    selectedContentTypes = listOf(Preset2.PresetType.COLOR),
                    selectContentId = R.string.light_color,
                    filter = InterruptionFilter.ALARMS_ONLY_FALSE,
                    false,
                ),
                contentCallback,
            )
    }

    private fun updateName(updatedName: String) {
        routineViewModel.updateStepName(updatedName)
    }

    /**
     * Inflates the menu that supplies doneMenuItem, the only item handled in
     * onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_routine_step, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.doneMenuItem -> {
                saveStep()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Cached each time the menu is prepared; nothing in this class reads it afterwards.
        doneMenuItem = menu.findItem(R.id.doneMenuItem)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        activity?.setTitle(getString(R.string.edit_step))

        // A null savedInstanceState means first creation, so the page view is logged once and not
        // again after recreation from saved state.
        if (savedInstanceState == null) {
            lifecycleScope.launchSafely { //log screen viewed
                contentRepository.logPageViewed(
                    screenName = ScreenName.EDIT_STEP,
                    product = Product.RESTORE,
                    macAddress = macAddress,
                )
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and resumes on restart, so state
            // arriving while stopped is not handled here.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                stepViewModel.deviceStateFlow().filterNotNull().collect { state ->
                    onDeviceStateChanged(state)
                }
            }
        }
    }

    /**
     * While the mini player is active, a device no longer playing from a REMOTE trigger ends the
     * preview; otherwise the device's volume and brightness are copied into the draft so the
     * sliders follow changes made on the device.
     */
    private fun onDeviceStateChanged(state: NightlightDeviceState) {
        if (deviceState == null) {
            deviceState = state
        }
        if (stepViewModel.viewStateFlow.value.isMiniPlayerActive()) {
            if (state.playing != TriggerType.REMOTE) {
                stepViewModel.clearMiniPlayer()
            } else {
                routineViewModel.updateVolumeAndIntensity(
                    volume = state.volume,
                    intensity = state.brightness
                )
            }
        }
    }

    /**
     * Uses the draft from stepFlow, not the content-resolved value, as the saved result.
     */
    private fun saveStep() {
        UIUtils.hideKeyboard(this.view)
        val editedStep = routineViewModel.stepFlow.value
        // An empty name blocks saving: no result is sent and the screen stays open with an error
        // dialog.
        if (editedStep.name.isNotEmpty()) {
            if (stepViewModel.viewStateFlow.value.isMiniPlayerActive()) {
                // Stops any preview by restoring the first captured device state, which may still
                // be null if none had arrived.
                stepViewModel.restorePreviousState(deviceState)
            }
            // The listener registered for this request key receives the edited step together with
            // stepIndex, which is -1 when no index was given.
            setFragmentResult(
                "RoutineEditFragment.request.edited_step",
                bundleOf(
                    "RoutineEditFragment.result.step_index" to stepIndex,
                    "RoutineEditFragment.result.edited_step" to editedStep,
                )
            )
            parentFragmentManager.popBackStack()
        } else {
            showMissingNameError()
        }
    }


    private fun showDurationPicker() {
        val stepWithContent = routineViewModel.stepWithContent.value ?: return
        // A step with no duration type is treated as INDEFINITE.
        val stage = stepWithContent.sound.durationType
            ?: DurationType.INDEFINITE

        // For example, DURATION with a stored duration of 300 passes 300, DURATION with none
        // passes 0, UNTIL_TRACK_ENDS passes the content's resolved duration, and INDEFINITE or any
        // other type passes 0.
        val duration = when (stage) {
            DurationType.UNTIL_TRACK_ENDS -> stepWithContent.sound.content.resolvedDuration()
            DurationType.DURATION -> stepWithContent.sound.duration ?: 0
            else -> 0
        }

        val fragment = ZalteLioDurationFragment.newInstance(
            step = stepWithContent,
            stepType = stage, duration = duration,
        )

        fragment.setStepChangedListener(object :
            ZalteLioDurationFragment.OnStepChangedListener {
            // Edits from the picker come back as a domain Step and are converted before being
            // published into the draft.
            override fun onStepChanged(step: Step) {
                routineViewModel.publishStep(RestoreStepMapper.toRestoreStepApi(step))
            }
        })

        // Replaces this fragment in the shared container and adds the transaction to the back
        // stack, so back returns to this editor.
        parentFragmentManager.beginTransaction()
            .replace(
                R.id.fragmentContainer,
                fragment,
                "ZalteLioDurationFragment",
            )
            .addToBackStack("ZalteLioDurationFragment")
            .commit()
    }

    private fun showMissingNameError() {
        AlertDialogFragment.builder(
            getString(R.string.error_missing_information),
            getString(R.string.error_step_name)
        )
            .setPositiveButton(
                R.string.ok
            ).show(childFragmentManager, AlertDialogFragment.TAG)
    }


    public companion object {
        private const val ARG_MAC_ADDRESS = "ZalteLioFragment.arg.mac_address"
        private const val ARG_STEP = "ZalteLioFragment.arg.step"
        private const val ARG_STEP_INDEX = "ZalteLioFragment.arg.step_index"

        /**
         * Packs the MAC address, the step to edit and the optional list index into the arguments
         * read lazily above.
         */
        public fun newInstance(
            macAddress: String,
            step: RestoreStepApi,
            index: Int? = null,
        ): ZalteLioFragment =
            ZalteLioFragment().apply {
                arguments =
                    bundleOf(
                        ARG_MAC_ADDRESS to macAddress,
                        ARG_STEP to step,
                        ARG_STEP_INDEX to index,
                    )
            }
    }
}
