/*
 * Shows a Compose loading screen while a view model runs reprovisioning and reports each outcome
 * through a flow. The view model is scoped to the device passed in the arguments. Callers build
 * the arguments with createArguments, which packs the device, a destination id and that
 * destination's bundle into one Params parcel. The fragment unpacks the parcel lazily and derives
 * the device scope from it. It resolves the view model in that scope, then reacts to each
 * collected result.
 */
package com.lornerel.rest.feature.veltaZaV2

import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import com.lornerel.rest.api.showApiError
import com.lornerel.rest.domain.model.IoTDeviceParcelable
import app.di2.IoTDeviceScope
import app.di2.toIoTDeviceScope
import app.di3.MoshiWrapper
import app.onboarding.ui.OnboardingLoadingComposables
import app.routine4.IoTDevice
import app.logging.Logger
import app.util.kotlin.OperationResult
import ui.player.BaseFragment
import veltaza.VeltaZaViewModel
import domain.mapping.toParcelable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import com.squareup.moshi.Moshi
import vm.scopedViewModel

/**
 * This fragment essentially waits for the reprovision flow completed in the background and shows
 * a loading UI in the meantime. When it succeeds it navigates further to an arbitrary
 * destination ID provided as a parameter; on failure an error dialog is shown and the activity
 * finishes once it is dismissed.
 */
class VeltaZaLoadingFragment : BaseFragment() {

    companion object {
        private const val PARAMS_KEY = "VeltaZaLoadingFragment.PARAMS_KEY"

        /**
         * Everything goes under one key so params can read it back as a single Params object; the
         * destination bundle is passed through as given.
         */
        fun createArguments(
            iotDevice: IoTDevice,
            @IdRes nextDestinationId: Int,
            nextDestinationBundle: Bundle
        ): Bundle = bundleOf(
            PARAMS_KEY to Params(
                iotDevice.toParcelable(),
                nextDestinationId = nextDestinationId,
                nextDestinationBundle = nextDestinationBundle
            )
        )
    }

    /**
     * Lazy, so the arguments are read on first use; requireNotNull throws IllegalArgumentException
     * when the key is absent, for example when the fragment was created without createArguments.
     */
    private val params: Params by lazy {
        // API 33 added the class-typed getParcelable overload, and older releases fall back to the
        // deprecated untyped one.
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(PARAMS_KEY, Params::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<Params>(PARAMS_KEY)
        }
        requireNotNull(parcelable) { "missing arg with key: $PARAMS_KEY" }
    }

    /**
     * Only the Moshi instance from the Koin-provided wrapper is used, and it is handed to
     * showApiError to render failures.
     */
    private val apiService: Moshi by lazy { getKoin().get<MoshiWrapper>().moshi }
    private val deviceModel: IoTDeviceScope by lazy { params.iotDevice.toIoTDeviceScope() }
    /**
     * The view model is looked up in the scope derived from the device, so the arguments must be
     * readable when viewModel is first touched.
     */
    private val viewModel: VeltaZaViewModel by scopedViewModel(
        scopeProducer = { deviceModel.scope }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it is started
            // again.
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.reprovisionResultFlow.collectLatest { result ->
                    when (result) {
                        is OperationResult.Success -> {
                            navigateNext()
                        }

                        is OperationResult.Error -> {
                            // A null error becomes a bare RuntimeException so a dialog is still
                            // requested; if showApiError returns null, no dismiss listener is
                            // attached and the activity is not finished.
                            requireActivity().showApiError(
                                apiService, result.error ?: RuntimeException()
                            )?.setOnDismissListener { requireActivity().finish() }
                        }

                        else -> Unit
                    }
                }
            }
        }

        // A recreated view asks again, but the device-scoped view model starts only one
        // reprovisioning.
        viewModel.reprovision()
    }

    private fun navigateNext() {
        // A zero id means no destination was supplied; then only an error is logged and this
        // screen stays shown.
        if (params.nextDestinationId != 0) {
            findNavController().apply {
                // Popping first removes the current entry, which the code treats as this loading
                // screen, so Back from the destination does not return here.
                popBackStack()
                navigate(params.nextDestinationId, params.nextDestinationBundle)
            }
        } else {
            Logger.logError {
                "No nextDestinationId defined, make sure this case is handled elsewhere"
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): ComposeView {
        // No layout is inflated; the whole view is a ComposeView showing the shared loading
        // fallback.
        return ComposeView(requireContext()).apply {
            setContent(OnboardingLoadingComposables.loadingFallback)
        }
    }

    private data class Params(
        val iotDevice: IoTDeviceParcelable,
        @IdRes val nextDestinationId: Int,
        val nextDestinationBundle: Bundle
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * The write order must match the read order in createFromParcel: the device first, then
         * the id, then the bundle.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            iotDevice.writeToParcel(out, flags)
            out.writeInt(nextDestinationId)
            out.writeBundle(nextDestinationBundle)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Params> {
                // readBundle unmarshals the bundle's own values with this class loader, and the
                // non-null assertion throws if no bundle was written.
                override fun createFromParcel(parcel: Parcel): Params = Params(
                    iotDevice = IoTDeviceParcelable.CREATOR.createFromParcel(parcel),
                    nextDestinationId = parcel.readInt(),
                    nextDestinationBundle = parcel.readBundle(Params::class.java.classLoader)!!
                )

                override fun newArray(size: Int): Array<Params?> = arrayOfNulls(size)
            }
        }
    }
}
