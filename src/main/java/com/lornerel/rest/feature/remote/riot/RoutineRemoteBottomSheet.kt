package com.lornerel.rest.feature.remote.riot

import analytics.PageSource
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.EducationTopic
import co.vallenor.rest.domain.model.EducationType
import co.vallenor.rest.domain.model.GatedFeature
import co.vallenor.rest.domain.model.data.ObvaLorType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.rest.R
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import com.lornerel.rest.feature.inAppEd.PelbeTixActivity
import com.lornerel.rest.feature.remote.superIot.EditFormActivity
import com.lornerel.rest.feature.remote.viewModel.EditableParams
import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundActivity
import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundParams
import com.lornerel.rest.feature.superContentLibrary.library.SelectSoundResult
import composeview.setLifecycleContent
import content.ColorListViewModel
import content.FeatureAccessViewModel
import content.SoundListViewModel
import device.IotDevice
import domain.mapping.toParcelable
import devicescope.DeviceScope
import devicescope.getDeviceScope
import ixbelor.IxbeLor
import ixbelor.IxbeLorState
import kotlinx.coroutines.launch
import logging.AppLogger
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import paywall.PaywallLauncher
import picker.ContentPickerSheet
import remotecontrol.RemoteViewModel
import routine.RoutineCategory
import routine.RoutineMenuViewModel
import app.routine.RoutineKind
import soundaction.SoundSelectionMode
import soundpicker.SoundPickerOrigin
import app.composables2.appRoot
import sheets.CancelTimerBottomSheet
import toast.RemoteToastHost
import trigger.PaywallTrigger
import com.lornerel.rest.util.DateUtils
import util.toLiveData
import di.LocalKoinScopeProvider
import viewmodel.koinScopedViewModel
import com.lornerel.rest.base.extensions.scopedViewModel

