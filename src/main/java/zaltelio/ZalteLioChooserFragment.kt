/*
 * Shows a bottom sheet listing a device's routine steps and returns the step the user picks.
 * show() creates it with the device's MAC address argument. That address yields the device scope,
 * which supplies the scoped view model and the device id it is created with. Once the view exists,
 * the view model's device state feeds the adapter. A step tap is posted as a fragment result
 * before the sheet closes, and the sheet also closes whenever the fragment pauses.
 */
package zaltelio

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.LogPageViewed
import app.analytics.ScreenName
import app.core.launchCoroutine
import app.listing.RoutineStepsAdapter
import app.ui6.lazyStringArg
import api.mapping.toRestoreStepApi
import app.di2.IoTDeviceScope
import com.lornerel.rest.base.extensions.scopedViewModel
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.MixItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import app.databinding.ZalteLioChooserBinding
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class ZalteLioChooserFragment : BottomSheetDialogFragment() {

    /**
     * Read lazily from the arguments, so it is available only after they have been set, as show()
     * does.
     */
    private val macAddress: String by lazyStringArg(ARG_KEY_MAC_ADDRESS)

    /**
     * Built on first use from the MAC address and shared by the view model's scope and parameter
     * lambdas.
     */
    private val deviceScope by lazy { IoTDeviceScope(macAddress) }

    /**
     * Resolved inside the device's scope, with the device id as constructor parameter.
     */
    private val viewModel: RestoreRemoteViewModel by scopedViewModel(
        scope = { deviceScope },
        parameters = { parametersOf(deviceScope.getIoTDevice().id) }
    )

    private val service: LogPageViewed by inject()

    private lateinit var bottomSheetDialog: BottomSheetDialog

    private lateinit var binding: ZalteLioChooserBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null bundle means a first creation, so the page view is logged once and not again
        // after recreation.
        if (savedInstanceState == null) {
            lifecycleScope.launchCoroutine {
                service(type = ScreenName.ADD_TO_ROUTINE, product = Product.RESTORE, macAddress = macAddress)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        bottomSheetDialog.behavior.apply {
            // Peek height is 80% of the screen height; for example, 2000 px gives 1600 px.
            peekHeight = (resources.displayMetrics.heightPixels * 0.8f).roundToInt()
            isFitToContents = true
        }
        return bottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ZalteLioChooserBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Closes the sheet on any pause. The state-loss variant avoids the exception a normal
        // dismiss throws once state has been saved.
        dismissAllowingStateLoss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.stepsRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            // The divider drawable is optional; if it resolves to null, the decoration keeps its
            // default divider.
            ContextCompat.getDrawable(context, R.drawable.list_divider)?.let { drawable ->
                dividerItemDecoration.setDrawable(drawable)
            }
            addItemDecoration(dividerItemDecoration)
            setHasFixedSize(false)
            adapter = this@ZalteLioChooserFragment.adapter
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is at least STARTED and restarts on each return.
            // collectLatest cancels handling of an older state when a newer one arrives.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.deviceStateFlow
                    .collectLatest {
                        adapter.setRoutine(it.routine, false)
                    }
            }
        }
    }

    /**
     * Created with the fragment instance, before any view exists, and attached to the list in
     * onViewCreated; only step selection is acted on.
     */
    private val adapter = RoutineStepsAdapter(
        false,
        object : RoutineStepsAdapter.ZalteLioListener {
            override fun onAddStepClicked() {}

            override fun onStepSelected(step: MixItem.WithContent) {
                // Posts the step, converted to its API form, under the request key with
                // RC_RESULT_STEP as the bundle key, then closes the sheet.
                setFragmentResult(
                    RC_REQUEST_STEP_CHOOSER,
                    bundleOf(RC_RESULT_STEP to step.toRestoreStepApi()),
                )
                dismissAllowingStateLoss()
            }

            override fun onStepChecked(step: MixItem.WithContent, isChecked: Boolean) {}

        },
    )

    companion object {
        private const val ARG_KEY_MAC_ADDRESS = "ZalteLioChooserFragment.arg.mac_address"
        private const val RC_REQUEST_STEP_CHOOSER = "ZalteLioChooserFragment.request.step_chooser"
        const val RC_RESULT_STEP = "ZalteLioChooserFragment.result.step"

        // Creates the sheet with the address argument, shows it under a fixed tag, and returns the
        // instance.
        fun show(macAddress: String, fragmentManager: FragmentManager): ZalteLioChooserFragment {
            return ZalteLioChooserFragment().apply {
                arguments = bundleOf(ARG_KEY_MAC_ADDRESS to macAddress)
            }.also {
                it.show(fragmentManager, "ZalteLioChooserFragment")
            }
        }
    }
}
