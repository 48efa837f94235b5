/*
 * A bottom sheet lists the restore steps of one device's current routine and hands the tapped step
 * back to its caller as a fragment result. show() puts the MAC address into the arguments and
 * displays the sheet under TAG. That address is passed to an activity-scoped view model whose
 * device state LiveData refills the list on each change. A tap sends the step under
 * REQUEST_KEY_STEP_CHOOSER with key RESULT_SELECTED_STEP and closes the sheet, and the sheet also
 * closes itself whenever it pauses.
 */
package com.lornerel.rest.feature.remote.restore

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import co.vallenor.android.utils.extensions.requireArgString
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.model.restore.RestoreStep
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.databinding.FragmentZalteLioChooserBinding
import com.lornerel.rest.domain.device.NightlightDevice
import app.analytics.LogPageViewed
import com.lornerel.rest.feature.remote.restore.adapter.RoutineEditAdapter
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import com.lornerel.rest.util.launchSafe
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf
import kotlin.math.roundToInt

class ZalteLioChooserFragment : BottomSheetDialogFragment() {
    private lateinit var binding: FragmentZalteLioChooserBinding
    private val macAddress by requireArgString(ARG_MAC_ADDRESS)

    /**
     * Scoped to the host activity, so other fragments in that activity can share this instance;
     * the MAC address is given as a parameter in case the view model is first created here.
     */
    private val viewModel by activityViewModel<RestoreRemoteViewModel> { parametersOf(macAddress) }

    private val logPageViewed by inject<LogPageViewed>()

    /**
     * Each state emission replaces the adapter's contents with that state's routine.
     */
    private val deviceStateObserver = Observer<NightlightDevice.State> {
        adapter.update(it.routine, false)
    }

    /**
     * Built with the fragment, before any view exists; only step taps do anything, because
     * toggling a step or adding one is ignored here.
     */
    private val adapter = RoutineEditAdapter(false, object : RoutineEditAdapter.OnActionListener {
        override fun onStepClicked(step: RestoreStep) {
            // The result is set before dismissing so that a listener the caller registered for
            // this request key receives the step.
            setFragmentResult(REQUEST_KEY_STEP_CHOOSER, bundleOf(RESULT_SELECTED_STEP to step))
            dismissAllowingStateLoss()
        }

        override fun onStepEnabledChanged(step: RestoreStep, isActive: Boolean) {}
        override fun onAddStep() {}
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null saved state means first creation, so the page view is logged once and not again
        // after recreation, such as on rotation.
        if (savedInstanceState == null) {
            lifecycleScope.launchSafe {
                logPageViewed(RHBAnalyticsManager.PageType.ADD_TO_ROUTINE, HBProduct.RESTORE, macAddress = macAddress)
            }
        }
    }

    private lateinit var bottomSheetDialog: BottomSheetDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        with(bottomSheetDialog.behavior) {
            // The collapsed sheet shows 80% of the screen height; a 2000 px tall display gives a
            // peek height of 1600 px.
            peekHeight = (resources.displayMetrics.heightPixels * 0.80F).roundToInt()
            isFitToContents = true
        }

        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentZalteLioChooserBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize the RecyclerView
        binding.stepsRecyclerView.layoutManager = LinearLayoutManager(binding.stepsRecyclerView.context, LinearLayoutManager.VERTICAL, false)

        // Set up the divider item decoration
        val dividerItemDecoration = DividerItemDecoration(binding.stepsRecyclerView.context, LinearLayoutManager.VERTICAL)
        ContextCompat.getDrawable(binding.stepsRecyclerView.context, R.drawable.list_divider)?.let {
            dividerItemDecoration.setDrawable(it)
        }
        binding.stepsRecyclerView.addItemDecoration(dividerItemDecoration)

        // Set the adapter
        binding.stepsRecyclerView.setHasFixedSize(false)
        // The adapter lives as long as the fragment, while the state observer below is tied to the
        // view lifecycle, so updates stop once the view is destroyed.
        binding.stepsRecyclerView.adapter = adapter

        // Observe changes in the device state
        viewModel.deviceStateLiveData.observe(viewLifecycleOwner, deviceStateObserver)
    }

    override fun onPause() {
        super.onPause()

        // Closing on pause means the chooser never stays open while the screen is in the
        // background; the state-loss variant avoids a crash if state was already saved.
        dismissAllowingStateLoss()
    }

    companion object {
        const val TAG = "ZalteLioChooserFragment"
        private const val ARG_MAC_ADDRESS = "$TAG.arg.mac_address"
        const val REQUEST_KEY_STEP_CHOOSER = "$TAG.request.step_chooser"
        const val RESULT_SELECTED_STEP = "$TAG.result.step"

        /**
         * The fragment is returned right away, but show() commits its transaction asynchronously,
         * so the dialog may not exist yet.
         */
        fun show(macAddress: String, fragmentManager: FragmentManager): ZalteLioChooserFragment {
            return ZalteLioChooserFragment()
                .apply { arguments = bundleOf(ARG_MAC_ADDRESS to macAddress) }
                .also { it.show(fragmentManager, TAG) }
        }
    }
}
