/*
 * Shows a Compose loading screen while the view model shared for the selected IoT device runs the
 * action passed in the arguments, then reacts to two result streams. The fragment registers both
 * observers in onViewCreated before it calls execute. A successful submission clears the action
 * and replaces this screen with the destination given in the arguments, and a failed one offers a
 * snackbar that reruns the same action. A successful reprovision finishes the host activity, and a
 * failed one shows the network error.
 */
package com.lornerel.rest.feature.sleepQuiz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.lornerel.lib.api.handleNetworkException
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.rest.IoTDeviceScope
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBFragment
import com.lornerel.rest.base.extensions.createSnackbar
import com.lornerel.rest.base.extensions.sharedScopedViewModel
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.feature.sleepQuiz.viewModel.SleepQuizViewModel
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.asSafeLiveData
import com.squareup.moshi.Moshi
import org.koin.android.ext.android.getKoin
import timber.log.Timber

class SleepQuizLoadingFragment : RHBFragment() {
    private val args: SleepQuizLoadingFragmentArgs by lazy {
        SleepQuizLoadingFragmentArgs.fromBundle(requireArguments())
    }

    private val moshi by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().scopeRegistry.rootScope.get<Moshi>()
    }

    private val devicesManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().scopeRegistry.rootScope.get<HBDevicesManager>()
    }

    /**
     * Lazy, so the arguments are read only on first use, after the fragment's arguments bundle has
     * been set.
     */
    internal val iotDeviceScope: IoTDeviceScope by lazy {
        args.iotDevice.createScopeFor()
    }

    // View model shared within the scope of the selected IoT device
    private val viewModel: SleepQuizViewModel by sharedScopedViewModel({ iotDeviceScope })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        setContent {
            SleepQuizLoadingScreen()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so the
        // observers never touch a view that is gone.
        viewModel.submissionResultFlow.asSafeLiveData().observe(viewLifecycleOwner, submissionResultObserver)
        viewModel.reprovisionResultFlow.asSafeLiveData().observe(viewLifecycleOwner, reprovisionResultObserver)

        viewModel.execute(args.action)
    }

    /**
     * On error, a null error is replaced by a plain RuntimeException. The activity is finished
     * only if handleNetworkException returns something to attach the dismiss listener to, because
     * a null return skips the safe call and leaves the activity open.
     */
    private val reprovisionResultObserver: Observer<OperationResult<*>> = Observer { operationResult ->
        when (operationResult) {
            is OperationResult.Success -> requireActivity().finish()
            is OperationResult.Error -> handleNetworkException(
                requireActivity(),
                moshi,
                operationResult.error ?: RuntimeException()
            )?.setOnDismissListener {
                requireActivity().finish()
            }
        }
    }

    /**
     * Success moves on to the next screen, and an error stays on this screen.
     */
    private val submissionResultObserver: Observer<OperationResult<*>> = Observer { operationResult ->
        when (operationResult) {
            is OperationResult.Success -> goToNextDestination()
            is OperationResult.Error -> requireView().createSnackbar(
                textResId = R.string.generic_error_msg,
                listener = {
                    Timber.d("Retrying from Snackbar action")
                    viewModel.execute(args.action)
                },
                actionTextResId = R.string.try_again
            )
        }
    }

    private fun goToNextDestination() {
        // The action is cleared before leaving the screen.
        viewModel.clear(args.action)

        // A nextDestinationId of 0 means no destination was given. For example, with 0 the
        // fragment stays on the loading screen and only logs a warning.
        if (args.nextDestinationId != 0) {
            findNavController().run {
                // Popping first removes this loading screen, so pressing back from the next
                // destination does not return here.
                popBackStack()
                navigate(args.nextDestinationId, args.nextDestinationBundle)
            }
        } else {
            Timber.w("No nextDestinationId defined, make sure this case is handled elsewhere")
        }
    }
}
