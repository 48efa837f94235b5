/*
 * A bottom sheet that binds to AudioMonitorService, starts it in listen mode, and mirrors the
 * service's ViewState onto the talk button, progress bar and audio visualizer. On start it binds,
 * waits 500 ms and then sends a listen intent. After that, state flows from the binder's LiveData
 * into updateServiceState. Holding the talk button for 750 ms sends a talk intent, releasing it
 * sends a listen intent, and the stop button sends a stop intent and closes the sheet. Errors
 * carried in the state open one of three alert dialogs, and any answer to them closes the sheet.
 * The order of calls matters: onCreateDialog and onCreateView must assign bottomSheetDialog and
 * binding before onActivityCreated and the service callbacks use them.
 */
package com.lornerel.rest.feature.remote.cyvoBex

import app.ui2.AlertDialogFragment
import analytics.bridge.MultiProviderAnalytics
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import android.content.Intent
import android.net.Uri
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.rest.R
import com.lornerel.rest.service.AudioMonitorService
import com.lornerel.rest.service.AudioMonitorService.ConnectionState
import com.lornerel.rest.service.AudioMonitorService.ErrorType
import com.lornerel.rest.service.AudioMonitorService.MonitorBinder
import com.lornerel.rest.service.AudioMonitorService.ViewState
import app.databinding.AudioMonitorBinding
import app.di2.IoTDeviceScope
import com.lornerel.rest.base.extensions.scopedViewModel
import io.reactivex.disposables.CompositeDisposable
import com.lornerel.rest.util.UIUtils
import intents.IntentFactory
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.CompletableSource
import io.reactivex.rxkotlin.addTo
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import cyvobex.remote.CyvoBexRemoteViewModel
import java.util.concurrent.TimeUnit
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Create it through newInstance so the arguments hold the MAC, because the macAddress getter
 * throws without it.
 */
