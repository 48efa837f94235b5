/*
 * Lists the steps of the device's Restore routine and keeps edits locally until Done. The list
 * draws editedRoutine when it is set and otherwise the routine in deviceStateFlow. Each tap copies
 * the drawn routine into editedRoutine with one step's enabled flag flipped, so later taps build
 * on earlier ones. Done leaves at once when nothing was edited. Otherwise it sends the edited
 * routine to updateRoutine and waits for the save observer's onRestored to pop the screen.
 */
package com.lornerel.rest.feature.remote.restore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.core.os.bundleOf
import app.bedtime.RestoreZalteLioRow
import app.composables2.HatchAppRoot
import app.di2.IoTDeviceScope
import app.routine.ui.toZalteLio
import app.theme.Colors
import app.theme.Dimensions
import app.ui5.setContentWithLifecycle
import co.vallenor.rest.domain.model.Routine2
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.scopedViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import org.koin.core.parameter.parametersOf
import ui.player.BaseFragment
import zaltelio.SaveStateObserver

/**
 * Edits the Restore bedtime routine: a tap on a step turns it on or off, Done saves the routine
 * to the device. Opened by [RoutineFragment].
 */
class RoutineEditFragment : BaseFragment() {
    companion object {
        private const val ARG_MAC_ADDRESS = "RoutineEditFragment.arg.mac_address"

        fun newInstance(macAddress: String): RoutineEditFragment = RoutineEditFragment().apply {
            arguments = bundleOf(ARG_MAC_ADDRESS to macAddress)
        }
    }

    private val macAddressArg: String
        get() = requireArguments().getString(ARG_MAC_ADDRESS).orEmpty()

    private val deviceScope by lazy { IoTDeviceScope(macAddressArg) }

    private val restoreViewModel: RestoreRemoteViewModel by scopedViewModel(
        scope = { deviceScope },
        parameters = { parametersOf(deviceScope.getIoTDevice().macAddress) }
    )

    // Null until the first edit; until then the device's routine is shown as it is.
    private val editedRoutine = MutableStateFlow<Routine2.WithContent?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_routine_step, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.doneMenuItem -> {
            // Nothing edited means nothing to save, so Done just returns. After an edit, the
            // screen stays until the save is reported.
            val routine = editedRoutine.value
            if (routine == null) parentFragmentManager.popBackStack() else restoreViewModel.updateRoutine(routine)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        activity?.title = ""
        setupSaveStateObserver()
        return ComposeView(inflater.context).apply {
            setContentWithLifecycle(viewLifecycleOwner) {
                HatchAppRoot {
                    val deviceState by restoreViewModel.deviceStateFlow.collectAsState()
                    val edited by editedRoutine.collectAsState()
                    // An edited copy takes precedence, so device updates stop showing once a step
                    // has been tapped. With neither an edited copy nor a device routine, nothing
                    // is drawn.
                    val routine = edited ?: deviceState.routine ?: return@HatchAppRoot
                    val context = LocalContext.current
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // The line above the first row and the line below the last are hidden.
                        // With three steps, index 0 hides the line above and index 2 the line
                        // below.
                        itemsIndexed(routine.steps) { index, step ->
                            RestoreZalteLioRow(
                                color = Colors.colorTint,
                                hideLineAbove = index == 0,
                                hideLineBelow = index == routine.steps.lastIndex,
                                step = step.toZalteLio(context, index = index),
                                circleWidth = Dimensions.dp48,
                                onZalteLioClick = { toggleStep(routine, index) },
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Flips only the step at index and keeps the others. Enabled flags [true, true, false] with
     * index 2 give [true, true, true]. Tapping the same step twice restores its flag but leaves
     * editedRoutine set, so Done still saves.
     */
    private fun toggleStep(routine: Routine2.WithContent, index: Int) {
        editedRoutine.value = routine.copy(
            steps = routine.steps.mapIndexed { i, step -> if (i == index) step.copy(enabled = !step.enabled) else step }
        )
    }

    private fun setupSaveStateObserver() {
        // A saved routine closes the editor and returns to the routine screen.
        object : SaveStateObserver(this@RoutineEditFragment, restoreViewModel) {
            /**
             * Only the onRestored callback pops the editor here.
             */
            override fun onRestored(viewModel: RestoreRemoteViewModel) {
                super.onRestored(viewModel)
                parentFragmentManager.popBackStack()
            }
        }
    }
}