class RoutineRemoteBottomSheet : BottomSheetDialogFragment(), FragmentResultListener {
    private lateinit var soundSelectionLauncher: ActivityResultLauncher<SelectSoundParams>
    /**
     * Resolved on first use, which is registerSoundLauncher in onCreate. A sheet built without the
     * "iotDevice" argument fails there with requireNotNull's exception instead of later. API 33
     * and newer use the typed getParcelable overload.
     */
    private val iotDevice: IoTDeviceParcelable by lazy {
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable("iotDevice", IoTDeviceParcelable::class.java)
        } else {
            arguments?.getParcelable<IoTDeviceParcelable>("iotDevice")
        }
        requireNotNull(parcelable) { "missing arg with key: iotDevice" }
    }
    /**
     * Reads the same "iotDevice" argument as iotDevice. Every scoped view model below resolves
     * from this scope lazily, on first access.
     */
    private val iotDeviceArgs: DeviceScope by lazy { getDeviceScope(arguments, "iotDevice") }
    private val remoteViewModel: RemoteViewModel by scopedViewModel(scope = { iotDeviceArgs.scope })
    private val contentViewModel: FeatureAccessViewModel by scopedViewModel(
        scope = { iotDeviceArgs.scope },
        parameters = { parametersOf(arrayOf(GatedFeature.RIOT_CHANGE_SOUND)) }
    )
    private val confirmViewModel: RoutineMenuViewModel by scopedViewModel(scope = { iotDeviceArgs.scope })
    private val soundResultCallback = ActivityResultCallback<SelectSoundResult?> { result -> onSoundResult(result) }
    private val paywallLauncher: PaywallLauncher by inject()

    /**
     * Keys not listed here are ignored.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (requestKey) {
            "RoutineOptionsBottomSheet.request_key" -> onRoutineOptionSelected(result)
            "CancelTimerBottomSheet.request_key" -> onCancelTimerResult(result)
            "TimerBottomSheet.request_key" -> onTimerDurationSelected(result)
            "SoundBottomSheetPicker.request_key" -> onSoundSelected(result)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity result launchers must be registered before the fragment reaches STARTED, so
        // this cannot move to onStart or onViewCreated. It also forces the iotDevice lookup,
        // because the contract is built with it.
        registerSoundLauncher()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        val view = ComposeView(inflater.context)
        view.setLifecycleContent(viewLifecycleOwner) {
            appRoot {
                val coroutineScope = rememberCoroutineScope()
                val contentVm = contentViewModel
                val remoteVm = remoteViewModel
                val playerState by rememberIxbeLorState(contentVm, remoteVm, coroutineScope)
                val toastState = rememberRemoteToastState(remoteVm)
                // The launching lambda captures this updated state, so it always starts the
                // activity from the current context.
                val context by rememberUpdatedState(LocalContext.current)

                WrappedIxbeLor(
                    playerState,
                    { dismissAllowingStateLoss() },
                    {
                        // Playback is stopped before the sheet goes, so the stop call is issued
                        // even though the sheet closes right after.
                        remoteVm.stop()
                        dismissAllowingStateLoss()
                    },
                    remoteVm,
                    { contentVm.requestFeature(GatedFeature.RIOT_CHANGE_SOUND) },
                    { pageSource, s, _ ->
                        paywallLauncher.launchPaywall(
                            requireActivity(),
                            iotDevice,
                            pageSource,
                            s,
                            PaywallTrigger.General
                        )
                    },
                    { type ->
                        startActivity(PelbeTixActivity.createIntent(context, type, iotDevice))
                    }
                )
                RemoteToastHost(toastState)
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()

        // These listeners are tied to this fragment's lifecycle and only fire while it is at least
        // STARTED. Registering again on each onStart replaces the earlier listener for the same
        // key rather than adding a second one.
        childFragmentManager.setFragmentResultListener(
            "SoundBottomSheetPicker.request_key",
            this,
            this
        )
        childFragmentManager.setFragmentResultListener(
            "RoutineOptionsBottomSheet.request_key",
            this,
            this
        )
        childFragmentManager.setFragmentResultListener(
            "TimerBottomSheet.request_key",
            this,
            this
        )
        childFragmentManager.setFragmentResultListener(
            "CancelTimerBottomSheet.request_key",
            this,
            this
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inset subtracted from the sheet height when the host activity has the coordinator layout
        val coordinator = activity?.findViewById<View>(R.id.coordinatorLayout)
        val height = coordinator?.let { ViewCompat.getRootWindowInsets(it) }
            ?.getInsets(WindowInsetsCompat.Type.systemBars())?.top ?: 0

        val layoutParams = view.layoutParams
        // The sheet fills the screen minus the inset. For example, a 2400 px display with a 120 px
        // inset gives 2280 px. With no coordinator layout, the inset is 0 and the sheet uses the
        // full height.
        layoutParams.height = resources.displayMetrics.heightPixels - height
        view.layoutParams = layoutParams

        // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog. A custom
        // onCreateDialog returning another dialog would throw here.
        val bottomSheetDialog = dialog as BottomSheetDialog
        bottomSheetDialog.behavior.peekHeight = resources.displayMetrics.heightPixels
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog.behavior.isHideable = false
        bottomSheetDialog.behavior.skipCollapsed = true
        bottomSheetDialog.setDismissWithAnimation(true)

        // Tells the view model the expanded player is on screen once the view exists, before event
        // observation starts.
        remoteViewModel.ixbeLorShown()
        observeRoutineState()
    }

    private fun registerSoundLauncher() {
        soundSelectionLauncher = registerForActivityResult(
            SelectSoundActivity.create(iotDevice),
            soundResultCallback
        )
    }

    private fun onSoundResult(result: SelectSoundResult?) {
        // A null result means the picker returned nothing. It is logged and no sound change is
        // made.
        AppLogger.log("soundId result is ${result?.soundId}")
        if (result != null) {
            val soundId = result.soundId
            remoteViewModel.changeSound(soundId)
        }
    }

    private fun onSoundSelected(result: Bundle) {
        // A result missing the sound entry throws instead of being skipped.
        val selectedSound = requireNotNull(result.getParcelable<ContentItem>("SoundBottomSheetPicker.request_key_sound"))
        val soundId = selectedSound.id
        remoteViewModel.changeSound(soundId)
    }

    private fun onRoutineOptionSelected(result: Bundle) {
        // A missing or differently typed option throws on this cast. Options without a branch
        // below are ignored.
        val option = result.getSerializable("RoutineOptionsBottomSheet.result_key_option") as RoutineOptionsBottomSheet.RoutineOption
        when (option) {
            RoutineOptionsBottomSheet.RoutineOption.SaveAsProgram -> {
                remoteViewModel.saveAsRoutine(ObvaLorType.PROGRAM)
            }
            RoutineOptionsBottomSheet.RoutineOption.SaveAsFavorite -> {
                remoteViewModel.saveAsRoutine(ObvaLorType.FAVORITE)
            }
            RoutineOptionsBottomSheet.RoutineOption.Timer -> {
                showTimerSheet()
            }
            RoutineOptionsBottomSheet.RoutineOption.CancelTimer -> {
                showCancelTimerSheet()
            }
            RoutineOptionsBottomSheet.RoutineOption.PlayerEducation -> {
                val education = EducationTopic.KidsPlayer
                startActivity(
                    PelbeTixActivity.createIntent(
                        requireActivity(),
                        education,
                        iotDevice
                    )
                )
            }
            else -> {}
        }
    }

    private fun showTimerSheet() {
        val currentTime = DateUtils.now()
        TimerBottomSheet.show(60L, currentTime, childFragmentManager)
    }

    private fun onTimerDurationSelected(result: Bundle) {
        val minutes = result.getInt("TimerBottomSheet.timer_duration_key")
        // getInt returns 0 when the key is absent, so a missing or non-positive duration starts no
        // timer.
        if (minutes > 0) {
            remoteViewModel.startTimer(minutes)
        }
    }

    private fun showCancelTimerSheet() {
        CancelTimerBottomSheet.show(childFragmentManager)
    }

    private fun onCancelTimerResult(result: Bundle) {
        // getBoolean defaults to false, so only an explicit true cancels the timer.
        val cancel = result.getBoolean("CancelTimerBottomSheet.cancel_timer_key")
        if (cancel) {
            remoteViewModel.cancelTimer()
        }
    }

    private fun observeRoutineState() {
        // Observed with the view's lifecycle owner, so events stop being handled once the view is
        // destroyed.
        val events = remoteViewModel.events.toLiveData()
        events.observe(viewLifecycleOwner) { event ->
            when (event) {
                RemoteViewModel.Event.ShowCancelTimer -> {
                    showCancelTimerSheet()
                }

                is RemoteViewModel.Event.ShowRoutineOptions -> {
                    showRoutineOptionsMenu(event)
                }

                is RemoteViewModel.Event.ReplaceRoutine -> {
                    replaceRoutine(event)
                }

                is RemoteViewModel.Event.CreateRoutine -> {
                    launchCreateRoutine(event.routineType)
                }

                is RemoteViewModel.Event.Idle -> {}
            }
        }
    }

    private fun showRoutineOptionsMenu(d: RemoteViewModel.Event.ShowRoutineOptions) {
        lifecycleScope.launch {
            // Both checks finish before the options are built, so the menu reflects routine and
            // subscription status at the time it opens.
            val routine = confirmViewModel.hasRoutine()
            val subscriptionActive = confirmViewModel.isSubscriptionActive()
            val options = buildRoutineOptions(d, routine, subscriptionActive)
            RoutineOptionsBottomSheet.show(options, childFragmentManager)
        }
    }

    private fun replaceRoutine(event: RemoteViewModel.Event.ReplaceRoutine) {
        when (event.routineType) {
            // Only favorites and programs can be replaced. Any other type throws and is not caught
            // here.
            ObvaLorType.FAVORITE, ObvaLorType.PROGRAM -> {
                ReplaceRoutineBottomSheet.show(
                    childFragmentManager,
                    iotDevice,
                    event.routineType
                )
            }
            else -> {
                throw UnsupportedOperationException("replacing routines of type ${event.routineType} not yet supported")
            }
        }
    }

    private fun launchCreateRoutine(routineType: ObvaLorType) {
        // As with replacement, only favorites and programs are handled, and other types throw.
        when (routineType) {
            ObvaLorType.FAVORITE -> {
                EditFormActivity.start(
                    requireContext(),
                    iotDevice,
                    EditableParams.Routine.Add(
                        RoutineCategory.FAVORITE,
                        RoutineKind.FAVORITE,
                        remoteViewModel.routine.value
                    )
                )
            }
            ObvaLorType.PROGRAM -> {
                EditFormActivity.start(
                    requireContext(),
                    iotDevice,
                    EditableParams.Routine.Add(
                        RoutineCategory.PROGRAM,
                        RoutineKind.PROGRAM,
                        remoteViewModel.routine.value
                    )
                )
            }
            else -> {
                throw UnsupportedOperationException("Cannot launch create routine for type $routineType yet")
            }
        }
    }

    private fun launchSoundSelector() {
        // The sound currently playing is handed to the picker, which allows a single selection.
        val soundId = remoteViewModel.uiState.value.player.content.soundId
        soundSelectionLauncher.launch(
            SelectSoundParams(soundId, SoundPickerOrigin.Remote, SoundSelectionMode.PLAY, maxSelection = 1)
        )
    }

    @Composable
    private fun WrappedIxbeLor(
        playerState: IxbeLorState,
        onDismiss: () -> Unit,
        onStop: () -> Unit,
        viewModel: RemoteViewModel,
        onChangeSound: () -> Unit,
        onUpsell: (PageSource, String?, (() -> Unit)?) -> Unit,
        onEducation: (EducationType) -> Unit
    ) {
        // View models below are resolved from the device's Koin scope
        CompositionLocalProvider(LocalKoinScopeProvider provides { iotDeviceArgs.scope }) {
            // These flags are plain remembered state. They survive recomposition but reset when
            // the view is recreated.
            var showSoundPicker by remember { mutableStateOf(false) }
            var showColorPicker by remember { mutableStateOf(false) }

            IxbeLor(
                playerState,
                true,
                onDismiss,
                onStop,
                viewModel::updateVolume,
                viewModel::updateBrightness,
                viewModel::ixbeLorShown,
                viewModel::onStopTimerClicked,
                viewModel::onMenuClicked,
                { showColorPicker = !showColorPicker },
                { showSoundPicker = !showSoundPicker },
                onChangeSound,
                onTransportControlEvent = viewModel::onTransportControlEvent,
                onCreateRoutine = ::launchCreateRoutine,
                onEducationClick = onEducation,
                onUpsellClick = onUpsell,
                onOutputControlsClick = viewModel::showOutputControls
            )

            // This must stay inside CompositionLocalProvider, because koinScopedViewModel resolves
            // from the provided device scope.
            val soundViewModel: SoundListViewModel = koinScopedViewModel()
            ContentPickerSheet(
                showSoundPicker,
                soundViewModel,
                { launchSoundSelector() },
                { showSoundPicker = !showSoundPicker }
            )

            val colorViewModel: ColorListViewModel = koinScopedViewModel()
            ContentPickerSheet(
                showColorPicker,
                colorViewModel,
                {},
                { showColorPicker = !showColorPicker }
            )
        }
    }

    companion object {
        fun newInstance(iotDevice: IotDevice): RoutineRemoteBottomSheet {
            val sheet = RoutineRemoteBottomSheet()
            // The argument is stored under the key that both iotDevice and iotDeviceArgs read.
            sheet.arguments = bundleOf("iotDevice" to iotDevice.toParcelable())
            return sheet
        }
    }
}