class AudioMonitorBottomSheet(
) : BottomSheetDialogFragment() {

    /**
     * The scope is built lazily from the MAC, so the arguments are read on first use rather than
     * at construction, when none are set yet.
     */
    private val deviceScope: IoTDeviceScope by lazy { IoTDeviceScope(macAddress) }

    /**
     * The MAC is read from the arguments on every access, and checkNotNull throws
     * IllegalStateException with this message when the argument is absent.
     */
    private val macAddress: String
        get() = checkNotNull(arguments?.getString(
            ARG_MAC_ADDRESS
        )) { "MAC must not be null" }

    /**
     * This view model is resolved in deviceScope with the MAC as its parameter, and here it is
     * read only by onTalkHeld for the device IP and port.
     */
    private val viewModel: CyvoBexRemoteViewModel by scopedViewModel(
        scope = { deviceScope },
        parameters = { parametersOf(macAddress) }
    )

    /** The start chain's subscription; disposed with the sheet. */
    private val disposables = CompositeDisposable()

    /**
     * Injected by Koin and used to track the hold and release events of the talk button.
     */
    private val analytics: MultiProviderAnalytics by inject()


    /**
     * Assigned in onCreateDialog, and onActivityCreated reads its behavior, so it relies on the
     * fragment calling onCreateDialog first.
     */
    private lateinit var bottomSheetDialog: BottomSheetDialog

    /**
     * Assigned in onCreateView and used by the service callbacks, the touch handlers and onPause.
     */
    private lateinit var binding: AudioMonitorBinding

    /**
     * Non-null once a MonitorBinder has connected. onPause checks it to decide whether to unbind,
     * and a talk release reads the current state through it.
     */
    private var serviceBinder: MonitorBinder? = null

    /**
     * The same instance is passed to bindService and unbindService, because Android matches an
     * unbind by the connection object.
     */
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The safe cast leaves this null for a binder of any other type, so nothing is
            // observed and onPause skips unbinding.
            serviceBinder = service as? MonitorBinder
            // The fragment is the lifecycle owner, so updates arrive only while it is at least
            // started and stop when it is destroyed.
            serviceBinder?.stateLiveData?.observe(this@AudioMonitorBottomSheet) {
                updateServiceState(it)
            }
        }

        // Applies one state in three steps: first the controls, then the visualizer, then at most
        // one error dialog. For example, LISTENING enables talking, hides the progress bar and
        // shows the visualizer, while CONNECTING_TALK leaves the talk button's enabled flag as it
        // was.
        private fun updateServiceState(state: ViewState) {
            with(state) {
                val serviceError = state.exception

                when(state.state) {
                    ConnectionState.CONNECTING_LISTEN -> {
                        binding.talkButton.isEnabled = false
                        binding.progressBar.isVisible = true
                        binding.visualizerView.isInvisible = true
                    }
                    ConnectionState.CONNECTING_TALK -> {
                        binding.progressBar.isVisible = true
                        binding.visualizerView.isInvisible = true
                    }
                    ConnectionState.LISTENING -> {
                        binding.talkButton.isEnabled = true
                        binding.progressBar.isVisible = false
                        binding.visualizerView.isVisible = true
                    }
                    ConnectionState.TALKING -> {
                        binding.talkButton.isEnabled = true
                        binding.progressBar.isVisible = false
                        binding.visualizerView.isInvisible = true
                    }

                    else -> {
                        // do nothing
                    }
                }

                // update audio visualizer
                val audioSession = state.audioSession
                // A null session clears the visualizer only when one is attached, and with no
                // visualizer attached nothing happens.
                if (binding.visualizerView.visualizer != null && audioSession == null) {
                    binding.visualizerView.clear()
                } else if (audioSession != null) {
                    try {
                        // An IllegalStateException from setPlayer is logged and the visualizer
                        // cleared, so a failed session does not crash the sheet.
                        binding.visualizerView.setPlayer(audioSession)
                    } catch (error: IllegalStateException) {
                        Logger.logError(error) { "Error setting audio visualizer" }
                        binding.visualizerView.clear()
                    }
                }

                // show any errors
                if (state.errorType == ErrorType.REACHABILITY) {
                    showReachabilityDialog()
                } else if (state.errorType == ErrorType.PACKETS_LOST) {
                    showPacketsLostDialog()
                } else if (serviceError != null) {
                    showErrorDialog(serviceError)
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            serviceBinder = null
            // Allowing state loss lets the sheet close even if this arrives after the fragment's
            // state was saved.
            dismissAllowingStateLoss()
        }
    }




    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val context = activity

        if (context != null) {
            // The chain binds first, then delays 500 ms, then sends the listen intent. The retry
            // predicate returns true for any error, so each failure is logged, shown in an error
            // dialog, and the whole chain, binding included, runs again.
            val disposable = Completable
                .fromAction { bindAudioService(context) }
                .delay(500, TimeUnit.MILLISECONDS)
                .andThen(CompletableSource { start ->
                    startServiceOnSubscribe(context, start)
                })
                .retry { error ->
                    Logger.logDebug(error) { "Error starting Audio Monitor BottomSheet" }
                    showErrorDialog(error)
                    true
                }
                .subscribe()
            // Disposed in onDestroy, so the retrying chain ends with the sheet.
            disposable.addTo(disposables)

            // The talk button takes raw touches to tell a press-and-hold apart from a tap.
            binding.talkButton.setOnTouchListener { v, event -> handleTalkTouch(v, event) }
            binding.stopButton.setOnClickListener { view -> startMonitorService(view, context) }
        }

        // Keeps the sheet fully expanded and stops it from being swiped away, so it closes only
        // through the stop button or a dialog answer.
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetDialog.behavior.isHideable = false
    }

    /**
     * The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // keep a reference to the dialog, so we can adjust its bottom sheet behavior.
        bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated without attaching to the container, and the fragment attaches the
        // returned root.
        binding = AudioMonitorBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // clear disposes the retrying start chain, and the CompositeDisposable itself stays
        // usable.
        disposables.clear()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        try {
            if (serviceBinder != null) {
                // An IllegalArgumentException, thrown when the connection is not registered, is
                // caught and logged below.
                activity?.unbindService(serviceConnection)
            }
        } catch (e: IllegalArgumentException) {
            Logger.logError(e) { "Service unbind failed" }
        }

        // The visualizer is detached while paused, and updateServiceState attaches it again when a
        // session arrives.
        if (binding.visualizerView.visualizer != null) {
            binding.visualizerView.clear()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The visualizer's density and teal colour are set once each time the view is created.
        binding.visualizerView.apply {
            setDensity(125f)
            setColor(ContextCompat.getColor(view.context, R.color.teal))
        }
    }



    private fun bindAudioService(context: FragmentActivity) {
        val intent = IntentFactory.create(context, AudioMonitorService::class.java)
        // BIND_IMPORTANT without BIND_AUTO_CREATE does not create the service, so
        // onServiceConnected fires once the listen intent sent next has started it.
        context.bindService(intent, serviceConnection, Context.BIND_IMPORTANT)
    }

    /**
     * The emitter completes as soon as startService returns, so the chain finishes without waiting
     * for the service to connect.
     */
    private fun startServiceOnSubscribe(context: FragmentActivity, emitter: CompletableObserver) {
        startTalkService(context)
        emitter.onComplete()
    }

    // region listen/talk

    private val holdTalkRunnable = Runnable {
        // Fires only if the button is still held 750 ms after ACTION_DOWN, because ACTION_UP
        // removes it first.
        analytics.trackEvent("audio_monitor_holding_talk", "amplitude-rest")
        onTalkHeld()
    }

    /**
     * Consumes ACTION_DOWN and ACTION_UP by returning true, and returns false for every other
     * action. For example, a press released after 300 ms removes the hold runnable before it
     * fires, so no talk intent is sent, and a state of LISTENING only logs.
     */
    private fun handleTalkTouch(view: View, event: MotionEvent): Boolean {
        Logger.logDebug("Talk button touched ${event.action}")

        return when (event.action) {
            // Started talking the mic
            MotionEvent.ACTION_DOWN -> {
                // tint the talk button to indicate we're talking
                binding.talkButton.backgroundTintList = ContextCompat.getColorStateList(view.context, R.color.teal)
                binding.listenButton.backgroundTintList = ContextCompat.getColorStateList(view.context, R.color.peri)
                // 750 ms is the hold threshold before talking starts.
                binding.talkButton.postDelayed(holdTalkRunnable, 750)
                true
            }

            // Stopped talking the mic
            MotionEvent.ACTION_UP -> {
                analytics.trackEvent("audio_monitor_talk_released", "amplitude-rest")

                // remove the hold-callback
                binding.talkButton.removeCallbacks(holdTalkRunnable)
                // tint the listen button to indicate we're listening
                binding.talkButton.backgroundTintList = ContextCompat.getColorStateList(view.context, R.color.peri)
                binding.listenButton.backgroundTintList = ContextCompat.getColorStateList(view.context, R.color.teal)
                // make sure we are in a talking or connecting state then switch back to listening
                val connecting = serviceBinder?.stateLiveData?.value
                // The listen intent is sent only from CONNECTING_TALK or TALKING. With no binder
                // or no state value, nothing happens and nothing is logged.
                if (connecting?.state == ConnectionState.CONNECTING_TALK ||
                    connecting?.state == ConnectionState.TALKING) {

                    startTalkService(view.context)
                } else if (connecting != null) {
                    Logger.logDebug("Already Listening, ignore switch to Listen...")
                }
                true
            }
            else -> false
        }
    }

    /**
     * Sends the listen intent with the MAC, both for the first start and when switching back from
     * talking.
     */
    private fun startTalkService(context: Context) {
        val intent = AudioMonitorService.createListenIntent(context, macAddress)
        context.startService(intent)
    }

    /**
     * The current profile value supplies the device IP and port, which are cast to String and Int
     * for the talk intent.
     */
    private fun onTalkHeld() {
        with(viewModel.observeProfile().value) {
            val context = activity
            if (context != null) {
                val intent = AudioMonitorService.createTalkIntent(
                    requireActivity(), deviceIp as String, devicePort as Int
                )
                context.startService(intent)
            }
        }
    }

    // endregion

    private fun startMonitorService(view: View, context: FragmentActivity) {
        // The tints are reset to the listening colours, the stop intent is sent, and the sheet
        // closes.
        binding.talkButton.backgroundTintList = ContextCompat.getColorStateList(context, R.color.peri)
        binding.listenButton.backgroundTintList = ContextCompat.getColorStateList(context, R.color.teal)

        val intent = AudioMonitorService.createStopIntent(context)
        context.startService(intent)

        dismissAllowingStateLoss()
    }

    // region error dialogs
    private fun showErrorDialog(error: Throwable?) {
        // A null error shows nothing.
        if (error == null) return
        Logger.logError(error) { "Audio Monitor error" }

        // dismiss any previous dialogs before showing a new one.
        UIUtils.dismissAnyPrev(fragmentManager, TAG)

        // Any earlier dialog with TAG is dismissed first, so only one of these alerts is open at a
        // time.
        AlertDialogFragment.builder(R.string.audio_monitor_error_title, R.string.audio_monitor_error_message)
            .setPositiveText(R.string.got_it)
            // The listeners open the help page for BUTTON_NEUTRAL, so "get more help" is the
            // neutral button.
            .setNeutralText(R.string.get_more_help)
            .show(parentFragmentManager, TAG)
            .setListener { dialog, which -> onServiceErrorButton(dialog, which) }
    }

    /**
     * Any button closes the sheet, and the neutral button opens help first.
     */
    private fun onServiceErrorButton(dialog: DialogInterface, button: Int) {
        if (button == DialogInterface.BUTTON_NEUTRAL) {
            openHelp()
        }
        dismissAllowingStateLoss()
    }

    private fun showPacketsLostDialog() {
        // dismiss any previous dialogs before showing a new one.
        UIUtils.dismissAnyPrev(fragmentManager, TAG)

        // The packets-lost alert reuses the generic error title and message, and differs only in
        // its listener.
        AlertDialogFragment.builder(R.string.audio_monitor_error_title, R.string.audio_monitor_error_message)
            .setPositiveText(R.string.got_it)
            // The listeners open the help page for BUTTON_NEUTRAL, so "get more help" is the
            // neutral button.
            .setNeutralText(R.string.get_more_help)
            .show(parentFragmentManager, TAG)
            .setListener { dialog, which -> onAudioErrorButton(dialog, which) }
    }

    private fun onAudioErrorButton(dialog: DialogInterface, button: Int) {
        if (button == DialogInterface.BUTTON_NEUTRAL) {
            openHelp()
        }
        dismissAllowingStateLoss()
    }

    private fun showReachabilityDialog() {
        // dismiss any previous dialogs before showing a new one.
        UIUtils.dismissAnyPrev(fragmentManager, TAG)

        // The reachability alert has its own title and message strings.
        AlertDialogFragment.builder(R.string.reachability_error_title, R.string.reachability_error_message)
            .setPositiveText(R.string.got_it)
            // The listeners open the help page for BUTTON_NEUTRAL, so "get more help" is the
            // neutral button.
            .setNeutralText(R.string.get_more_help)
            .show(parentFragmentManager, TAG)
            .setListener { dialog, which -> onReachabilityErrorButton(dialog, which) }

    }

    private fun onReachabilityErrorButton(dialog: DialogInterface, button: Int) {
        if (button == DialogInterface.BUTTON_NEUTRAL) {
            openHelp()
        }
        dismissAllowingStateLoss()
    }

    /** Opens the help article in the browser. */
    private fun openHelp() {
        // Uses ACTION_VIEW, and startActivity throws ActivityNotFoundException if no app can open
        // the address.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(URL_HELP)))
    }

    // endregion

    companion object {
        /**
         * Arguments
         */
        private const val ARG_MAC_ADDRESS = "AudioMonitorBottomSheet.arg.mac_address"

        /**
         * All three alert dialogs share this tag, which is what lets dismissAnyPrev find the
         * previous one.
         */
        private const val TAG = "AudioMonitorBottomSheet.dialog"

        /**
         * The help article address that openHelp opens.
         */
        private const val URL_HELP = "https://support.example/hc/en-us/articles/360035466293"

        /**
         * Usual Newinstance builder
         */
        fun newInstance(macAddress: String): AudioMonitorBottomSheet {
            // The MAC goes into the arguments, so it survives when the fragment is recreated.
            return AudioMonitorBottomSheet().apply {
                arguments = bundleOf(ARG_MAC_ADDRESS to macAddress)
            }
        }
    }

}
