/*
 * Lets the user name a just-registered device, saves that name through the view model, and then
 * opens a stack of follow-up screens. onCreate forces the view model to be built early, so a
 * creation failure closes the activity. onViewCreated fills in the texts and keeps
 * isHatchPremiumMember in step with purchaser info. A submit tap saves the name and, on success,
 * builds one TaskStackBuilder: home, remote, onboarding screens chosen from the returned pending
 * events, an optional paywall, and, for REST_MINI, personalization. Premium status is read only at
 * submit time, so if purchaser info has not arrived yet the paywall is still added.
 */
package com.lornerel.rest.feature.deviceRegistration

import android.os.Bundle
import android.view.View
import androidx.core.app.TaskStackBuilder
import androidx.core.os.bundleOf
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.rest.R
import com.lornerel.rest.base.BackBlockingFragment
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.databinding.FragmentRenameDeviceBinding
import com.lornerel.rest.domain.entity.PendingOneTimeEvent
import com.lornerel.rest.domain.entity.PendingOneTimeEvent.Event
import com.lornerel.rest.domain.entity.contains
import com.lornerel.rest.domain.usecase.PageViewSource
import com.lornerel.rest.domain.usecase.onboarding.RestoreQuizVariant
import com.lornerel.rest.feature.deviceRegistration.viewModel.RenameDeviceViewModel
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.feature.onboarding.HardwareOnboardingActivity.Companion.makeHWOnboardingIntent
import com.lornerel.rest.feature.onboarding.HardwareOnboardingHelper.HardwareOnboardingType
import com.lornerel.rest.feature.onboarding.HardwareOnboardingHelper.Source
import com.lornerel.rest.feature.payWall.extensions.makePayWallIntent
import com.lornerel.rest.feature.personalization.PersonalizationActivity
import com.lornerel.rest.feature.quiz.RoutineQuizActivity.Companion.makeRoutineQuizIntent
import com.lornerel.rest.feature.quizV2.RestoreQuizActivityV2.Companion.makeRestoreQuizV2Intent
import com.lornerel.rest.feature.remote.makeRemoteIntent
import com.lornerel.rest.feature.sleepQuiz.SleepQuizActivity.Companion.makeSleepQuizIntent
import com.lornerel.rest.ui.dialog.RHBProgressDialogFragment
import com.lornerel.rest.util.UIUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.error.InstanceCreationException
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class RenameDeviceFragment : RHBFragment(R.layout.fragment_rename_device), BackBlockingFragment {
    companion object {
        const val TAG = "RenameDeviceFragment"

        /**
         * The key is built from TAG plus a suffix, and only newInstance writes it.
         */
        private const val ARG_MAC_ADDRESS = "$TAG.arg.mac_address"

        fun newInstance(macAddress: String) = RenameDeviceFragment().apply {
            arguments = bundleOf(
                ARG_MAC_ADDRESS to macAddress
            )
        }
    }

    private val binding by viewBinding(FragmentRenameDeviceBinding::bind)
    /**
     * Read fresh from the arguments on every access. If the fragment was not created through
     * newInstance, error throws IllegalStateException.
     */
    private val macAddress get() = this.arguments?.getString(ARG_MAC_ADDRESS)
        ?: error("MAC Address must not be NULL")

    private val devicesManager: HBDevicesManager by inject()
    /**
     * Lazy, so the MAC address is read and passed to Koin only when the view model is first used.
     */
    private val viewModel: RenameDeviceViewModel by viewModel {
        parametersOf(macAddress)
    }

    /**
     * Starts false and is written only by the purchaserInfoLiveData observer. onSubmitClicked
     * reads it to decide whether the paywall is added.
     */
    private var isHatchPremiumMember = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touching the lazy property forces Koin to create the view model now, so an
        // InstanceCreationException is caught here instead of surfacing from a later access.
        try {
            viewModel // Initialize to catch any error
        } catch (e: InstanceCreationException) {
            Timber.e(e, "Closing error initializing ViewModel...")
            this.getActivity()?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.purchaserInfoLiveData.observe(viewLifecycleOwner) { purchaserInfo ->
            isHatchPremiumMember = purchaserInfo.isHatchPremiumMember()
        }

        val fragViewModel = this.viewModel

        val device = fragViewModel.device
        // The title uses the short official name, while the editable name is pre-filled from the
        // long official name, so submitting unchanged keeps that default.
        binding.titleTextView.text = getString(R.string.rename_device_title, device.product.officialName)
        binding.subtitleTextView.text = getString(R.string.name_your_device)
        binding.deviceNameEditText.setText(getString(R.string.my_product, device.product.longOfficialName))

        // Only HBProduct.RESTORE gets its own explanation; every other product shares the general
        // text.
        binding.renameDeviceExplanation.contentText.text = if (fragViewModel.product == HBProduct.RESTORE) {
            getString(R.string.rename_device_explanation_restore)
        } else {
            getString(R.string.rename_device_explanation_general)
        }

        binding.submitButton.setOnClickListener { this.onSubmitClicked(it) }
    }

    private fun onSubmitClicked(view: View) {
        // The text is passed exactly as typed, with no trimming or empty check in this method.
        val newName = this.binding.deviceNameEditText.text.toString()
        // Callbacks are moved to the main thread because both branches touch views, the child
        // fragment manager and activities.
        this.viewModel.updateDevice(newName)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Show a blocking progress dialog while the device is saved
                UIUtils.hideKeyboard(binding.deviceNameEditText)
                // Not cancelable, so the user cannot dismiss it while the save runs; only the
                // success branch dismisses it explicitly.
                RHBProgressDialogFragment.build(R.string.saving)
                    .isCancelable(false)
                    .show(this.childFragmentManager, RHBProgressDialogFragment.TAG)
            }
            .subscribeBy(
                onError = {
                    Timber.w(it, "Error finishing registration flow")
                    this.getActivity()?.also { activity ->
                        startActivity(HomeActivity.makeIntent(activity))
                        // On failure the follow-up flow is skipped entirely: only Home is started,
                        // and the registration activity closes.
                        activity.finish()
                    }
                },
                onSuccess = { pendingOneTimeEvents ->
                    // Dismiss the loading indicator
                    UIUtils.dismissAnyPrev(
                        this.childFragmentManager, RHBProgressDialogFragment.TAG
                    )
                    val nextIntents = TaskStackBuilder.create(view.context)
                        .addNextIntent(HomeActivity.makeIntent(view.context))
                        .addNextIntent(view.context.makeRemoteIntent(devicesManager, macAddress))

                    includeOnboardingIntentsIfNeeded(pendingOneTimeEvents, nextIntents, view)

                    if (!isHatchPremiumMember) {
                        // A null intent from makePayWallIntent adds nothing, so the stack simply
                        // ends without a paywall.
                        view.context.makePayWallIntent(
                            viewModel.device.product,
                            viewModel.macAddress,
                            PageViewSource.Registration
                        )?.let {
                            nextIntents.addNextIntent(it)
                        }
                    }

                    when (this.viewModel.device.product) {
                        // REST_MINI must be an HBIoTDevice here, or an IllegalArgumentException is
                        // thrown inside onSuccess. For a non-premium REST_MINI with a
                        // REST_MINI_HW_ONBOARDING event, the stack is Home, Remote, tap
                        // onboarding, paywall, Personalization. startActivities shows the last one
                        // on top, and Back walks down that order.
                        HBProduct.REST_MINI -> {
                            val iotDevice = viewModel.device.let {
                                (it as? HBIoTDevice)?.ioTDevice
                            } ?: throw IllegalArgumentException("EvvaVik should always have an iot device")
                            nextIntents.addNextIntent(
                                PersonalizationActivity.createIntent(view.context, iotDevice)
                            )
                        }
                        else -> nextIntents
                    }.startActivities()

                    this.getActivity()?.finish()
                }
            )
            .addTo(this.viewModel.viewModelDisposable)
    }

    /**
     * Each event is checked on its own, in this fixed order, so several events append several
     * intents and an empty list appends none. Their position in the stack follows Remote and comes
     * before the paywall and personalization.
     */
    private fun includeOnboardingIntentsIfNeeded(
        pendingOneTimeEvents: List<PendingOneTimeEvent>,
        nextIntents: TaskStackBuilder,
        view: View
    ) {
        if (pendingOneTimeEvents.contains(Event.RESTORE_HW_ONBOARDING)) {
            // In the legacy variant this event adds routine hardware onboarding. In V2 it adds
            // nothing, because the quiz branch below covers that variant.
            when (viewModel.restoreRegistrationQuizType) {
                RestoreQuizVariant.SHOW_RESTORE_ONBOARDING_LEGACY -> {
                    nextIntents.addNextIntent(
                        makeHWOnboardingIntent(
                            view.context,
                            macAddress,
                            HardwareOnboardingType.ROUTINE_HW_ONBOARDING,
                            Source.ONBOARDING_FLOW
                        )
                    )
                }
                RestoreQuizVariant.SHOW_RESTORE_ONBOARDING_V2 -> {
                }
            }
        }

        if (pendingOneTimeEvents.contains(Event.RESTORE_BEDTIME_ROUTINE_QUIZ)) {
            // The legacy variant opens the routine quiz by MAC address. V2 opens the V2 restore
            // quiz, which needs the IoT device and throws if the device is not an HBIoTDevice.
            when (viewModel.restoreRegistrationQuizType) {
                RestoreQuizVariant.SHOW_RESTORE_ONBOARDING_LEGACY -> {
                    nextIntents.addNextIntent(
                        makeRoutineQuizIntent(
                            view.context,
                            macAddress
                        )
                    )
                }
                RestoreQuizVariant.SHOW_RESTORE_ONBOARDING_V2 -> {
                    nextIntents.addNextIntent(
                        makeRestoreQuizV2Intent(
                            view.context,
                            viewModel.device.let { (it as? HBIoTDevice)?.ioTDevice }
                                ?: throw IllegalArgumentException("Restore should always have an iot device")
                        )
                    )
                }
            }
        }

        // Riot uses the tap-style onboarding type, with the same onboarding-flow source as the
        // other hardware onboarding screens.
        if (pendingOneTimeEvents.contains(Event.RIOT_HW_ONBOARDING)) {
            nextIntents.addNextIntent(
                makeHWOnboardingIntent(
                    view.context,
                    macAddress,
                    HardwareOnboardingType.RIOT_TAP_HW_ONBOARDING,
                    Source.ONBOARDING_FLOW
                )
            )
        }

        if (pendingOneTimeEvents.contains(Event.REST_MINI_HW_ONBOARDING)) {
            nextIntents.addNextIntent(
                makeHWOnboardingIntent(
                    view.context,
                    macAddress,
                    HardwareOnboardingType.REST_MINI_TAP_HW_ONBOARDING,
                    Source.ONBOARDING_FLOW
                )
            )
        }

        // Unlike the V2 quiz above, this passes viewModel.iotDevice directly, without the cast
        // check.
        if (pendingOneTimeEvents.contains(PendingOneTimeEvent.Event.RIOT_SLEEP_QUIZ)) {
            nextIntents.addNextIntent(
                makeSleepQuizIntent(
                    view.context,
                    viewModel.iotDevice
                )
            )
        }
    }

}
